/*
 * Every request goes through the one handler on the root context, which logs the path and answers
 * from the body map. Both collections are concurrent, so a test may call put and read requests
 * while the server threads run. Tests must build addresses with url, because the port is only
 * known once the socket is bound.
 */
package com.alvaza.tiktok.downloader;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An HTTP server on 127.0.0.1 that serves what a test puts in it and records the paths asked for.
 */
public class LocalServer {
    private final HttpServer server;
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, so test runs never clash over a fixed one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            // The lookup uses only the path, so a query string never changes which body is served.
            byte[] body = bodies.get(path);
            if (body == null) {
                // A length of -1 sends the 404 with no body at all.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void put(String path, String body) {
        put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    public void put(String path, byte[] body) {
        bodies.put(path, body);
    }

    public void stop() {
        // A delay of zero stops at once without waiting for exchanges still in progress.
        server.stop(0);
    }
}
