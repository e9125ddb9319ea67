/*
 * Lets callers put values into a JSONObject without a try block, because the checked exception is
 * caught here.
 */
package com.albeno.security.pro.common;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    /**
     * put 失败(如 NaN)时忽略该字段
     */
    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
        }
    }
}
