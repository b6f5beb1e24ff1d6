/*
 * Robolectric tests of GetBookSummary against a loopback HTTP server. serve() answers every
 * request with a fixed JSON body and counts hits. The loader's callback records object, tag and
 * flag, and idleUntil() runs the main looper until something is recorded. Repeating a call with
 * the same URL checks that the second answer comes from the cache, not the server.
 */
package com.ralvinex.apps.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.ralvinex.apps.abs.Models.Books;
import com.ralvinex.apps.abs.Models.SummaryModel;
import com.ralvinex.apps.abs.NetworkCall.GetBookSummary;
import com.ralvinex.apps.abs.Utility.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NetworkCallTest {

    /**
     * Two entries under result: a chapter with two summary pages, and an entry whose only subTitle
     * holds a link the loader is expected to copy into the book.
     */
    static final String SUMMARY = "{\"result\":["
            + "{\"title\":\"<b>Chapter 1</b>\",\"subTitle\":\"Start\",\"summary\":[{\"title\":\"<h3>One</h3>\",\"subTitle\":\"\",\"summary\":\"<p>First page</p>\"},{\"summary\":\"<p>Second page</p>\"}]},"
            + "{\"title\":\"Buy\",\"subTitle\":\"\",\"summary\":[{\"subTitle\":\"<a href=\\\"https://www.amazon.com/book\\\"><img src=\\\"x.png\\\"></a>\"}]}]}";

    /** Starts a loopback server that serves the summary JSON and counts the requests. */
    static HttpServer serve(String body, AtomicInteger hits) throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress() when building
        // URLs; the context "/" answers every path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The exact byte length is sent as the content length before the body is written, and
            // close ends the exchange.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Runs the main looper until the list holds a result or ten seconds pass. */
    static void idleUntil(List<?> results) throws InterruptedException {
        long end = SystemClock.uptimeMillis() + 10000;
        // Idling runs callbacks posted to the main looper, and the real sleep gives work off the
        // main thread time to post.
        while (results.isEmpty() && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void summaryIsParsedFromServerThenServedFromCache() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = serve(SUMMARY, hits);
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/summary.json";
            Books book = new Books();
            book.setId("b1");
            book.setBook_title("Book One");
            List<Object[]> results = new ArrayList<>();
            GetBookSummary getBookSummary = new GetBookSummary(RuntimeEnvironment.getApplication(),
                    (object, id, cached) -> results.add(new Object[]{object, id, cached}));

            getBookSummary.getBookSummary(url, book);
            idleUntil(results);
            ArrayList<?> pages = (ArrayList<?>) results.get(0)[0];
            // The first answer comes from the server: its tag marks a book summary, and the link
            // is read out of the body.
            assertEquals(Constants.BOOK_SUMMARY_TAG, results.get(0)[1]);
            assertEquals(2, pages.size());
            SummaryModel first = (SummaryModel) pages.get(0);
            assertEquals("<b>Chapter 1</b>", first.getPageTitle());
            assertEquals("https://www.amazon.com/book", book.getAmazonLink());

            results.clear();
            // Clearing the link shows that the cached answer sets it again from the stored body.
            book.setAmazonLink(null);
            getBookSummary.getBookSummary(url, book);
            idleUntil(results);
            // Still one request: the second answer came from the cache, and its flag is true.
            assertEquals(1, hits.get());
            assertEquals(2, ((ArrayList<?>) results.get(0)[0]).size());
            assertTrue((Boolean) results.get(0)[2]);
            assertEquals("https://www.amazon.com/book", book.getAmazonLink());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void summaryWithoutResultFailsFromServerAndFromCache() throws Exception {
        HttpServer server = serve("{}", new AtomicInteger());
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/empty.json";
            Books book = new Books();
            book.setBook_title("Book Two");
            List<Object[]> results = new ArrayList<>();
            GetBookSummary getBookSummary = new GetBookSummary(RuntimeEnvironment.getApplication(),
                    (object, id, cached) -> results.add(new Object[]{object, id, cached}));
            getBookSummary.getBookSummary(url, book);
            idleUntil(results);
            // A body without result is expected to give false as the third value, both from the
            // server and below from the cache.
            assertEquals(false, results.get(0)[2]);

            results.clear();
            getBookSummary.getBookSummary(url, book); // the cached body is answered at once
            // Checked without idling, so the cached path is expected to call back before
            // getBookSummary returns.
            assertEquals(1, results.size());
            assertEquals(false, results.get(0)[2]);
        } finally {
            server.stop(0);
        }
    }
}
