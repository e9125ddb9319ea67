/*
 * Tests QuestionRequester.fetchQuestion against a stub FeedbackServer whose address is written to
 * props/feedback.prop. The static requesting flag is set while a fetch runs and cleared when it
 * ends, success or not. fetch waits for it, and setUp resets it because static state outlives a
 * test. The tests check a single notification for a matching questionnaire, and no notification
 * when the list is empty, the server is down or the channel meta-data is missing.
 */
package com.lib.feedback.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.feedback.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
public class QuestionRequesterTest {

    private Context context;
    private NotificationManager notifications;
    private FeedbackServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Static state persists across tests in one JVM, so a flag left set by an earlier test is
        // cleared here.
        QuestionRequester.requesting = false;
        server = new FeedbackServer("5d1e0c8a");
        // Written before any requester is built, so requests go to the stub.
        File props = new File(context.getFilesDir(), "props/feedback.prop");
        props.getParentFile().mkdirs();
        Files.write(props.toPath(), ("feedback.url=" + server.url()).getBytes());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Fetches from the stub and waits until the answer has cleared the flag. */
    private static void fetch(QuestionRequester requester) throws Exception {
        requester.fetchQuestion();
        // Idles the main looper for up to about 5 s until the fetch finishes and clears the flag.
        for (int i = 0; i < 500 && QuestionRequester.requesting; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(QuestionRequester.requesting);
    }

    @Test
    public void questionnaireNotifiesOnceWithTheDecodedTitleAndOpensTheUrl() throws Exception {
        // Registers a questionnaire for locale en_us and this package, with a title whose %s the
        // requester fills in.
        server.question("en_us", context.getPackageName(), "https://survey.example/q1", "Évaluez %s");
        QuestionRequester requester = new QuestionRequester(context);
        fetch(requester);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification n = shadowOf(notifications).getNotification(11111);
        // The %s in the title becomes "Security Pro".
        assertEquals("Évaluez Security Pro", n.tickerText.toString());
        // Sending the notification's intent starts an activity whose data is the questionnaire
        // URL.
        n.contentIntent.send();
        assertEquals("https://survey.example/q1",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // After the notification is dismissed, fetching the same questionnaire again posts
        // nothing, so it notifies only once.
        notifications.cancelAll();
        fetch(requester);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void emptyListServerDownAndMissingParametersClearTheFlagWithoutNotifying() throws Exception {
        QuestionRequester requester = new QuestionRequester(context);
        // With no questionnaire registered the stub returns an empty list.
        fetch(requester);
        server.stop();
        fetch(requester);

        // Removing the channel meta-data leaves the request without that parameter; it still
        // clears the flag and shows nothing.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.remove("channel");
        fetch(requester);
        assertNull(shadowOf(notifications).getNotification(11111));
    }
}
