/*
 * Handles the antivirus notification broadcast. For the database-update action it registers a scan
 * listener that reloads the scanner when a run finishes, starts the database update task, logs a
 * stats event and shows a toast. For every non-null broadcast, whatever its action, it then
 * cancels notification 2002.
 */
package com.albeno.av.ui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.commonlib.utils.ToastUtil;
import com.albeno.av.lib.AvScanner;
import com.albeno.av.lib.callback.ScanListener;
import com.albeno.av.lib.helper.AvNotificationHelper;
import com.albeno.av.lib.helper.DbUpdateTask;
import com.albeno.launcher.stats.StatsReporter;

public class NotificationReceiver extends BroadcastReceiver {
    static Context appContext;
    @Override
    public void onReceive(Context context, Intent intent) {
        if(context == null || intent == null) return;
        // The listener below runs later and reads this static field, so it always sees the context
        // of the most recent broadcast.
        appContext = context;
        if("INTENT_ACTION_AV_UPDATE".equals(intent.getAction())){
            AvScanner.addScanListener(new ScanListener() {
                @Override
                public final void onScanStart() {

                }

                @Override
                public final void onProgress(int progress) {

                }

                @Override
                public final void onScanFinished(int result) {
                    // A result of -1 does nothing, 0 only reloads, and any other value clears the
                    // notification before reloading.
                    switch (result) {
                        case -1:
                            break;
                        case 0:
                            AvScanner.reload(appContext);
                            break;
                        default:
                            AvNotificationHelper.clearNotification(appContext);
                            AvScanner.reload(appContext);
                            break;
                    }
                }
            });
            new DbUpdateTask(context).execute();
            StatsReporter.logEvent(context, 10360, 1);
            ToastUtil.show(Toast.makeText(context, "Updating database", Toast.LENGTH_SHORT));
        }
        // clear notification
        NotificationManager notificationManager = AvNotificationHelper.getNotificationManager(context);
        // This runs for every non-null broadcast, not only the update action.
        notificationManager.cancel(2002);
    }
}
