/*
 * Both methods add one to the stats counter named applock_ followed by the id.
 */
package com.doit.aar.applock.track;

import com.albeno.launcher.stats.StatsReporter;

public final class AppLockTracker {
    public static void report(int id) {
        StatsReporter.add("applock_" + id, 1);
    }

    public static void log(int id) {
        StatsReporter.add("applock_" + id, 1);
    }
}
