package com.galratec.sandbox.tools;

public abstract class StoragePaths {

    private static String toPath(String name, String extension) {
        return toPath(name, extension, null);
    }

    // Inserts the tag after the last '@' of the name.
    private static String insertTag(String tag, String map) {
        // Without an '@', pos is 0 and the tag goes first: "a@b" with tag t gives "a@t@b", and "b"
        // gives "t@b".
        final int pos = map.lastIndexOf('@') + 1;
        return map.substring(0, pos) + tag + "@" + map.substring(pos);
    }

    private static String toPath(String map, String extension, String tag) {
        final String safeName = map.replace('/', '@');
        final String path = "Android/data/com.galratec.sandbox/";
        return path + (tag != null ? insertTag(tag, safeName) : safeName) + extension;
    }

    public static String getDataPath(String name) {
        return toPath(name, ".data");
    }

    public static String getGifPath(String name) {
        return toPath(name, ".gif");
    }

    public static String getPngPath(String map) {
        return toPath(map, ".png");
    }

    public static String getTempPngPath() {
        return toPath("", "/temp.png");
    }

}
