/*
 * Builds, signs and answers one feedback call: a pull of replies, or a push of the given text.
 * Whether text is null picks the result type at every step. A push gets a PushResult and a pull
 * gets a PullResult, each made from the parsed JSON on success, or from a message string when the
 * reply is not JSON or the request fails. PostRequest sends a body string to a request's url() as
 * JSON with an app id header.
 */
package com.lib.feedback.request;

import android.content.Context;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lib.feedback.FeedbackConfig;
import com.lib.feedback.ResultCallback;
import com.lib.feedback.result.PullResult;
import com.lib.feedback.result.PushResult;
import com.lib.feedback.result.Result;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.interlaken.common.prefs.PrefUtils;
import org.json.JSONObject;

/**
 * 反馈请求: 拉取回复,或推送一条反馈(text 不为空时)
 */
public final class FeedbackRequest implements Response.Listener<String>, Response.ErrorListener {

    public final Context context;
    public final FeedbackConfig config;
    /**
     * Null for a pull and set for a push; it is the only thing that tells the two modes apart.
     */
    final String text;
    /**
     * Raw type so either constructor's typed callback fits here.
     */
    private final ResultCallback callback;

    public FeedbackRequest(Context context, FeedbackConfig config, ResultCallback<PullResult> callback) {
        this.context = context;
        this.config = config;
        this.text = null;
        this.callback = callback;
    }

    public FeedbackRequest(Context context, FeedbackConfig config, String text, ResultCallback<PushResult> callback) {
        this.context = context;
        this.config = config;
        this.text = text;
        this.callback = callback;
    }

    /**
     * The two parts are joined as they are, with no slash added between them.
     */
    public final String url() {
        return config.baseUrl + config.endpoint;
    }

    /**
     * 请求体(JSON),签名为 md5(app_id + time + app_secret);无法构建时返回 null
     */
    public final String buildBody() {
        try {
            // Read once so the time field and the signed string carry the same value: appId "a",
            // time 1000 and secret "s" sign md5("a1000s").
            long time = System.currentTimeMillis();
            JSONObject body = new JSONObject();
            body.put("app_id", config.appId);
            body.put("tag", config.tag);
            body.put("version", config.version);
            body.put("flags", config.flags);
            // The stored feedback id, 0 when none has been saved.
            body.put("feedback_id", PrefUtils.getInt("feedbackinfo", context, "fb_id", 0));
            body.put("time", time);
            body.put("sign", md5(config.appId + time + config.appSecret));
            if (text != null) {
                // The text goes as UTF-8 bytes in Base64 without line breaks, so "hi" becomes
                // "aGk=".
                body.put("c", Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP));
            }
            return body.toString();
        } catch (Exception e) {
            // Any failure, from JSON or from encoding, yields null rather than a partial body.
            return null;
        }
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            // Two lower-case hex digits per byte; a negative byte such as -1 prints as "ff", so
            // the 16-byte digest gives 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Override
    public void onResponse(String response) {
        JSONObject obj;
        try {
            obj = new JSONObject(response);
        } catch (Exception e) {
            // A reply that is not JSON still reaches the callback, as a result built from the raw
            // text.
            onResult(text != null ? new PushResult(response) : new PullResult(response));
            return;
        }
        onResult(text != null ? new PushResult(context, obj) : new PullResult(context, obj));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String msg = "Volley Error -->" + error;
        onResult(text != null ? new PushResult(msg) : new PullResult(msg));
    }

    private void onResult(Result result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * POSTs the body of a FeedbackRequest to its url, with the app id as a header.
     */
    public static final class PostRequest extends StringRequest {

        final String appId;
        final String body;

        public PostRequest(FeedbackRequest request, String appId, Response.Listener<String> listener,
                           Response.ErrorListener errorListener, String body) {
            super(Request.Method.POST, request.url(), listener, errorListener);
            this.appId = appId;
            this.body = body;
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            try {
                return body.getBytes("UTF-8");
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Only X-App-Id is returned; no headers from the parent class are kept.
            Map<String, String> headers = new HashMap<>();
            headers.put("X-App-Id", appId);
            return headers;
        }
    }
}
