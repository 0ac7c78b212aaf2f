// Stand-in for Glide (Glide): image loading from URLs and files, with a memory and a disk cache.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.View;

import java.io.File;

/** Downloads are kept in cacheDir/glide; decoded bitmaps in a small memory cache. */
public class Glide {
    private static Glide instance;
    final Context context;
    /**
     * The memory cache is fixed at 16 MiB of bitmap bytes here, whereas Glide sizes it from the
     * device's screen and memory class.
     */
    final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private Glide(Context context) {
        this.context = context;
    }

    public static synchronized Glide get(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new Glide(app != null ? app : context);
        }
        return instance;
    }

    public static RequestManager with(Context context) {
        return new RequestManager(get(context));
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }

    public static RequestManager with(Activity activity) {
        return with((Context) activity);
    }

    File diskCacheDir() {
        return new File(context.getCacheDir(), "glide");
    }

    /** Must run off the main thread, as in the real library. */
    public void clearDiskCache() {
        File[] files = diskCacheDir().listFiles();
        if (files != null) {
            for (File f : files) f.delete();
        }
    }

    public void clearMemory() {
        memory.evictAll();
    }
}
