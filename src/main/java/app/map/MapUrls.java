/*
 * Builds download urls for map files by appending paths to a base taken from AppState.websiteUrl.
 */
package app.map;

import app.attrs.AppState;

/**
 * Where the map config, the maps, their backgrounds and banners are downloaded from. Everything
 * lives under "map/" of AppState.websiteUrl, so pointing that field at another server moves them
 * all.
 */
public class MapUrls {

    public static String getBaseUrl() {
        // The base is read on every call and not cached, so a change to websiteUrl applies to the
        // next url built.
        return AppState.websiteUrl + "map/";
    }

    /**
     * Relative to getBaseUrl(), as picture urls are; MapItem.getFullUrl() adds the base.
     */
    public static String buildUrl(String mapId, String fileName) {
        return mapId + "/" + fileName;
    }

    /**
     * Full url of a file of the map, such as a background or a banner.
     */
    public static String backgroundUrl(String mapId, String fileName) {
        // For example, mapUrl("m1") yields websiteUrl + "map/m1/map.json". websiteUrl needs its
        // own trailing slash, because no separator is added before "map/".
        return getBaseUrl() + buildUrl(mapId, fileName);
    }

    public static String mapUrl(String mapId) {
        return backgroundUrl(mapId, "map.json");
    }

    public static String getDefaultUrl() {
        return getBaseUrl() + "maps.json";
    }

    public static String getTestUrl() {
        return getBaseUrl() + "maps_test.json";
    }
}
