/*
 * Stand-in for the org.venus activation SDK, which can't be had here: at most one activation a
 * day; doActivate keeps the activation it would send (version, product, stats) and its time in a
 * preferences file of its own.
 */
package org.venus;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class Activator {

    private static final long INTERVAL = 24 * 60 * 60 * 1000L;

    public String clientVersionName;
    public int productId;
    public int isPad;
    public List<String> statDataList;
    private final SharedPreferences prefs;

    public Activator(Context context) {
        prefs = context.getSharedPreferences("venus_activator", Context.MODE_PRIVATE);
    }

    public boolean shouldActivate() {
        return Math.abs(System.currentTimeMillis() - prefs.getLong("last_time", 0)) >= INTERVAL;
    }

    public void doActivate() throws JSONException {
        JSONObject activation = new JSONObject().put("version", clientVersionName).put("product", productId)
                .put("pad", isPad).put("stats", new JSONArray(statDataList));
        prefs.edit().putString("last", activation.toString()).putLong("last_time", System.currentTimeMillis()).apply();
    }
}
