/*
 * Serves byte arrays from an in-process HTTP server so download code can be tested over real
 * sockets. Tests put bodies into files by path, read from ranges the Range header each found
 * request carried, and open gate to release a "/slow" response paused half way through its body.
 * url builds addresses from the port bound at start. waitUntil pumps the Robolectric main looper
 * while background work finishes.
 */
package com.caldanor.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * An HTTP server on 127.0.0.1 for the tests: it serves the files put in it, answers a Range with
 * 206 (paths starting "/whole" ignore it), 404 for others, and stops half way through a "/slow"
 * file until the gate opens.
 */
public class TestServer {
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    public final CountDownLatch gate = new CountDownLatch(1);
    private final HttpServer server;

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port, which is why url reads the port back from the
        // bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = files.get(path);
            String range = path.startsWith("/whole") ? null : exchange.getRequestHeaders().getFirst("Range");
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // This is stored as the text "null" when no Range was sent or it was ignored, so tests
            // can tell full requests from resumed ones.
            ranges.add(String.valueOf(range));
            // Only the digits of the header are kept, so "bytes=1000-" gives 1000, and a 2500-byte
            // body then goes out as 1500 bytes with status 206.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // The first half is flushed before waiting so the client sees partial data; once
                // the gate opens, the rest is written from the midpoint.
                if (path.startsWith("/slow") && range == null) {
                    out.write(body, 0, body.length / 2);
                    out.flush();
                    gate.await();
                    from = body.length / 2;
                }
                out.write(body, from, body.length - from);
            } catch (IOException | InterruptedException e) {
                // the client went away
            }
        });
        // A cached pool gives each exchange its own thread, so a slow response blocked on the gate
        // does not stall other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        // Opening the gate first frees any handler waiting mid-body, so it does not stay blocked
        // after the server stops.
        gate.countDown();
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
