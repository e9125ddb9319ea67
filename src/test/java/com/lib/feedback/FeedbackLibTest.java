/*
 * Tests FeedbackManager's pull and push against a stub FeedbackServer that accepts one secret. A
 * manager built with another secret gets the stub's error response. Results come through callbacks
 * delivered on the main looper, so await idles it while polling the AtomicReference.
 */
package com.lib.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lib.feedback.result.PullResult;
import com.lib.feedback.result.PushResult;
import com.lib.feedback.result.Result;

import java.util.concurrent.atomic.AtomicReference;

import org.interlaken.common.prefs.PrefUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.feedback.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackLibTest {

    private FeedbackServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Only managers configured with this secret get successful responses from the stub.
        server = new FeedbackServer("secret");
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FeedbackManager manager(String secret) {
        return new FeedbackManager(context, new FeedbackConfig("100061", secret, "t", server.url(), "/feedback.php"));
    }

    /**
     * Idles the main looper and sleeps 10 ms up to 500 times, about 5 s, then returns null if no
     * callback arrived.
     */
    static <T extends Result> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    @Test
    public void errorCodeAndBadJsonAreFailures() throws Exception {
        AtomicReference<PullResult> pulled = new AtomicReference<>();
        // With the wrong secret the pull fails, and the stub's error code shows in the result's
        // toString.
        manager("wrong").pullFeedback(pulled::set);
        PullResult result = await(pulled);
        assertFalse(result.isSuccess());
        assertTrue(result.toString().contains("1002"));

        // A second server on a free port (0) answers 200 with HTML, checking that a body that
        // isn't JSON also fails.
        com.sun.net.httpserver.HttpServer html = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", exchange -> {
            byte[] page = "<html>busy</html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        html.start();
        // Cleared so await waits for the new result instead of returning the old one.
        pulled.set(null);
        new FeedbackManager(context, new FeedbackConfig("100061", "secret", "t",
                "http://127.0.0.1:" + html.getAddress().getPort(), "/feedback.php")).pullFeedback(pulled::set);
        result = await(pulled);
        html.stop(0);
        assertFalse(result.isSuccess());
        // An unparsable body leaves errCode null; the first 33 characters cover exactly that
        // prefix.
        assertEquals("FeedbackPullResult{errCode='null'", result.toString().substring(0, 33));
    }

    @Test
    public void failedPushKeepsTheStoredFeedbackId() throws Exception {
        AtomicReference<PushResult> pushed = new AtomicReference<>();
        // A successful push stores fb_id 1 under the "feedbackinfo" prefs.
        manager("secret").pushFeedback("hello", pushed::set);
        assertTrue(await(pushed).isSuccess());
        pushed.set(null);
        manager("wrong").pushFeedback("again", pushed::set);
        assertFalse(await(pushed).isSuccess());
        // The failed push leaves that stored id at 1.
        assertEquals(1, PrefUtils.getInt("feedbackinfo", context, "fb_id", 0));
    }
}
