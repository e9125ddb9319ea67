/*
 * Stand-in for the com.apus taskmanager SDK, which can't be had here: it lists the running
 * processes through ActivityManager, reports them, then stops the killable non-system ones
 * (in auto mode only those in the background) and reports what it stopped.
 */
package com.apus.taskmanager.processclear;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class ProcessClearer {

    public interface Callback {
        void onReset();

        void onRunningInfo(List<ProcessRunningInfo> infos);

        void onProgress(long cleared, int current, List<ProcessRunningInfo> clearing);

        void onFinished(List<ProcessRunningInfo> infos);
    }

    public boolean autoMode;
    private final Context context;
    private final Callback callback;

    public ProcessClearer(Context context, Callback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    /** Runs on the calling thread when sync, else on a thread of its own. */
    public void start(boolean sync) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                clear();
            }
        };
        if (sync) {
            run.run();
        } else {
            new Thread(run, "process-clear").start();
        }
    }

    private void clear() {
        callback.onReset();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        List<ProcessRunningInfo> running = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                String pkg = process.pkgList != null && process.pkgList.length > 0 ? process.pkgList[0] : process.processName;
                boolean system;
                try {
                    system = (pm.getApplicationInfo(pkg, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                } catch (PackageManager.NameNotFoundException e) {
                    system = false;
                }
                running.add(new ProcessRunningInfo(pkg, system, process.importance, pkg.equals(context.getPackageName())));
            }
        }
        callback.onRunningInfo(running);
        List<ProcessRunningInfo> killed = new ArrayList<>();
        for (ProcessRunningInfo info : running) {
            if (info.isSystem || !info.isKillable()
                    || (autoMode && info.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)) {
                continue;
            }
            am.killBackgroundProcesses(info.packageName);
            killed.add(info);
            callback.onProgress(killed.size(), running.indexOf(info), killed);
        }
        callback.onFinished(killed);
    }
}
