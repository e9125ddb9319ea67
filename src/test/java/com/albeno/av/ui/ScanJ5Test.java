package com.albeno.av.ui;

import static com.albeno.av.ui.ScanTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.albeno.av.lib.AvScanner;
import com.albeno.av.lib.pref.PrefUtil;
import com.albeno.av.ui.activity.AvFastScanActivity;
import com.albeno.security.pro.R;
import com.antivirus.AntiVirusResultActivity;

import java.io.File;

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
public class ScanJ5Test {
    private CloudScanServer cloud;
    private FeedbackServer feedback;

    @Before
    public void setUp() throws Exception {
        cloud = cloud();
        feedback = new FeedbackServer("5d1e0c8a");
        write(new File(app().getFilesDir(), "props/feedback.prop"), "feedback.url=" + feedback.url() + "\n");
        PrefUtil.putInt(app(), "PREF_KEY_DISCLAIMER_ACCEPTED", 1);
        install(LISTED);
    }

    @After
    public void tearDown() {
        cloud.stop();
        feedback.stop();
    }

    @Test
    public void listsThreatWithReportAndIgnoreThenSafe() throws Exception {
        Robolectric.buildActivity(AvFastScanActivity.class).setup();
        AntiVirusResultActivity a = Robolectric.buildActivity(AntiVirusResultActivity.class,
                awaitStarted(AntiVirusResultActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 threats detected", ((TextView) a.findViewById(R.id.card_title)).getText().toString());

        a.findViewById(R.id.card_virus_report).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.dialog_av_feedback_edit_text)).setText("my own app");
        d.findViewById(R.id.dialog_av_feedback_ok_btn).performClick();
        waitFor(() -> !feedback.thread(1).isEmpty());
        String sent = feedback.thread(1).get(0).text;
        assertTrue(sent, sent.startsWith("my own app") && sent.contains(LISTED));

        a.findViewById(R.id.card_virus_ignore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your device is safe", ((TextView) a.findViewById(R.id.card_title)).getText().toString());
        assertEquals(LISTED, AvScanner.getIgnoreList(app()).get(0).key);
        assertTrue(AvScanner.getVirusItems().isEmpty());
    }
}
