/*
 * Robolectric tests of the full scan screen, run against the stub cloud server. setUp marks the
 * disclaimer accepted unless a test resets it. Tests write files to external storage and install
 * packages, then check that threats are listed by path and that the result screen opens. They also
 * check that back shows a stop dialog whose text carries the threat count, that stopping opens the
 * result only when threats were found, and that a destroyed screen removes its callback from
 * AvScanner.
 */
package com.albeno.av.ui;

import static com.albeno.av.ui.ScanTests.*;
import static org.junit.Assert.*;

import android.os.Environment;
import android.widget.TextView;

import com.albeno.av.R;
import com.albeno.av.lib.AvScanner;
import com.albeno.av.lib.bean.VirusItem;
import com.albeno.av.lib.callback.ScanCallback;
import com.albeno.av.lib.pref.PrefUtil;
import com.albeno.av.ui.activity.AvDisclaimerActivity;
import com.albeno.av.ui.activity.AvFullScanActivity;
import com.albeno.av.ui.dialog.StopScanDialog;
import com.antivirus.AntiVirusResultActivity;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.cloud.CloudScanServer;

@RunWith(RobolectricTestRunner.class)
public class FullScanTest {
    /**
     * Text of the stop dialog. When threats were found, it is prefixed with their count, as the
     * second back test shows.
     */
    private static final String ALERT = "Stop scanning? Your device may not be fully protected.";
    private CloudScanServer server;

    @Before
    public void setUp() throws Exception {
        server = cloud();
        // A value of 1 lets start go straight to the scan screen without the disclaimer.
        PrefUtil.putInt(app(), "PREF_KEY_DISCLAIMER_ACCEPTED", 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AvFullScanActivity startScan() {
        AvFullScanActivity.start(app());
        return Robolectric.buildActivity(AvFullScanActivity.class, started(AvFullScanActivity.class)).setup().get();
    }

    @Test
    public void filesAndAppsScannedThreatsByPathThenResult() throws Exception {
        install(LISTED);
        // This file's content is expected to be reported as a threat, while notes.txt is not.
        File sample = write(new File(Environment.getExternalStorageDirectory(), "Download/sample.bin"),
                "cyroza-local-sample-infected\n");
        write(new File(Environment.getExternalStorageDirectory(), "Download/notes.txt"), "clean\n");
        AvFullScanActivity a = startScan();
        assertEquals("full_scan", awaitStarted(AntiVirusResultActivity.class).getStringExtra("extra_from"));

        List<String> paths = AvScanner.getVirusItems().stream().map(v -> v.path).collect(Collectors.toList());
        // The installed package is reported by its sourceDir, the apk file that install wrote in
        // the cache directory.
        assertTrue(paths.containsAll(List.of(sample.getPath(), app().getCacheDir() + "/" + LISTED + ".apk")));
        // Two threats: the sample file and the LISTED apk.
        assertEquals("2 threats detected", text(a, R.id.av_full_scan_threats));
        assertTrue(text(a, R.id.av_full_scan_file_name).startsWith("Scanning: "));
        assertTrue(text(a, R.id.av_full_scan_file_count).matches("[3-9]\\d* files scanned"));
    }

    @Test
    public void fullScanRowRunsTheFullScanAfterTheDisclaimer() {
        PrefUtil.putInt(app(), "PREF_KEY_DISCLAIMER_ACCEPTED", 0);
        AvFullScanActivity.start(app());
        Robolectric.buildActivity(AvDisclaimerActivity.class, started(AvDisclaimerActivity.class)).setup().get()
                .findViewById(R.id.av_disclaimer_accept).performClick();
        assertNotNull(started(AvFullScanActivity.class));
    }

    private static String text(AvFullScanActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Presses back, expects a showing StopScanDialog with the given text, clicks its stop button,
     * and expects the screen to finish.
     */
    private static void back(AvFullScanActivity a, String expected) {
        a.onBackPressed();
        StopScanDialog d = (StopScanDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(expected, d.contentText.getText().toString());
        d.findViewById(R.id.av_stop_scan_alert_stop).performClick();
        assertTrue(a.isFinishing());
    }

    /** The scan has asked the cloud (more than n asks so far) and its start has reached the scanner (status 1). */
    private void scanning(int n) throws Exception {
        waitFor(() -> server.scans() > n && AvScanner.getScanStatus(app()) == 1);
    }

    @Test
    public void backAsksWithThreatCountThenStopOpensResultOnlyWithThreats() throws Exception {
        server.setDelay(5000);
        AvFullScanActivity a = startScan();
        // Waits for the first cloud ask with status 1, so back lands mid-scan.
        scanning(0);
        back(a, ALERT);
        awaitScanEnd();
        // No threats were found before stopping, so no result screen opens.
        assertNull(started(AntiVirusResultActivity.class));

        // Ask count so far, so scanning can tell this second scan's asks apart from the first's.
        int asked = server.scans();
        // a file the first scan has not seen (its verdicts are cached), so this scan waits on the cloud too
        write(new File(Environment.getExternalStorageDirectory(), "Download/new.txt"), "new\n");
        a = startScan();
        scanning(asked);
        ScanCallback cb = ReflectionHelpers.getField(a, "scanCallback");
        // Three reports for two distinct paths. The dialog below says 2, so threats are counted
        // once per path.
        for (String path : new String[]{"/sdcard/a.apk", "/sdcard/a.apk", "/sdcard/b.apk"}) {
            VirusItem v = new VirusItem();
            v.path = path;
            cb.onVirusFound(v);
        }
        back(a, "2 threats detected. " + ALERT);
        // With threats found, stopping opens the result screen.
        assertNotNull(started(AntiVirusResultActivity.class));
        awaitScanEnd();
    }

    @Test
    public void destroyedScreenNoLongerListensToTheScan() throws Exception {
        server.setDelay(5000);
        AvFullScanActivity.start(app());
        ActivityController<AvFullScanActivity> c =
                Robolectric.buildActivity(AvFullScanActivity.class, started(AvFullScanActivity.class)).setup();
        scanning(0);
        // After the full teardown, the screen's callback must no longer be in AvScanner's static
        // callbacks set.
        c.pause().stop().destroy();
        Set<?> callbacks = ReflectionHelpers.getStaticField(AvScanner.class, "callbacks");
        assertFalse(callbacks.contains(ReflectionHelpers.getField(c.get(), "scanCallback")));
        // The scan left running is stopped and awaited so it cannot reach a later test.
        AvScanner.stop();
        awaitScanEnd();
    }
}
