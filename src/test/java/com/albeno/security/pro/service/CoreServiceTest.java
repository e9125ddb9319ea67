package com.albeno.security.pro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.albeno.global.utils.SharedPref;
import com.cyroza.engine.scan.cloud.ResultCacheProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    private Application app;
    private ShadowApplication shadowApp;
    private ServiceController<CoreService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // Android creates the manifest's providers at process start; this one sets AppContext
        Robolectric.setupContentProvider(ResultCacheProvider.class, "com.albeno.security.pro.cloudscan");
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.other.app", 4242, new String[] {"com.other.app"});
        other.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    private void prop(String file, String line) throws Exception {
        File dir = new File(app.getFilesDir(), "props");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, file), true)) {
            w.write(line + "\n");
        }
    }

    private CoreService start(Intent intent) {
        service = Robolectric.buildService(CoreService.class, intent).create().startCommand(0, 1);
        idle(0);
        return service.get();
    }

    private void command(String action, boolean charging) {
        service.withIntent(new Intent(action).putExtra("charging", charging)).startCommand(0, 2);
        idle(0);
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
            idle(0);
        }
        return false;
    }

    private List<String> started() {
        List<String> actions = new ArrayList<>();
        for (Intent i; (i = shadowApp.getNextStartedService()) != null; ) {
            actions.add(i.getComponent().getShortClassName().replaceAll(".*\\.", "") + ":" + i.getAction());
        }
        return actions;
    }

    private boolean notified(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id) != null;
    }

    private int coreReceivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowApp.getRegisteredReceivers()) {
            n += w.broadcastReceiver.getClass().getName().startsWith(CoreService.class.getName()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void appStartsCoreServiceWhichRunsItsReceiversAndCommands() throws Exception {
        Intent first = shadowApp.getNextStartedService();
        assertEquals(CoreService.class.getName(), first.getComponent().getClassName());
        start(first);
        assertEquals(4, coreReceivers());
        started();

        command("com.albeno.security.pro.SND_ACTIVE", true);
        assertTrue(await(() -> app.getSharedPreferences("venus_activator", 0).contains("last")));
        command("com.albeno.security.pro.CUGD", true);
        assertTrue(SharedPref.getLong(app, "key_guru_last_ping", 0) > 0);
        SharedPref.setLong(app, "key_guru_last_ping", 0);
        command("action_broadcast_upd_dld", true);
        assertTrue(SharedPref.getLong(app, "key_guru_last_ping", 0) > 0);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(299);
        assertFalse(started().contains("FileOperationService:action_create_file_index"));
        idle(1);
        assertTrue(started().contains("FileOperationService:action_create_file_index"));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        List<String> actions = started();
        assertTrue(actions.toString(), actions.containsAll(List.of("FileOperationService:action_cancel_file_index",
                "FileOperationService:action_upload_file_index", "BaseMainService:ACTION_DO_UN_UPLOAD_FILES_CHECK",
                "BaseMainService:ACTION_DO_UPDATE_NOTIFICATION_CHECK")));
        idle(119);
        assertFalse(notified(2102));
        idle(1);
        assertTrue(await(() -> notified(2102)));

        SharedPref.setLong(app, "key_guru_last_ping", 0);
        command("action_broadcast_upd_del", true);
        assertTrue(SharedPref.getLong(app, "key_guru_last_ping", 0) > 0);

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_RESTARTED, Uri.parse("package:com.other.app")));
        idle(0);
        assertEquals(1, app.getSharedPreferences("taskmanager_restarts", 0).getInt("com.other.app", 0));

        service.destroy();
        service = null;
        assertEquals(0, coreReceivers());
    }

    @Test
    public void freshInstallOfTheLauncherIsReportedOnceToTheConfiguredAddress() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger hits = new AtomicInteger();
        CountDownLatch got = new CountDownLatch(1);
        StringBuilder body = new StringBuilder();
        server.createContext("/rt", exchange -> {
            body.append(new String(exchange.getRequestBody().readAllBytes()));
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            got.countDown();
        });
        server.start();
        try {
            for (int i = 1; i <= 4; i++) {
                prop("global_config.prop", "rt.host" + i + "=127.0.0.1:" + server.getAddress().getPort());
            }
            prop("global_config.prop", "rt.path=/rt");
            start(new Intent(app, CoreService.class));
            Uri launcher = Uri.parse("package:com.apusapps.launcher");
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, launcher).putExtra(Intent.EXTRA_REPLACING, true));
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app")));
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, launcher));
            idle(0);
            assertTrue(got.await(10, TimeUnit.SECONDS));
            Thread.sleep(300);
            assertEquals(1, hits.get());
            assertTrue(body.toString(), body.toString().contains("com.apusapps.launcher"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void innerServiceWaits20sUnlessThisVersionStartedItBefore() throws Exception {
        prop("config.prop", "boost_promote_priority=1");
        start(new Intent(app, CoreService.class));
        Thread.sleep(200);
        assertFalse(started().contains("InnerService:null"));
        idle(20);
        assertTrue(await(() -> started().contains("InnerService:null")));
        service.destroy();

        start(new Intent(app, CoreService.class));
        assertTrue(await(() -> started().contains("InnerService:null")));
    }

    @Test
    public void dischargeCountdownRestartsAndStopsWithCharging() throws Exception {
        start(new Intent(app, CoreService.class));
        String charge = "com.gaurdian,security.pro.CHARGE_STATE_CHANGE";
        command(charge, false);
        idle(100);
        command(charge, false);
        idle(100);
        assertFalse(notified(2103));
        idle(20);
        assertTrue(await(() -> notified(2103)));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2103);
        command(charge, false);
        command(charge, true);
        idle(150);
        Thread.sleep(200);
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2103));
    }

    private void run(Class<? extends android.app.Service> cls, String action) {
        Robolectric.buildService(cls, new Intent(app, cls).setAction(action)).create().startCommand(0, 1);
        idle(0);
    }

    @Test
    public void checksNotifyOldDbUpdateItAndUploadTheFileIndex() throws Exception {
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        self.lastUpdateTime = System.currentTimeMillis();
        run(BaseMainService.class, "ACTION_DO_UPDATE_NOTIFICATION_CHECK");
        assertFalse(notified(2002));
        self.lastUpdateTime -= 8 * 24 * 3600 * 1000L;
        run(BaseMainService.class, "ACTION_DO_UPDATE_NOTIFICATION_CHECK");
        assertTrue(notified(2002));
        prop("av_db.prop", "av_db.url=http://127.0.0.1:1/db");
        SharedPref.setInt(app, "PREF_KEY_DB_AUTO_UPDATE", 0);
        run(BaseMainService.class, "ACTION_DO_AUTO_UPDATE_CHECK");
        assertEquals(0, SharedPref.getLong(app, "key_auto_update_check_time", 0));
        SharedPref.setInt(app, "PREF_KEY_DB_AUTO_UPDATE", 1);
        run(BaseMainService.class, "ACTION_DO_AUTO_UPDATE_CHECK");
        assertTrue(SharedPref.getLong(app, "key_auto_update_check_time", 0) > 0);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(Environment.getExternalStorageDirectory(), "docs/a.txt");
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write("hello");
        }
        run(FileOperationService.class, "action_create_file_index");
        File index = FileOperationService.getIndexFile(app);
        assertTrue(await(index::isFile));
        started();
        run(BaseMainService.class, "ACTION_DO_UN_UPLOAD_FILES_CHECK");
        assertEquals(List.of("FileOperationService:action_upload_file_index"), started());
        run(FileOperationService.class, "action_upload_file_index");
        assertTrue(await(() -> !index.exists()));
        File[] sent = new File(app.getFilesDir(), "sdk_outbox").listFiles();
        assertEquals(1, sent.length);
        assertTrue(new String(java.nio.file.Files.readAllBytes(sent[0].toPath())).contains(file.getAbsolutePath() + "\t5\t"));
    }
}
