/*
 * Counts calls per key in a private preferences file.
 */
package com.android.commonlib.track;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按 key 累计次数,存在自己的 SharedPreferences 里
 */
public final class TrackCounter {
    public static synchronized void increment(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("track_counter", Context.MODE_PRIVATE);
        // A missing key reads as 0, so the first call stores 1; the class lock keeps parallel
        // increments from losing counts.
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).apply();
    }
}
