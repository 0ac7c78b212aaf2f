/*
 * Supplies an array of loaders, each taking a libGDX FileHandle.
 */
package app.sdk;

import com.badlogic.gdx.files.FileHandle;

public interface FileLoaderProvider {
    FileLoader[] getLoaders();

    public interface FileLoader {
        void load(FileHandle fh);
    }
}
