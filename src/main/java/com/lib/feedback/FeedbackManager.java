/*
 * Sends feedback pull and push requests through one Volley queue. The constructor stores the
 * application context and the config, then builds the queue and one retry policy that every
 * request shares. Each call builds a FeedbackRequest, takes its body, wraps it in a PostRequest,
 * tags it "pull" or "push", applies the shared policy, records it in the requests list and
 * enqueues it. Results reach the caller's callback only when that callback is non-null.
 */
package com.lib.feedback;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.lib.feedback.request.FeedbackRequest;
import com.lib.feedback.result.ImageResult;
import com.lib.feedback.result.PullResult;
import com.lib.feedback.result.PushResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈管理
 */
public final class FeedbackManager {

    /**
     * Each request that gets built is appended here before it is enqueued.
     */
    public final List<Request<?>> requests = new ArrayList<>();
    public RetryPolicy retryPolicy;
    public RequestQueue requestQueue;

    public Context context;
    public FeedbackConfig config;

    public String pendingText;

    public FeedbackManager(Context context, FeedbackConfig config) {
        // With a null context every field stays null, so later pull and push calls send nothing.
        if (context == null) return;

        this.context = context.getApplicationContext();
        this.config = config;

        this.requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this.context);
        // With the config defaults of 15000 ms, 0 retries and a 0.5 multiplier, each request is
        // tried once and times out after 15 seconds.
        this.retryPolicy = new DefaultRetryPolicy(this.config.timeoutMs,
                this.config.retryCount, this.config.backoffMultiplier);
    }

    /**
     * 拉取反馈
     *
     * @param callback          结果回调
     */
    public final void pullFeedback(final ResultCallback<PullResult> callback) {
        // The anonymous wrapper lets a null caller callback be passed without a null check later
        // on.
        FeedbackRequest request = new FeedbackRequest(this.context, this.config, new ResultCallback<PullResult>() {

            @Override
            public void onResult(PullResult result) {
                if (callback != null)
                    callback.onResult(result);
            }
        });

        Request<?> volleyRequest = null;
        if (request.config != null) {
            // A null body means no request is built, and the callback is never called.
            String body = request.buildBody();
            if (body != null) {
                volleyRequest = new FeedbackRequest.PostRequest(request, request.config.appId, request, request, body);
            }
        }
        if (volleyRequest != null) {
            volleyRequest.setTag("pull");
            volleyRequest.setRetryPolicy(this.retryPolicy);

            this.requests.add(volleyRequest);
            if (this.requestQueue != null) {
                // If adding to the queue throws, the caller gets an error PullResult, but the
                // request stays in the requests list.
                try {
                    this.requestQueue.add(volleyRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.onResult(new PullResult("Volley Error -->" + e.toString()));
                }
            }
        }
    }

    /**
     * 推送一条反馈
     *
     * @param text              反馈内容
     * @param callback          结果回调
     */
    public final void pushFeedback(String text, ResultCallback<PushResult> callback) {
        // The text becomes the body content, and PushCallback forwards the result.
        FeedbackRequest request = new FeedbackRequest(this.context, this.config, text,
                new PushCallback(this, callback));
        // Unlike pull, push checks the queue before building the body and reports no error if
        // enqueueing throws.
        if (request.config == null || this.requestQueue == null) return;
        String body = request.buildBody();
        if (body == null) return;
        Request<?> volleyRequest = new FeedbackRequest.PostRequest(request, request.config.appId, request, request, body);
        volleyRequest.setTag("push");
        volleyRequest.setRetryPolicy(this.retryPolicy);
        this.requests.add(volleyRequest);
        this.requestQueue.add(volleyRequest);
    }

    /**
     * Forwards each ImageResult to the wrapped callback when that callback is non-null.
     */
    private static final class ImageCallback implements ResultCallback<ImageResult> {

        @Override
        public void onResult(ImageResult result) {
            if (callback != null)
                callback.onResult(result);
        }

        final FeedbackManager manager;
        final ResultCallback callback;
        ImageCallback(FeedbackManager manager, ResultCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }
    }

    /**
     * Forwards each PushResult to the wrapped callback when that callback is non-null.
     */
    private static final class PushCallback implements ResultCallback<PushResult> {

        @Override
        public void onResult(PushResult result) {
            if (callback != null)
                callback.onResult(result);
        }

        final FeedbackManager manager;
        final ResultCallback callback;
        PushCallback(FeedbackManager manager, ResultCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }
    }
}
