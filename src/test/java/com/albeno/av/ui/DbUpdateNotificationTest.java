/*
 * Robolectric tests of a database update started from notification 2002. The helper posts the
 * notification, and the test hands its saved broadcast intent to the receiver that the manifest
 * declares for it. It then waits for the update result through AvSettingsTest.listen and await.
 * AvSettingsTest.start, serve and stop supply the application and a stub list server, and each tap
 * is preceded by a serve call that sets what the server returns.
 */
package com.albeno.av.ui;

import static com.albeno.av.ui.AvSettingsTest.await;
import static com.albeno.av.ui.AvSettingsTest.listen;
import static com.albeno.av.ui.AvSettingsTest.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.albeno.av.lib.AvScanner;
import com.albeno.av.lib.helper.AvNotificationHelper;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class DbUpdateNotificationTest {
    /**
     * Comes from AvSettingsTest.start, and stopServer calls the matching stop after each test.
     */
    final Application app = AvSettingsTest.start();
    /**
     * Shadow of the notification manager, so the test can look up posted notifications by id.
     */
    final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @After
    public void stopServer() {
        AvSettingsTest.stop();
    }

    /** 点击通知 2002: 像 Android 一样把广播交给清单里声明的接收者,返回更新结果 */
    int tapUpdateNotification() throws Exception {
        AvNotificationHelper.showUpdateNotification(app);
        Notification n = notifications.getNotification(2002);
        assertNotNull(n);
        // listen is called before the receiver runs, and await later waits on the same holder.
        AtomicInteger result = listen();
        Intent intent = shadowOf(n.contentIntent).getSavedIntent();
        // The saved intent is resolved against the manifest's receivers, and the first match is
        // used. An empty match list would throw here. The class is created by reflection, so it
        // needs a public no-argument constructor.
        ResolveInfo declared = app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0);
        ((BroadcastReceiver) Class.forName(declared.activityInfo.name).newInstance()).onReceive(app, intent);
        // Tapping must also cancel the notification, so looking up id 2002 again finds nothing.
        assertNull(notifications.getNotification(2002));
        return await(result);
    }

    @Test
    public void updateFromNotificationInstallsNewerList() throws Exception {
        // serve returns the served text, which is used below to check the stored file's size.
        String list = serve(app, "#version=7\ncom.example.bad=Test.Bad\n");
        assertEquals(1, tapUpdateNotification());
        assertEquals(7, AvScanner.getDbVersion());
        assertFalse(AvScanner.getDbLastUpdateTime() == 0);
        // The stored database file is as long as the served text, so the list is written as
        // served.
        assertEquals(list.length(), new File(app.getFilesDir(), AvScanner.DB_NAME).length());
    }

    @Test
    public void serverDownOrUnchangedListKeepsTheDatabase() throws Exception {
        // With null served, the update reports -1.
        serve(app, null);
        assertEquals(-1, tapUpdateNotification());
        serve(app, "#version=1\ncom.example.bad=Test.Bad\n");
        // A list with version 1, the version the database keeps below, reports 0.
        assertEquals(0, tapUpdateNotification());
        serve(app, "com.example.bad=Test.Bad\n");
        // A list without a version header reports -1.
        assertEquals(-1, tapUpdateNotification());
        // None of the three taps changed anything: the version stays 1, the update time stays 0
        // and no database file is written.
        assertEquals(1, AvScanner.getDbVersion());
        assertEquals(0, AvScanner.getDbLastUpdateTime());
        assertFalse(new File(app.getFilesDir(), AvScanner.DB_NAME).exists());
    }
}
