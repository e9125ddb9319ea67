/*
 * Robolectric tests for the antivirus settings screen. They cover the two switches saving and
 * reloading, and the ignored-threats list opening and removing an entry. They also cover the
 * database update dialog, both with a server that is down and with a local server serving a newer
 * list. The static helpers share one HTTP server, which every test's teardown stops, and a scan
 * listener whose -9 value means no result yet.
 */
package com.albeno.av.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.albeno.av.R;
import com.albeno.av.lib.AvScanner;
import com.albeno.av.lib.bean.VirusItem;
import com.albeno.av.lib.callback.ScanListener;
import com.albeno.av.lib.helper.AvSettingsHelper;
import com.albeno.av.ui.activity.AvIgnoreListActivity;
import com.albeno.av.ui.activity.AvSettingsActivity;
import com.albeno.av.ui.dialog.UpdateProgressDialog;
import com.albeno.global.utils.SharedPref;
import com.cyroza.engine.scan.cloud.ResultCacheProvider;
import com.sun.net.httpserver.HttpServer;
import com.ui.lib.customview.SwitchButton;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AvSettingsTest {
    static HttpServer server;
    /**
     * JUnit makes a new instance for each test, so this registers the provider again before each
     * test body runs.
     */
    final Application app = start();

    @After
    public void stopServer() {
        stop();
    }

    static void stop() {
        // Does nothing when no server runs, so it can be called before each serve and after every
        // test.
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Android 在进程启动时创建清单里的 ContentProvider,引擎由它取得应用上下文 */
    static Application start() {
        Robolectric.setupContentProvider(ResultCacheProvider.class, "com.albeno.security.pro.cloudscan");
        return RuntimeEnvironment.getApplication();
    }

    /** 本机的静态文件服务器,路径 /db 返回 body;body 为 null 时服务器已关闭 */
    static String serve(Application app, String body) throws IOException {
        // Only one server at a time: any earlier one is stopped first.
        stop();
        // Port 0 lets the system choose a free local port, which is read back below for the prop
        // file.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/db", ex -> {
            byte[] bytes = body.getBytes("UTF-8");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        if (body == null) {
            server.stop(0);
        }
        File dir = new File(app.getFilesDir(), "props");
        dir.mkdirs();
        // The database URL property points at this server's /db path on the chosen port.
        write(new File(dir, "av_db.prop"), "av_db.url=http://127.0.0.1:" + server.getAddress().getPort() + "/db\n");
        // The cloud URL goes to port 1 on the loopback address, so no remote host is contacted.
        write(new File(dir, "cloud_scan.prop"), "cloud.url=http://127.0.0.1:1/\n");
        return body;
    }

    static void write(File file, String text) throws IOException {
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    static AtomicInteger listen() {
        // -9 stands for no finished scan yet; await keeps waiting while it is there.
        AtomicInteger result = new AtomicInteger(-9);
        AvScanner.addScanListener(new ScanListener() {
            public void onScanStart() {}
            public void onProgress(int progress) {}
            public void onScanFinished(int r) { result.set(r); }
        });
        return result;
    }

    static int await(AtomicInteger result) throws InterruptedException {
        // Up to 1000 rounds of idling the main looper and sleeping 10 ms, at least 10 seconds in
        // all; a timeout returns -9.
        for (int i = 0; i < 1000 && result.get() == -9; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    static boolean checked(AvSettingsActivity a, int id) {
        return ((SwitchButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void switchesAreSavedAndReadBack() {
        AvSettingsActivity a = Robolectric.buildActivity(AvSettingsActivity.class).setup().get();
        // With nothing saved, both switches start on.
        assertTrue(checked(a, R.id.av_settings_real_time_switch));
        assertTrue(checked(a, R.id.av_settings_auto_update_switch));
        // Tapping the rows, not the switches, toggles and saves each setting.
        a.findViewById(R.id.av_settings_real_time_layout).performClick();
        a.findViewById(R.id.av_settings_auto_update_db_layout).performClick();
        assertFalse(AvSettingsHelper.isRealTimeProtectionEnabled(app));
        assertFalse(AvSettingsHelper.isAutoUpdateDbEnabled(app));
        // The auto update setting is stored as 0 under its key; -1 would mean it was never
        // written.
        assertEquals(0, SharedPref.getInt(app, "PREF_KEY_DB_AUTO_UPDATE", -1));

        // A second screen reads the saved values back, so they outlived the first screen.
        AvSettingsActivity b = Robolectric.buildActivity(AvSettingsActivity.class).setup().get();
        assertFalse(checked(b, R.id.av_settings_real_time_switch));
        assertFalse(checked(b, R.id.av_settings_auto_update_switch));
        // One more tap turns auto update on again.
        b.findViewById(R.id.av_settings_auto_update_db_layout).performClick();
        assertTrue(AvSettingsHelper.isAutoUpdateDbEnabled(app));
    }

    @Test
    public void ignoredThreatsOpenAndCanBeTakenOff() {
        VirusItem virus = new VirusItem();
        virus.packageName = "com.bad.app";
        virus.appName = "Bad App";
        virus.virusName = "Android.Trojan.X";
        virus.riskLevel = 1;
        // The ignore list gets one entry before the screen opens, so the list has a row to show.
        AvScanner.ignore(app, virus);

        AvSettingsActivity a = Robolectric.buildActivity(AvSettingsActivity.class).setup().get();
        a.findViewById(R.id.av_settings_ignored_threats_layout).performClick();
        // The started intent is taken from the shadow and reused to build the list screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AvIgnoreListActivity.class.getName(), next.getComponent().getClassName());

        AvIgnoreListActivity list = Robolectric.buildActivity(AvIgnoreListActivity.class, next).setup().get();
        // Lets the list bind its rows so that the holder at position 0 exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = list.findViewById(R.id.av_ignore_list);
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(0);
        assertEquals("Bad App", ((TextView) row.itemView.findViewById(R.id.ignore_item_title)).getText().toString());
        // Tapping the row and then the remove button empties both the adapter and the stored
        // ignore list.
        row.itemView.performClick();
        list.findViewById(R.id.av_ignore_list_remove_btn).performClick();
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(AvScanner.getIgnoreList(app).isEmpty());
    }

    @Test
    public void updateDialogButtonClosesTheDialog() throws Exception {
        // A null body leaves the database URL pointing at a closed server, so the update cannot
        // download.
        serve(app, null);
        AvSettingsActivity a = Robolectric.buildActivity(AvSettingsActivity.class).setup().get();
        a.findViewById(R.id.av_settings_check_db_update_layout).performClick();
        UpdateProgressDialog dialog = (UpdateProgressDialog) ShadowDialog.getLatestDialog();
        // The action button alone must close the dialog.
        dialog.actionButton.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void checkUpdateInstallsNewerListAndShowsVersionAndDate() throws Exception {
        // The served list carries a version header of 5 and one package mapped to a virus name.
        serve(app, "#version=5\ncom.example.bad=Test.Bad\n");
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.bad";
        File apk = new File(app.getFilesDir(), "bad.apk");
        // Gives the installed package a real file at its sourceDir.
        write(apk, "apk");
        pkg.applicationInfo = new android.content.pm.ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(pkg);
        // The app's own install time is fixed so that the first date text can be asserted exactly.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime = 1710504000000L;

        ActivityController<AvSettingsActivity> c = Robolectric.buildActivity(AvSettingsActivity.class).setup();
        TextView version = c.get().findViewById(R.id.av_current_version_desc);
        TextView date = c.get().findViewById(R.id.av_db_last_update_date_text);
        assertEquals("Virus database version: 1", version.getText().toString());
        String oldDate = date.getText().toString();
        assertEquals("Last updated: 3/15/24", oldDate);
        // Before the update, the package is not flagged.
        assertNull(AvScanner.scanPackage(app, "com.example.bad"));

        // Registered before the click so that the finished result after the update is not missed.
        AtomicInteger result = listen();
        c.get().findViewById(R.id.av_settings_check_db_update_layout).performClick();
        UpdateProgressDialog dialog = (UpdateProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, await(result));
        // Advances the main looper clock by 10 seconds so that delayed work runs, after which the
        // dialog is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(dialog.isShowing());
        assertEquals(100, dialog.progressBar.getProgress());

        // Pausing and resuming makes the screen read the version and the date again.
        c.pause().resume();
        assertEquals("Virus database version: 5", version.getText().toString());
        assertNotEquals(oldDate, date.getText().toString());
        // The new list now flags the installed package by the name it was served with.
        assertEquals("Test.Bad", AvScanner.scanPackage(app, "com.example.bad").virusName);
    }
}
