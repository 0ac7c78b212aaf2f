package com.galratec.sandbox.utils;

import com.galratec.sandbox.enums.UploadImagePrefix;

import java.util.Date;

public abstract class UploadNameUtils {
    /**
     * Builds a standardized name for a new upload
     * to the cloud, in cases the user did not explicitly provide one
     */
    public static String buildFileName(final UploadImagePrefix prefix,
                                             final String uuid) {
        // Without a uuid the name is the prefix plus current epoch milliseconds, so two calls in
        // the same millisecond give the same name.
        if (uuid != null)
            return prefix.toString() + uuid;
        else
            return prefix.toString() + (new Date()).getTime();
    }
}
