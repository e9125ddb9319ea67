/*
 * Robolectric tests of the fast scan screen, run against the stub cloud verdict server that
 * ScanTests.cloud starts. setUp installs LISTED and a clean package, and tearDown stops the
 * server. server.setDelay slows each verdict so a test can act while the scan is still running.
 * The tests cover the disclaimer shown first, progress and threat count updated per app, back
 * stopping the scan, restarting at once, and the screen's stage, progress and result rules.
 */
package com.albeno.av.ui;

import static com.albeno.av.ui.ScanTests.*;
import static org.junit.Assert.*;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeno.av.R;
import com.albeno.av.lib.AvScanner;
import com.albeno.av.lib.bean.VirusItem;
import com.albeno.av.lib.callback.ScanCallback;
import com.albeno.av.ui.activity.AvDisclaimerActivity;
import com.albeno.av.ui.activity.AvFastScanActivity;
import com.antivirus.AntiVirusResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.cloud.CloudScanServer;

@RunWith(RobolectricTestRunner.class)
public class FastScanTest {
    private CloudScanServer server;

    @Before
    public void setUp() throws Exception {
        server = cloud();
        install(LISTED);
        install("com.sample.clean");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * start opens the disclaimer first. The test builds that screen from its recorded intent and
     * clicks accept. It then builds the fast scan screen from the intent that accept started.
     */
    private AvFastScanActivity acceptAndStart() {
        AvFastScanActivity.start(app());
        Robolectric.buildActivity(AvDisclaimerActivity.class, started(AvDisclaimerActivity.class)).setup().get()
                .findViewById(R.id.av_disclaimer_accept).performClick();
        assertFalse(AvScanner.needsDisclaimer(app()));
        return Robolectric.buildActivity(AvFastScanActivity.class, started(AvFastScanActivity.class)).setup().get();
    }

    @Test
    public void disclaimerFirstThenAppsScannedCountedAndResultOpened() throws Exception {
        server.setDelay(1000);
        AvFastScanActivity a = acceptAndStart();
        // progress and count shown as each app is checked, before the end
        ProgressBar bar = (ProgressBar) a.findViewById(R.id.av_fast_scan_progress_bar);
        TextView count = (TextView) a.findViewById(R.id.av_fast_scan_virus_count);
        // Progress and a count beginning with "1 " must appear while the scan is still waiting on
        // the delayed cloud.
        waitFor(() -> bar.getProgress() > 0 && count.getText().toString().startsWith("1 "));
        // started returns null here without consuming anything, so the later awaitStarted can
        // still find the result intent.
        assertNull(started(AntiVirusResultActivity.class));
        assertEquals("fast_scan", awaitStarted(AntiVirusResultActivity.class).getStringExtra("extra_from"));
        // The screen finishes itself once it has opened the result.
        assertTrue(a.isFinishing());
        assertEquals(1, AvScanner.getVirusItems().size());
        assertEquals(LISTED, AvScanner.getVirusItems().get(0).packageName);
        assertEquals("1 threats detected", ((TextView) a.findViewById(R.id.av_fast_scan_virus_count)).getText().toString());
    }

    @Test
    public void backStopsTheScan() throws Exception {
        // A 3000 ms delay keeps the scan running when back is pressed.
        server.setDelay(3000);
        AvFastScanActivity a = acceptAndStart();
        waitFor(() -> server.scans() > 0);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        waitFor(() -> AvScanner.getScanStatus(app()) == 5);
        // A scan stopped by back opens no result screen.
        assertNull(started(AntiVirusResultActivity.class));
    }

    @Test
    public void scanStartedAgainAtOnceAfterBackFindsTheThreat() throws Exception {
        server.setDelay(1000);
        // Back is pressed while the first scan waits on its 1000 ms verdict. The delay is then
        // dropped so the restarted scan completes quickly.
        acceptAndStart().onBackPressed();
        server.setDelay(0);
        AvFastScanActivity.start(app());
        Robolectric.buildActivity(AvFastScanActivity.class, started(AvFastScanActivity.class)).setup();
        awaitStarted(AntiVirusResultActivity.class);
        assertEquals(LISTED, AvScanner.getVirusItems().get(0).packageName);
    }

    @Test
    public void typePrecedenceGrowingProgressAndResultOnlyWhenResumed() throws Exception {
        server.setDelay(3000);
        // Built directly rather than through start, so no disclaimer intent is involved.
        ActivityController<AvFastScanActivity> c = Robolectric.buildActivity(AvFastScanActivity.class).setup();
        waitFor(() -> server.scans() > 0);
        ScanCallback cb = ReflectionHelpers.getField(c.get(), "scanCallback");
        // The screen's own callback is detached from the scanner, so only the calls made below
        // reach it.
        AvScanner.removeCallback(cb);
        // Types 2, 1, 2 must give stages 2, 1, 1. Type 2 sets stage 2, type 1 lowers it to 1, and
        // a later type 2 leaves it at 1.
        int[] types = {2, 1, 2}, stages = {2, 1, 1};
        for (int i = 0; i < 3; i++) {
            VirusItem v = new VirusItem();
            v.type = types[i];
            cb.onVirusFound(v);
            assertEquals(stages[i], (int) ReflectionHelpers.getField(c.get(), "stage"));
        }
        ProgressBar bar = (ProgressBar) c.get().findViewById(R.id.av_fast_scan_progress_bar);
        cb.onProgress(55);
        cb.onProgress(40);
        // Progress 55 then 40 leaves the bar at 55, so progress never moves back.
        assertEquals(55, bar.getProgress());

        c.pause();
        // onSuccess while paused only marks the scan finished. The result opens on resume.
        cb.onSuccess();
        waitFor(() -> ReflectionHelpers.<Boolean>getField(c.get(), "scanFinished"));
        assertNull(started(AntiVirusResultActivity.class));
        c.resume();
        assertNotNull(started(AntiVirusResultActivity.class));
        // The real scan is stopped and awaited so that its callbacks cannot reach a later test.
        AvScanner.stop();
        awaitScanEnd();
    }
}
