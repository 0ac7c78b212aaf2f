// Stand-in for Glide (RequestBuilder): one image load with its options.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads on a background thread: http(s) through the disk cache, files, content and resource uris
 * through the content resolver; decodes, optionally resizes and crops to a circle, then delivers on
 * the main looper.
 */
public class RequestBuilder<T> {
    /** SIZE_ORIGINAL. */
    private static final int ORIGINAL = Integer.MIN_VALUE;
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "glide-loader");
        t.setDaemon(true);
        return t;
    });
    private static final Map<View, Object> pending = new WeakHashMap<>();

    private final Glide glide;
    private final Class<T> type;
    private String model;
    private int width = ORIGINAL;
    private int height = ORIGINAL;
    private boolean circle;
    private int errorRes;

    RequestBuilder(Glide glide, Class<T> type) {
        this.glide = glide;
        this.type = type;
    }

    public RequestBuilder<T> load(String value) {
        model = value;
        return this;
    }

    /** A square target; Integer.MIN_VALUE keeps the original size. */
    public RequestBuilder<T> override(int size) {
        width = size;
        height = size;
        return this;
    }

    /** The strategies the code passes (ALL, DATA) cache downloads, as the default does. */
    public RequestBuilder<T> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return this;
    }

    /** This stand-in never cross-fades. */
    public RequestBuilder<T> dontAnimate() {
        return this;
    }

    /** Shown when the load fails. */
    public RequestBuilder<T> error(int drawableRes) {
        errorRes = drawableRes;
        return this;
    }

    public RequestBuilder<T> circleCrop() {
        circle = true;
        return this;
    }

    /** The result, fitted within the size. */
    public Future<T> submit(int w, int h) {
        width = w;
        height = h;
        return LOADER.submit(() -> type.cast(transcode(load())));
    }

    /**
     * Loads at the original size here, without the downsampling to the view's measured size or the
     * scale-type transform that Glide applies for into(ImageView).
     */
    public void into(ImageView view) {
        Object token = new Object();
        synchronized (pending) {
            pending.put(view, token);
        }
        Handler main = new Handler(Looper.getMainLooper());
        LOADER.execute(() -> {
            Bitmap bitmap;
            try {
                bitmap = load();
            } catch (IOException | RuntimeException e) {
                bitmap = null;
            }
            Bitmap result = bitmap;
            main.post(() -> {
                synchronized (pending) {
                    if (pending.get(view) != token) return;
                    pending.remove(view);
                }
                if (result != null) view.setImageBitmap(result);
                else if (errorRes != 0) view.setImageResource(errorRes);
            });
        });
    }

    static void cancel(View view) {
        synchronized (pending) {
            pending.remove(view);
        }
    }

    private Object transcode(Bitmap bitmap) {
        if (type == Bitmap.class) return bitmap;
        return new BitmapDrawable(glide.context.getResources(), bitmap);
    }

    private Bitmap load() throws IOException {
        if (model == null || model.isEmpty()) throw new FileNotFoundException("No model to load");
        String key = model + "|" + width + "x" + height + (circle ? "|circle" : "");
        Bitmap cached = glide.memory.get(key);
        if (cached != null) return cached;
        byte[] data = fetch(model);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) throw new IOException("Cannot decode " + model);
        if (width != ORIGINAL && height != ORIGINAL && width > 0 && height > 0) bitmap = fit(bitmap, width, height);
        if (circle) bitmap = circle(bitmap);
        glide.memory.put(key, bitmap);
        return bitmap;
    }

    private byte[] fetch(String source) throws IOException {
        Uri uri = Uri.parse(source);
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            // Cached files are named by the SHA-1 of the url and never trimmed in this stub,
            // whereas Glide bounds its disk cache by size and evicts the least recently used
            // entries.
            File cache = new File(glide.diskCacheDir(), sha1(source));
            if (cache.isFile()) return Files.readAllBytes(cache.toPath());
            HttpURLConnection c = (HttpURLConnection) new URL(source).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            try (InputStream in = c.getInputStream()) {
                if (c.getResponseCode() / 100 != 2) throw new IOException("HTTP " + c.getResponseCode() + " for " + source);
                byte[] data = readAll(in);
                File dir = cache.getParentFile();
                if (dir.isDirectory() || dir.mkdirs()) {
                    try (OutputStream out = new FileOutputStream(cache)) {
                        out.write(data);
                    }
                }
                return data;
            } finally {
                c.disconnect();
            }
        }
        if (scheme == null || "file".equals(scheme)) {
            try (InputStream in = new FileInputStream(scheme == null ? source : uri.getPath())) {
                return readAll(in);
            }
        }
        try (InputStream in = glide.context.getContentResolver().openInputStream(uri)) {
            if (in == null) throw new FileNotFoundException(source);
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Bitmap fit(Bitmap src, int w, int h) {
        float scale = Math.min((float) w / src.getWidth(), (float) h / src.getHeight());
        if (scale >= 1f) return src;
        return Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                Math.max(1, Math.round(src.getHeight() * scale)), true);
    }

    private static Bitmap circle(Bitmap src) {
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - size) / 2, (src.getHeight() - size) / 2, size, size);
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    private static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
