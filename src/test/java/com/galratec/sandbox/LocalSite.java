package com.galratec.sandbox;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.attrs.AppState;

/** The game's website for tests: an HTTP server on 127.0.0.1 that AppState.websiteUrl points at while it runs. */
public class LocalSite {
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();
    /**
     * Field initialisers run before the constructor body, so this captures the URL before the
     * constructor replaces it.
     */
    private final String oldUrl = AppState.websiteUrl;

    public LocalSite() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 8);
        server.createContext("/", exchange -> {
            // Strips /site/ and any extra slashes, so /site/map/maps.json looks up map/maps.json.
            // Other paths keep their leading slash and so match no name put without one.
            String name = exchange.getRequestURI().getPath().replaceFirst("^/site/+", "");
            // The request is counted before the lookup, so 404 answers count too.
            requests.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet();
            byte[] body = files.get(name);
            if (body == null) {
                // A length of -1 sends headers only, with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
            }
            exchange.close();
        });
        server.start();
        AppState.websiteUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/site/";
    }

    public void put(String name, String content) {
        files.put(name, content.getBytes());
    }

    public void put(String name, byte[] content) {
        files.put(name, content);
    }

    /** How many times the file was asked for. */
    public int requests(String name) {
        AtomicInteger count = requests.get(name);
        return count == null ? 0 : count.get();
    }

    public void stop() {
        // stop(0) closes at once without waiting for open exchanges.
        server.stop(0);
        AppState.websiteUrl = oldUrl;
    }
}
