// Stand-in for LibGDX's Android backend (gdx-backend-android needs a device's GL, which this machine lacks): Gdx.files for the activity.
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.os.Environment;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.net.URL;

/**
 * Local files live in the app's files dir, external files in the external storage directory,
 * internal files (the assets) are read from the classpath, where the build puts src/main/assets.
 */
public class AndroidFiles implements Files {
    private final File localRoot;
    private final File externalRoot;

    AndroidFiles(Context context) {
        localRoot = context.getFilesDir();
        File external = Environment.getExternalStorageDirectory();
        if (external == null) external = context.getExternalFilesDir(null);
        externalRoot = external;
        localRoot.mkdirs();
        if (externalRoot != null) externalRoot.mkdirs();
    }

    @Override public FileHandle getFileHandle(String path, FileType type) {
        return new AndroidFileHandle(new File(path), type);
    }

    @Override public FileHandle classpath(String path) { return getFileHandle(path, FileType.Classpath); }

    @Override public FileHandle internal(String path) { return getFileHandle(path, FileType.Internal); }

    @Override public FileHandle external(String path) { return getFileHandle(path, FileType.External); }

    @Override public FileHandle absolute(String path) { return getFileHandle(path, FileType.Absolute); }

    @Override public FileHandle local(String path) { return getFileHandle(path, FileType.Local); }

    @Override public String getExternalStoragePath() { return externalRoot.getAbsolutePath() + File.separator; }

    @Override public boolean isExternalStorageAvailable() { return externalRoot != null && externalRoot.isDirectory(); }

    @Override public String getLocalStoragePath() { return localRoot.getAbsolutePath() + File.separator; }

    @Override public boolean isLocalStorageAvailable() { return true; }

    /** A file handle that resolves local and external paths against this app's folders. */
    class AndroidFileHandle extends FileHandle {
        private File resolved;

        AndroidFileHandle(File file, FileType type) {
            super(file, type);
        }

        @Override public File file() {
            if (resolved == null) resolved = resolve();
            return resolved;
        }

        private File resolve() {
            if (type == FileType.Local) return new File(localRoot, file.getPath());
            if (type == FileType.External) return new File(externalRoot, file.getPath());
            // AssetManager is never used in this stub, so an internal file is found only on the
            // classpath or the file system, while LibGDX's Android backend reads internal files
            // from the APK's assets.
            if (type == FileType.Internal) {
                // An asset folder on the classpath is a real folder while the build runs from target/classes.
                URL url = FileHandle.class.getResource("/" + path());
                if (url != null && "file".equals(url.getProtocol())) {
                    try {
                        return new File(url.toURI());
                    } catch (Exception ignored) {
                    }
                }
            }
            return file;
        }

        @Override public FileHandle child(String name) {
            if (file.getPath().length() == 0) return new AndroidFileHandle(new File(name), type);
            return new AndroidFileHandle(new File(file, name), type);
        }

        @Override public FileHandle sibling(String name) {
            if (file.getPath().length() == 0) throw new GdxRuntimeException("Cannot get the sibling of the root.");
            return new AndroidFileHandle(new File(file.getParent(), name), type);
        }

        @Override public FileHandle parent() {
            File parent = file.getParentFile();
            if (parent == null) parent = type == FileType.Absolute ? new File("/") : new File("");
            return new AndroidFileHandle(parent, type);
        }
    }
}
