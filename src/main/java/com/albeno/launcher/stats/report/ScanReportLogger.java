/*
 * Turns scan results and feature entries into "|"-joined counter keys for StatsReporter.
 */
package com.albeno.launcher.stats.report;

import android.content.Context;

import com.albeno.launcher.stats.StatsReporter;

/**
 * 功能入口和扫描结果的记录,字段用 "|" 连成一个 key
 */
public final class ScanReportLogger {
    public static void log(Context context, String type, String result, long duration, boolean cloud, String state) {
        StatsReporter.add(join(type, result, String.valueOf(cloud), state), 1);
        // A second key per type adds the duration, cast to int, as its count, so time totals build
        // up under that key.
        StatsReporter.add(join(type, "duration"), (int) duration);
    }

    public static void report(String... fields) {
        StatsReporter.add(join(fields), 1);
    }

    private static String join(String... fields) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                sb.append('|');
            }
            // A null field leaves an empty slot: join("a", null, "c") gives "a||c".
            if (fields[i] != null) {
                sb.append(fields[i]);
            }
        }
        return sb.toString();
    }
}
