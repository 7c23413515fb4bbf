// Part of the stand-in for the game box server (not the real server): see README.md, "Stand-ins".
package com.valletor.gamebox.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the game box server: answers the app's endpoints on a loopback port from
 * in-memory state.
 */
public class GameBoxServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A request: path, form/query/multipart text fields, uploaded files and the raw body. */
    static class Req {
        String path, body = "";
        final Map<String, String> p = new HashMap<>();
        final Map<String, List<Part>> files = new HashMap<>();

        String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static class Part {
        String name, filename, type;
        byte[] data;
    }

    /** A non-JSON answer. */
    static class Raw {
        final String type;
        final byte[] data;

        Raw(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }

        static Raw html(String title, String body) {
            return new Raw("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }

        static String esc(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }
    }

    static final Map<String, Handler> ROUTES = new HashMap<>();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Registers an endpoint under cdcloud/ (or, starting with "/", from the root). */
    static void on(String path, Handler h) {
        ROUTES.put(path.startsWith("/") ? path : "/cdcloud/" + path, h);
    }

    /** Starts the server once per JVM on a free loopback port; returns the base URL (gamebox.api). */
    public static synchronized String startOnce() {
        String base = System.getProperty("gamebox.api");
        if (base != null) {
            return base;
        }
        try {
            Store.S = Store.load();
            AccountApi.install();
            GameApi.install();
            SocialApi.install();
            ShopApi.install();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", GameBoxServer::serve);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Store.base = base;
        System.setProperty("gamebox.api", base);
        System.out.println("[gamebox] server at " + base);
        return base;
    }

    private static void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            Req r = read(ex);
            Handler h = ROUTES.get(r.path);
            synchronized (Store.class) {
                out = h != null ? h.handle(r) : files(r.path);
            }
            if (out == null) {
                status = 404;
                out = Store.m("a", "-1", "b", "not found: " + r.path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = Store.m("a", "-1", "b", String.valueOf(e));
        }
        Raw raw = out instanceof Raw ? (Raw) out
                : out instanceof String ? new Raw("text/plain; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8))
                : new Raw("application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(status, raw.data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.data);
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getRawPath();
        form(r, ex.getRequestURI().getRawQuery());
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
            body = bo.toByteArray();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("multipart/")) {
            multipart(r, body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else {
            r.body = new String(body, StandardCharsets.UTF_8);
            if (type.startsWith("application/json")) {
                GSON.fromJson(r.body, JsonObject.class).entrySet().forEach(e -> r.p.put(e.getKey(), e.getValue().getAsString()));
            } else {
                form(r, r.body);
            }
        }
        return r;
    }

    private static void form(Req r, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) r.p.put(dec(kv.substring(0, eq)), dec(kv.substring(eq + 1)));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");

    private static void multipart(Req r, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String chunk : all.split("--" + Pattern.quote(boundary))) {
            int head = chunk.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = chunk.substring(0, head);
            String data = chunk.substring(head + 4, Math.max(head + 4, chunk.length() - 2));
            Matcher mt = NAME.matcher(headers);
            if (!mt.find()) continue;
            if (mt.group(3) == null) {
                r.p.put(mt.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                Part part = new Part();
                part.name = mt.group(1);
                part.filename = mt.group(3);
                part.type = headers.replaceAll("(?s).*Content-Type: *([^\\r\\n]+).*", "$1");
                part.data = data.getBytes(StandardCharsets.ISO_8859_1);
                r.files.computeIfAbsent(part.name, k -> new ArrayList<>()).add(part);
            }
        }
    }

    /** Stores an upload and answers its URL. */
    static String keep(Part part) {
        String name = Store.S.id() + "_" + part.filename.replaceAll("[^A-Za-z0-9._-]", "");
        Store.S.uploads.put(name, part.data);
        return Store.base + "up/" + name;
    }

    /** Placeholder images, download files and uploads served from paths of the server's own. */
    private static Object files(String path) {
        if (path.startsWith("/pic/") && path.endsWith(".png")) {
            return new Raw("image/png", png(path.substring(5).hashCode()));
        }
        if (path.startsWith("/dl/")) {
            String name = path.substring(4);
            return new Raw("application/vnd.android.package-archive",
                    ("stand-in package " + name + "\n").getBytes(StandardCharsets.UTF_8));
        }
        String[] page = path.split("/");
        if (page.length == 4 && page[1].equals("page")) {
            return AccountApi.page(page[2], page[3]);
        }
        if (path.startsWith("/up/")) {
            byte[] data = Store.S.uploads.get(path.substring(4));
            return data == null ? null : new Raw("image/*", data);
        }
        return null;
    }

    /** A 48x48 PNG of one colour picked from the key. */
    static byte[] png(int key) {
        int size = 48;
        int[] palette = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x90A4AE};
        int rgb = palette[Math.floorMod(key, palette.length)];
        byte[] raw = new byte[size * (size * 3 + 1)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int o = y * (size * 3 + 1) + 1 + x * 3;
                raw[o] = (byte) (rgb >> 16);
                raw[o + 1] = (byte) (rgb >> 8);
                raw[o + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) deflated.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", deflated.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
