/*
 * Stand-in for the com.apus taskmanager SDK, which can't be had here: one running process as
 * ActivityManager lists it.
 */
package com.apus.taskmanager.processclear;

public final class ProcessRunningInfo {

    public final String packageName;
    public final boolean isSystem;
    final int importance;
    final boolean self;

    ProcessRunningInfo(String packageName, boolean isSystem, int importance, boolean self) {
        this.packageName = packageName;
        this.isSystem = isSystem;
        this.importance = importance;
        this.self = self;
    }

    /** Not this app, and no more important than a service process. */
    public boolean isKillable() {
        return !self && importance >= android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
    }
}
