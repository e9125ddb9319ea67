/*
 * Robolectric tests of the feedback screen against a stub feedback server that setUp starts and
 * tearDown stops. setUp writes the server's URL into the app's feedback.prop. One test sends a
 * message and checks it on the server and in the screen's list, then checks that a newly built
 * screen shows a server reply. The other checks that showIfNeeded posts a notification for a new
 * reply and posts none for a second reply within its check interval.
 */
package com.albeno.security.pro.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.albeno.security.pro.R;

import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.feedback.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private FeedbackServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The stub is built with a fixed secret. The app gets only the URL from the prop file
        // below.
        server = new FeedbackServer("5d1e0c8a");
        File dir = new File(app.getFilesDir(), "props");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "feedback.prop"))) {
            w.write("feedback.url=" + server.url() + "\n");
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 1000 rounds of a 10 ms sleep and an idle of due main-looper tasks, about 10 s in all.
     * Unlike ScanTests.waitFor, it does not advance the looper clock.
     */
    public static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static ListAdapter replies(FeedbackActivity a) {
        return ((ListView) a.findViewById(R.id.feedback_list)).getAdapter();
    }

    @Test
    public void sendsTextAndShowsTheThreadWithReplies() throws Exception {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        final ListAdapter list = replies(a);
        ((EditText) a.findViewById(R.id.feedback_input)).setText("  Scan is slow ");
        a.findViewById(R.id.feedback_send).performClick();

        waitFor(() -> list.getCount() == 1);
        assertEquals("You: Scan is slow", list.getItem(0));
        // The first message opens thread 1 on the server.
        assertEquals("Scan is slow", server.thread(1).get(0).text);
        assertEquals("", ((EditText) a.findViewById(R.id.feedback_input)).getText().toString());

        server.reply(1, "Fixed in 2.1");
        // A new screen loads the thread from the server, which now holds the message and the
        // reply.
        final ListAdapter again = replies(Robolectric.buildActivity(FeedbackActivity.class).setup().get());
        waitFor(() -> again.getCount() == 2);
        assertEquals("Support: Fixed in 2.1", again.getItem(1));
    }

    @Test
    public void showIfNeededNotifiesANewReplyOncePerInterval() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.feedback_input)).setText("hello");
        a.findViewById(R.id.feedback_send).performClick();
        final ListAdapter list = replies(a);
        waitFor(() -> list.getCount() == 1);
        server.reply(1, "hi");

        FeedbackActivity.showIfNeeded(app);
        // The first reply after sending produces exactly one notification.
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);

        server.reply(1, "more");
        // Cleared so the count below shows only what the second call posts.
        nm.cancelAll();
        FeedbackActivity.showIfNeeded(app);
        // Gives the second check time to finish before asserting that it posted nothing.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("within the check interval", 0, shadowOf(nm).getAllNotifications().size());
    }
}
