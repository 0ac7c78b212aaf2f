/*
 * Builds relative local paths for map data by joining the fixed map directory, a map id and a file
 * name.
 */
package app.map;

/**
 * Local paths of the downloaded map config, maps, backgrounds and banners, next to the map
 * pictures that MapItemFactory names.
 */
public class MapFiles {
    private static final String MAP_DIR = "Android/data/com.galratec.sandbox/map";

    public static String configFileName() {
        return MAP_DIR + "/maps.json";
    }

    public static String buildPath(String mapId, String fileName) {
        // mapFile("m1") yields MAP_DIR + "/m1/map.json".
        return String.format("%s/%s/%s", MAP_DIR, mapId, fileName);
    }

    public static String mapFile(String mapId) {
        return buildPath(mapId, "map.json");
    }
}
