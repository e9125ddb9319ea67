/*
 * Adapts a Volley JSON request's two outcomes into one callback: a parsed reply becomes a
 * QuestionResult built with the context, and a failure becomes a QuestionResult holding only an
 * error message. A null callback drops both. The two static helpers read the default locale's
 * codes, for example "en" and "US" under Locale.US; either code can be empty.
 */
package com.lib.feedback.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lib.feedback.ResultCallback;
import com.lib.feedback.result.QuestionResult;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 问卷请求的监听: 把服务器的应答或错误转成 QuestionResult 交给 callback
 */
public final class QuestionFetcher implements Response.Listener<JSONObject>, Response.ErrorListener {

    public final Context context;
    public final ResultCallback callback;

    public QuestionFetcher(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    @Override
    public void onResponse(JSONObject response) {
        if (callback != null) {
            callback.onResult(new QuestionResult(context, response));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (callback != null) {
            callback.onResult(new QuestionResult("Volley Error -->" + error));
        }
    }
}
