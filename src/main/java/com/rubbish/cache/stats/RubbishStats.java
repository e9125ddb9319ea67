/*
 * Records one occurrence of the id, as a string, through StatsReporter.
 */
package com.rubbish.cache.stats;

import com.albeno.launcher.stats.StatsReporter;

public final class RubbishStats {
    public static void report(int id) {
        StatsReporter.add(String.valueOf(id), 1);
    }
}
