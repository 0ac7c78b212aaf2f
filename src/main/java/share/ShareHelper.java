/*
 * Exposes a single FileLoader that shares a file through ShareBuilder, using image/gif for a gif
 * extension and image/png for any other.
 */
package share;

import android.app.Activity;

import com.badlogic.gdx.files.FileHandle;

import app.sdk.FileLoaderProvider;

/**
 * The share targets the finish screens offer: one, the system share sheet, which sends a
 * picture (png) or an animation (gif) by its file extension.
 */
public class ShareHelper implements FileLoaderProvider {

    private final FileLoader[] loaders;

    public ShareHelper(Activity activity) {
        // The share is posted with runOnUiThread, so the loader returns at once on whatever thread
        // calls it; the extension check ignores case, so GIF also maps to image/gif.
        loaders = new FileLoader[]{
                file -> activity.runOnUiThread(() -> new ShareBuilder(activity)
                        .mimeType("gif".equalsIgnoreCase(file.extension()) ? "image/gif" : "image/png")
                        .fileName(file.name())
                        .share(file))
        };
    }

    @Override
    public FileLoader[] getLoaders() {
        return loaders;
    }
}
