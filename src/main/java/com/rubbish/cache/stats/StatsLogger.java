/*
 * Increments StatsReporter by 1 under the id's decimal string.
 */
package com.rubbish.cache.stats;

import com.albeno.launcher.stats.StatsReporter;

public final class StatsLogger {
    public static void log(int id) {
        StatsReporter.add(String.valueOf(id), 1);
    }
}
