package com.lib.feedback.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POSTs the body of a FeedbackRequest to its url, with the app id as a header.
 */
public final class FeedbackRequest$1 extends StringRequest {

    final FeedbackRequest request;
    final String appId;
    final String body;

    public FeedbackRequest$1(FeedbackRequest request, String appId, Response.Listener<String> listener,
                             Response.ErrorListener errorListener, String body) {
        super(Request.Method.POST, request.url(), listener, errorListener);
        this.request = request;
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
        Map<String, String> headers = new HashMap<>();
        headers.put("X-App-Id", appId);
        return headers;
    }
}
