package com.galratec.sandbox.Utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.galratec.sandbox.tools.Descriptors.ADescriptor;
import com.galratec.sandbox.tools.StoragePaths;
import app.attrs.AppServices;
import app.picture.PictureEntry;

/**
 * Resolves storage file handles; static helpers work from names and paths, instance methods from
 * the descriptor's display name.
 */
public class ImageFileStore {

    private static final String logTag = "s" + 0;

    ADescriptor descriptor;

    public ImageFileStore(ADescriptor descriptor) {
        this.descriptor = descriptor;
    }

	/// Returns the file handle for a [PictureEntry]; type 4 uses its name,
	/// any other type its description.
    ///
    /// - [entry] The picture entry to resolve.
    ///
	public static FileHandle resolveSource(PictureEntry entry) {
		String path = entry.getType() == 4 ? entry.getName() : entry.getDescription();
		// Get the handle to the entry's source
		return handleForPath(path);

	}

	/// Returns the file handle for the data path of the supplied filename.
    ///
	public static FileHandle handleForPath(String filename) {
        return findFile(StoragePaths.getDataPath(filename));
    }

    /// Constructs and returns a download file handle for the provided name and type.
    ///
    /// - [name] The name or identifier of the image.
    /// - [type] The image type; daily images get the `daily_` prefix, all others `down_`.
    ///
	public static FileHandle downloadHandle(String name, ADescriptor.IMAGE_TYPE type) {
        // Ensure the user dir exists
        FileHandle dl = Gdx.files.local("Android/data/com.galratec.sandbox/user");
        // In the name built below, the suffix check is case-sensitive: "cat" becomes "cat.png" and
        // "cat.png" stays, but "cat.jpg" becomes "cat.jpg.png". A DAILY type gives daily_cat.png
        // and any other type down_cat.png.
        if (!dl.exists()) dl.mkdirs();
		// Determine prefix based on type
		String prefix = type == ADescriptor.IMAGE_TYPE.DAILY ? "daily_" : "down_";
		// Create the base name with a ".png" extension if needed
		String fullName = name.endsWith(".png") ? name : name + ".png";
		// Get the handle for the download file
		return Gdx.files.local("Android/data/com.galratec.sandbox/download/" + prefix + fullName);
	}

    /**
     * Returns the handle from k when b() is true, otherwise the handle from h when d() is true,
     * otherwise null, so callers must handle null. The same path on the other side is first passed
     * to deleteIfExists; a failure there is logged and reported, and the handle is still returned.
     */
    public static FileHandle findFile(String path) {
		if (Gdx.files.isLocalStorageAvailable()) {
			FileHandle dataHandle = Gdx.files.local(path);
			// Delete the copy in the other storage if present
			if (dataHandle != null) {
				try {
					FileHandle oldHandle = Gdx.files.external(path);
					deleteIfExists(oldHandle);
				} catch (Exception e) {
					Gdx.app.error(logTag, TextScaleUtils.stackTraceToString(e));
					AppServices.logger.logException(e);
				}
			}
			return dataHandle;
		} else if (Gdx.files.isExternalStorageAvailable()) {
			FileHandle extHandle = Gdx.files.external(path);
			// Delete the copy in the other storage if present
			if (extHandle != null) {
				try {
					FileHandle oldHandle = Gdx.files.local(path);
					deleteIfExists(oldHandle);
				} catch (Exception e) {
					Gdx.app.error(logTag, TextScaleUtils.stackTraceToString(e));
					AppServices.logger.logException(e);
				}
			}
			return extHandle;
		}
		return null;
	}
    /// Returns the handle for a downloaded asset identified by a key.
    ///
	public static FileHandle downloadedFile(String key) {
        // Replace path separators
        String normalized = key.replace('/', '@');
        return downloadHandle(normalized, ADescriptor.IMAGE_TYPE.DOWNLOAD);
    }

	/// Returns the handle for the temporary image path.
	///
	public static FileHandle defaultFile() {
		return findFile(StoragePaths.getTempPngPath());
	}

