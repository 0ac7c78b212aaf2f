/*
 * Runs an in-process HTTP server from the JDK's com.sun.net.httpserver. It answers each request
 * with the bytes stored under its path, or with a 404, and counts every request per path, so tests
 * can check what the game downloaded and how often. The constructor seeds a map config, a spring
 * map with two images, a background and small blank PNGs. Tests can replace or add files with put
 * and slow every answer with delay. The static helpers start the game against this server and
 * write finished pictures into the game's prefs.
 */
package com.galratec.sandbox;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;
import com.galratec.sandbox.screens.MainScreen;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import app.attrs.AppGame;
import app.attrs.AppState;
import app.maps.MapItemFactory;

/** Serves the map files of the tests from 127.0.0.1 on a free port and counts the requests per path. */
public class MapTestServer {
    public static final String CONFIG = "{\"active\":\"spring\",\"default\":\"spring\",\"maps\":{\"spring\":"
            + "{\"label\":{\"en\":\"Spring\",\"de\":\"Fruehling\"},\"textColor\":\"ffffffff\",\"buttonColor\":\"ff0000ff\",\"show\":true}}}";
    public static final String MAP = "{\"background\":[\"bg1.png\"],\"images\":{"
            + "\"01.png\":{\"x\":60,\"y\":100,\"width\":60,\"height\":60},\"02.png\":{\"x\":200,\"y\":150,\"width\":60,\"height\":60}}}";

    private final HttpServer server;
    /**
     * Keys carry a leading slash, as URI paths do; put and hits add it, so callers pass paths
     * without one.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /**
     * Written by the server's handler thread and read by the test thread, hence the concurrent map
     * and the atomic counters.
     */
    public final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    /** Real milliseconds that each answer waits, as on a slow network. */
    public volatile long delay;

    public MapTestServer() throws IOException {
        // Port 0 lets the system pick a free port, and url() reads the chosen one back; 8 is the
        // backlog of waiting connections.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 8);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Counted before the delay and before the lookup, so requests for missing files, and
            // ones still waiting, are counted too.
            hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            // An interrupt ends the wait early and restores the flag, but the request is still
            // answered.
            try { Thread.sleep(delay); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            byte[] body = files.get(path);
            // A length of -1 means no body, so a 404 is sent empty.
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            if (body != null) try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
            exchange.close();
        });
        server.start();
        put("map/maps.json", CONFIG.getBytes(StandardCharsets.UTF_8));
        put("map/spring/map.json", MAP.getBytes(StandardCharsets.UTF_8));
        put("map/spring/bg1.png", png(400, 300));
        // Blank 16 by 16 images for the banners and nodes, including 03.png, which the default map
        // lists only after a test adds it.
        for (String name : new String[]{"banner.png", "bannerHome.png", "01.png", "02.png", "03.png"}) put("map/spring/" + name, png(16, 16));
    }

    public void put(String path, byte[] body) {
        files.put("/" + path, body);
    }

    public int hits(String path) {
        AtomicInteger n = hits.get("/" + path);
        // Gives zero for a path that was never requested.
        return n == null ? 0 : n.get();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Points the game's site here, starts the game and waits for its main screen; gives the game's saved prefs. */
    public Preferences startGame() {
        // Set before the game starts, so every download of that run goes to this server.
        AppState.websiteUrl = url();
        GameDriver.start();
        assertTrue(GameDriver.waitFor(() -> GameDriver.screen() instanceof MainScreen));
        return AppGame.getInstance().getPrefs();
    }

    /** The saved-prefs id of a picture of the served map. */
    public static String pictureId(Preferences prefs, String name) {
        // Builds the spring item with null as the second argument only to read its id.
        return new MapItemFactory(prefs, null).createItem("spring", name).getId();
    }

    /** Marks pictures of the served map finished in the saved prefs, as a finished colouring leaves them. */
    public static void finishPictures(Preferences prefs, String... names) {
        // Flushed once after all the writes, so the game finds them when the map opens.
        for (String name : names) prefs.putString(pictureId(prefs, name), "3;true");
        prefs.flush();
    }


    static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A black RGB image of the given size, encoded as PNG; only its size and format matter.
        ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
