/*
 * Keeps in-memory counters keyed by string. Each entry point either adds through add or sets a
 * state flag, always under the map's lock. collectStatData turns the counters into lines.
 */
package com.albeno.launcher.stats;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计事件先记在进程内,collectStatData 取出后清空
 */
public final class StatsReporter {
    /**
     * Insertion order is kept, so collected lines come out in the order their keys first appeared.
     */
    private static final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    /**
     * 给没有 Context 的统计类共用
     */
    public static void add(String key, int count) {
        synchronized (counts) {
            Integer old = counts.get(key);
            // A new key starts at count. For example, add("7", 2) followed by add("7", 3) leaves
            // 5.
            counts.put(key, old == null ? count : old + count);
        }
    }

    public static void report(Context context, int id, int count) {
        add(String.valueOf(id), count);
    }

    public static void logEvent(Context context, int id, int count) {
        add(String.valueOf(id), count);
    }

    public static void log(Context context, int id) {
        add(String.valueOf(id), 1);
    }

    public static void log(Context context, int id, int count) {
        add(String.valueOf(id), count);
    }

    public static void reportEvent(Context context, int id) {
        add(String.valueOf(id), 1);
    }

    public static void reportShow(Context context, int id) {
        // Show counts use a show_ prefix, so they never mix with the plain id key.
        add("show_" + id, 1);
    }

    /**
     * 状态只记是否出现过,不累加
     */
    public static void reportState(Context context, int id) {
        synchronized (counts) {
            counts.put("state_" + id, 1);
        }
    }

    /**
     * 每条为 "key=count"
     */
    public static void collectStatData(Context context, List<String> out) {
        synchronized (counts) {
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                out.add(e.getKey() + "=" + e.getValue());
            }
            // The map is cleared under the same lock as the copy, so no increment can land between
            // reading and clearing.
            counts.clear();
        }
    }
}