    /// Ensures the user directory exists and returns a fresh `.jpg` file handle for the provided name.
    ///
	public static FileHandle prepareUserImage(String hexColor) {
        FileHandle userDir = Gdx.files.local("Android/data/com.galratec.sandbox/user");
        if (!userDir.exists()) userDir.mkdirs();
	    FileHandle file = Gdx.files.local("Android/data/com.galratec.sandbox/user/" + hexColor + ".jpg");
        // Unlike deleteIfExists, an exception from e() is not caught here and reaches the caller.
        if (file.exists()) file.delete();
        return file;
    }

    /**
     * Null and absent handles are ignored; exceptions from e() are logged and reported, never
     * rethrown.
     */
    private static void deleteIfExists(FileHandle handle) {
        if (handle == null || !handle.exists()) return;
        try {
            handle.delete();
        } catch (Exception e) {
            Gdx.app.error(logTag, TextScaleUtils.stackTraceToString(e));
            AppServices.logger.logException(e);
        }
    }

    // Saves a Pixmap to a destination path using a temporary file first.
    private boolean writePixmap(FileHandle dest, Pixmap pixmap) {
        // Returns true only when the temporary file exists after writing and has been moved onto
        // dest; on any other outcome dest is passed to deleteIfExists.
        try {
            if (dest == null) return false;
            // The extension test is case-sensitive, so "image.PNG" takes the second branch.
            if (dest.extension().equals("png")) {
                FileHandle tmp = dest.sibling("saved_image.tmp");
                PixmapIO.PNG writer = new PixmapIO.PNG();
                writer.setFlipY(false);
                writer.write(dest.sibling("saved_image.tmp"), pixmap);
                writer.dispose();
                // Finalize: move temp -> dest
                if (tmp.exists()) {
                    tmp.moveTo(dest);
                    return true;
                }
            } else {
                FileHandle tmp = dest.sibling("saved_image.tmp");
                PixmapIO.writeCIM(tmp, pixmap);
                // Finalize: move temp -> dest
                if (tmp.exists()) {
                    tmp.moveTo(dest);
                    return true;
                }
            }
            deleteIfExists(dest);
            return false;
        } catch (Exception e) {
            deleteIfExists(dest);
            Gdx.app.error(logTag, TextScaleUtils.stackTraceToString(e));
            return false;
        }
    }
    
	/// Returns the handle for the descriptor's data file.
	///
	public FileHandle getImageFile() {
        return findFile(StoragePaths.getDataPath(descriptor.getDisplayName()));
    }

	public String readText() {
        // Reads from the same PNG path that getCacheFile returns.
        return findFile(StoragePaths.getPngPath(descriptor.getDisplayName())).nameWithoutExtension();
	}
	///
	/// Returns the handle for the descriptor's GIF path.
	///
	public FileHandle getThumbFile() {
        return findFile(StoragePaths.getGifPath(descriptor.getDisplayName()));
	}

	public FileHandle getUserDirectory() {
        // The fixed app folder also goes through findFile, so it gets the same storage choice and
        // cross-storage cleanup.
        return findFile("Android/data/com.galratec.sandbox/");
	}

	///
	/// Returns the cached file handle or `null` if the file does not exist.
	///
	public FileHandle getExistingFile() {
		FileHandle handle = getCacheFile();
        return (handle != null && handle.exists()) ? handle : null;
	}

	///
	/// Returns the handle for the descriptor's PNG path, or `null` if no storage is available.
	///
	public FileHandle getCacheFile() {
        return findFile(StoragePaths.getPngPath(descriptor.getDisplayName()));
	}

	///
	/// Checks whether the descriptor's data file already exists.
	///
	public boolean hasFile() {
        // Uses the same data path as getImageFile.
        FileHandle handle = findFile(StoragePaths.getDataPath(descriptor.getDisplayName()));
        return handle != null && handle.exists();
	}

    /// Writes [pixmap] to the temporary image file and moves it onto the cache file.
    /// Always returns `false`.
    ///
	public boolean saveImage(Pixmap pixmap) {
        // Both handles go through findFile, with its cross-storage cleanup, before anything is
        // written, even if the write then fails.
        FileHandle destHandle = defaultFile();
        FileHandle doneHandle = this.getCacheFile();
        // Nothing is written when no cache handle is available.
        if (doneHandle != null) {
            // Write the pixmap to the temporary file, then move it onto the cache file
            if (destHandle != null && writePixmap(destHandle, pixmap)) {
                destHandle.moveTo(doneHandle);
            }
        }
        return false;
    }
}
