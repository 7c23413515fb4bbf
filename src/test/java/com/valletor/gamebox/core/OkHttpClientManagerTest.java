/*
 * Runs OkHttpClientManager.postAsyn against a local HttpServer. The server starts once for the
 * class and is stopped after all tests. The /abc path echoes the request body in field b. The
 * /list path returns a JSON array of two items, and any other path returns non-JSON text. The
 * tests check parsing into the Cb's type argument, and that bad JSON and a refused connection both
 * set error.
 */
package com.valletor.gamebox.core;

import com.sun.net.httpserver.HttpServer;
import com.valletor.gamebox.Host;
import com.valletor.gamebox.Host.Cb;
import com.valletor.gamebox.domain.ABCResult;
import com.valletor.gamebox.domain.RecommendResult;
import com.valletor.gamebox.network.OkHttpClientManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** OkHttpClientManager against a loopback server of the test's own: parsing and the error path. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpClientManagerTest {

    static HttpServer server;
    static String base;

    @BeforeClass
    public static void serve() throws Exception {
        // Port 0 lets the system pick a free port. The real port is read back into base after
        // start.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getPath();
            // The abc reply puts the raw body in b, so the test can see how the parameters were
            // encoded.
            String out = path.equals("/abc") ? "{\"a\":\"1\",\"b\":\"" + body + "\",\"c\":\"x\"}"
                    : path.equals("/list") ? "[{\"id\":\"5\",\"gamename\":\"G\"},{\"id\":\"6\"}]" : "<html>oops";
            byte[] data = out.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void parsesJsonIntoTheCallbackType() throws Exception {
        Cb<ABCResult> cb = new Cb<ABCResult>() {};
        // Parameters come as name, value pairs. The expected body shows "uid=7&name=", so the null
        // value is sent as empty.
        OkHttpClientManager.postAsyn(base + "abc", cb, "uid", "7", "name", null);
        Host.await(() -> cb.done);
        assertNull(cb.error);
        assertEquals("1", cb.result.getA());
        assertEquals("uid=7&name=", cb.result.getB());

        Cb<List<RecommendResult>> list = new Cb<List<RecommendResult>>() {};
        // Called without parameters, and parsed into a list whose type comes from the Cb's type
        // argument.
        OkHttpClientManager.postAsyn(base + "list", list);
        Host.await(() -> list.done);
        assertEquals(2, list.result.size());
        assertEquals("G", list.result.get(0).getGamename());
    }

    @Test
    public void badJsonAndFailedRequestGoToOnError() throws Exception {
        Cb<ABCResult> bad = new Cb<ABCResult>() {};
        // The html path returns "<html>oops", which is not JSON, so parsing fails and no result is
        // set.
        OkHttpClientManager.postAsyn(base + "html", bad);
        Host.await(() -> bad.done);
        assertNotNull(bad.error);
        assertNull(bad.result);

        int port;
        // Binds a free loopback port and closes it right away. Nothing listens on that port
        // afterwards, so the request below is refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        Cb<ABCResult> down = new Cb<ABCResult>() {};
        OkHttpClientManager.postAsyn("http://127.0.0.1:" + port + "/abc", down);
        Host.await(() -> down.done);
        assertNotNull(down.error);
    }
}
