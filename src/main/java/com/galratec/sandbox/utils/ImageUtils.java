package com.galratec.sandbox.utils;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;

public abstract class ImageUtils {

    /**
     * specifies which file extensions should be
     * treated as an uploadable image type
     */
    private final static String[] IMAGE_EXTENSIONS = {
            "jpg",
            "png",
            "jpeg",
            "bmp",
            "jp2",
            "psd",
            "tif",
            "gif"
    };

    /**
     * Both sides must be at least 100, inclusive: 100x100 passes, 100x99 fails.
     */
    public static boolean isLargeEnough(Rect boundingRect) {
        return boundingRect.height() >= 100 && boundingRect.width() >= 100;
    }

    /**
     *
     * @returns true if the content resolver
     * tells us the Uri is of image type
     *
     * if the call to resolver fails for some reason,
     * its resolution is less accurate, testing it on the path instead
     */
    public static boolean isImageUri(Uri uri, Context context) {
        // A MIME type from the resolver wins whenever present; any type containing "image" counts.
        String type = context.getContentResolver().getType(uri);

        if (type != null)
            return type.contains("image");

        // Fallback: the text after the last dot of the path is the extension. A path with no dot
        // compares the whole path.
        String path = uri.getPath();
        String[] tokens = path.split("\\.");
        String extension = tokens[tokens.length - 1];

        if (extension != null) {
            // The match ignores case, so "PHOTO.JPG" counts as an image.
            for (String imgExtension : IMAGE_EXTENSIONS)
                if (imgExtension.toLowerCase().equals(extension.toLowerCase()))
                    return true;
        }

        return false;
    }

    public static boolean isWithinShortLimit(String value) {
        // Inclusive limit in UTF-16 chars: 120 passes, 121 fails. value must be non-null.
        return value.length() <= 120;
    }

    public static boolean isWithinLongLimit(String value) {
        // Inclusive limit: 255 passes, 256 fails.
        return value.length() <= 255;
    }
}
