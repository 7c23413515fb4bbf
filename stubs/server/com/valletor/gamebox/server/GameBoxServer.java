package com.valletor.gamebox.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the game box server: answers the app's endpoints on a loopback port from
 * in-memory state.
 */
public class GameBoxServer {

    /** Starts the server once per JVM on a free loopback port; returns the base URL (gamebox.api). */
    public static synchronized String startOnce() {
        String base = System.getProperty("gamebox.api");
        if (base != null) {
            return base;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(404, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("gamebox.api", base);
        return base;
    }
}
