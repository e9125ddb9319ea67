/*
 * Service that listens for newly added packages while it exists and scans each one off the main
 * thread, posting a threat notification when the scan returns an item. The receiver is registered
 * in onCreate and unregistered in onDestroy. The real-time protection setting is read on every
 * broadcast, so turning it off stops scanning without stopping the service.
 */
package com.albeno.av.ui.rtp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.albeno.av.lib.AvScanner;
import com.albeno.av.lib.bean.VirusItem;
import com.albeno.av.lib.helper.AvNotificationHelper;
import com.albeno.av.lib.helper.AvSettingsHelper;

/**
 * 实时保护: 开启时扫描新安装的应用,发现威胁即通知
 */
public class RtpService extends Service {
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getData() == null || !AvSettingsHelper.isRealTimeProtectionEnabled(context)) {
                return;
            }
            // For a package: URI, the scheme-specific part is the bare package name.
            final String packageName = intent.getData().getSchemeSpecificPart();
            // onReceive runs on the main thread, so the scan gets its own thread.
            new Thread() {
                @Override
                public void run() {
                    VirusItem item = AvScanner.scanPackage(context, packageName);
                    if (item != null) {
                        AvNotificationHelper.showThreatNotification(context, item);
                    }
                }
            }.start();
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, RtpService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI; without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(packageReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
