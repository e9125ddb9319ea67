/*
 * Robolectric tests that run a fast scan against local cloud and feedback servers, then open a
 * result screen from the intent that the scan started. One test checks the antivirus result
 * screen's threat card end to end: title, card order, a report sent to the feedback server, a
 * reset form, and ignoring the threat until the device reads safe. The other test checks the same
 * threat card on the notification clean result screen.
 */
package com.albeno.av.ui;

import static com.albeno.av.ui.ScanTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.albeno.av.lib.AvScanner;
import com.albeno.av.lib.pref.PrefUtil;
import com.albeno.av.ui.activity.AvFastScanActivity;
import com.albeno.security.pro.R;
import com.albeno.security.pro.ui.CommonResultActivity;
import com.antivirus.AntiVirusResultActivity;
import com.notification.nc.NotificationCleanResultActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.cloud.CloudScanServer;
import stubs.feedback.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
public class AntiVirusResultTest {
    private CloudScanServer cloud;
    private FeedbackServer feedback;

    @Before
    public void setUp() throws Exception {
        cloud = cloud();
        feedback = new FeedbackServer("5d1e0c8a");
        // Points the feedback URL property at the local server so the test can read back what is
        // sent.
        write(new File(app().getFilesDir(), "props/feedback.prop"), "feedback.url=" + feedback.url() + "\n");
        PrefUtil.putInt(app(), "PREF_KEY_DISCLAIMER_ACCEPTED", 1);
        install(LISTED);
    }

    @After
    public void tearDown() {
        // Both servers are stopped after every test, whether it passed or failed.
        cloud.stop();
        feedback.stop();
    }

    private static <T extends CommonResultActivity> T scanThenOpen(Class<T> cls) throws Exception {
        Robolectric.buildActivity(AvFastScanActivity.class).setup();
        Intent result = awaitStarted(AntiVirusResultActivity.class);
        // The scan's own result intent is retargeted to cls, so other result screens open with the
        // same extras.
        T a = Robolectric.buildActivity(cls, result.setClass(app(), cls)).setup().get();
        // Runs posted main-thread work so the cards are built before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void listsThreatWithReportAndIgnoreThenSafe() throws Exception {
        AntiVirusResultActivity a = scanThenOpen(AntiVirusResultActivity.class);
        assertEquals("1 threats detected", ((TextView) a.findViewById(R.id.card_title)).getText().toString());
        assertEquals("Antivirus", a.titleView.getText().toString());
        // virus, smart locker, boost tip, app lock, feedback
        List<Integer> types = new ArrayList<>();
        a.cards.forEach(c -> types.add(c.getCardType()));
        assertEquals(Arrays.asList(46, 52, 5, 32, 34), types);

        a.findViewById(R.id.card_virus_report).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_av_feedback_edit_text)).setText("my own app");
        d.findViewById(R.id.dialog_av_feedback_ok_btn).performClick();
        // Waits until the server's thread(1) holds a message before reading it.
        waitFor(() -> !feedback.thread(1).isEmpty());
        String sent = feedback.thread(1).get(0).text;
        // The sent text must start with the typed words and contain LISTED; the sent text is the
        // failure message.
        assertTrue(sent, sent.startsWith("my own app") && sent.contains(LISTED));
        a.findViewById(R.id.card_virus_report).performClick();
        // Reopening the report dialog shows an empty field, so typed text is not kept between
        // reports.
        assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_av_feedback_edit_text))
                .getText().toString());

        a.findViewById(R.id.card_virus_ignore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After ignoring, the card title switches to the safe text and the threat is moved into
        // the ignore list.
        assertEquals("Your device is safe", ((TextView) a.findViewById(R.id.card_title)).getText().toString());
        assertEquals(LISTED, AvScanner.getIgnoreList(app()).get(0).key);
        assertTrue(AvScanner.getVirusItems().isEmpty());
    }

    @Test
    public void notificationResultAntivirusCardReportsAndIgnores() throws Exception {
        NotificationCleanResultActivity a = scanThenOpen(NotificationCleanResultActivity.class);
        a.findViewById(R.id.card_virus_report).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.card_virus_ignore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The ignore button's view is gone once the card is removed.
        assertNull(a.findViewById(R.id.card_virus_ignore));
        assertEquals(LISTED, AvScanner.getIgnoreList(app()).get(0).key);
    }
}
