// Stand-in for the ironSource SDK (sdk.utils.IronSourceStorageUtils): file helpers.
package com.ironsource.sdk.utils;

import java.io.File;

public final class IronSourceStorageUtils {
    private IronSourceStorageUtils() {
    }

    /** Deletes a file or a folder with everything in it; true when it is gone. */
    public static boolean deleteFile(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) deleteFile(child);
        }
        return file.delete() || !file.exists();
    }
}
