package com.lib.feedback;

import com.lib.feedback.result.PushResult;

/**
 * Forwards push results to the wrapped callback; a null callback drops them.
 */
public final class FeedbackManager$3 implements ResultCallback<PushResult> {

    @Override
    public void onResult(PushResult result) {
        if (callback != null)
            callback.onResult(result);
    }

    final FeedbackManager manager;
    final ResultCallback callback;
    public FeedbackManager$3(FeedbackManager manager, ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }
}
