/*
 * Static helpers shared by the fast and full scan tests. cloud registers the cloud cache provider,
 * starts a stub verdict server and writes the prop file that points the app at it, so it must run
 * before a scan starts. install registers fake packages whose apk is a small file, and write
 * creates test files. waitFor, started and awaitStarted poll the main looper and the recorded
 * activity starts.
 */
package com.albeno.av.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.albeno.av.lib.AvScanner;
import com.cyroza.engine.scan.cloud.ResultCacheProvider;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudScanServer;

/** Set-up shared by the scan tests. */
final class ScanTests {
    /**
     * Package the tests install and expect the scan to report as a threat.
     */
    static final String LISTED = "com.fake.flashplayer.update";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static CloudScanServer cloud() throws Exception {
        // Android creates the manifest's providers at process start; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(ResultCacheProvider.class, "com.albeno.security.pro.cloudscan");
        CloudScanServer server = new CloudScanServer();
        // The app reads cloud.url from this prop file, so scans ask the stub server.
        write(new File(app().getFilesDir(), "props/cloud_scan.prop"), "cloud.url=" + server.url() + "\n");
        return server;
    }

    /**
     * Creates missing parent directories, overwrites any existing file and returns it so callers
     * can chain.
     */
    static File write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            w.write(text);
        }
        return f;
    }

    static void install(String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The apk is a cache file named after the package and containing that name. The full scan
        // reports the package by this path.
        info.applicationInfo.sourceDir = write(new File(app().getCacheDir(), pkg + ".apk"), pkg).getPath();
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /**
     * Up to 2000 rounds, each sleeping 10 ms for background threads and advancing the main looper
     * by 50 ms. That is about 20 s of real time and 100 s of looper time. The final assert fails
     * the test on timeout.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The scanner's last run has ended (status no longer 1): none of its callbacks can reach a later test. */
    static void awaitScanEnd() throws Exception {
        waitFor(() -> AvScanner.getScanStatus(app()) != 1);
    }

    static Intent started(Class<?> cls) {
        // Drains recorded activity starts until one matches. Non-matching intents before it are
        // lost, and when none match, all are consumed and null is returned.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    static Intent awaitStarted(Class<?> cls) throws Exception {
        Intent[] i = new Intent[1];
        // started consumes what it reads, so the array keeps the intent once found and later
        // checks do not call started again.
        waitFor(() -> i[0] != null || (i[0] = started(cls)) != null);
        return i[0];
    }
}
