/*
 * Stand-in for the org.stats.store SDK, which can't be had here: it keeps each saved record, by
 * key, in a preferences file of its own, where the real SDK would queue it for upload.
 */
package org.stats.store;

import android.content.Context;

import org.json.JSONObject;

public final class StatsStore {

    private final Context context;

    private StatsStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static StatsStore getInstance(Context context) {
        return new StatsStore(context);
    }

    public void save(String key, JSONObject value) {
        context.getSharedPreferences("stats_store", Context.MODE_PRIVATE).edit().putString(key, value.toString()).apply();
    }
}
