package com.lib.feedback;

import com.lib.feedback.result.ImageResult;

/**
 * Forwards image results to the wrapped callback; a null callback drops them.
 */
public final class FeedbackManager$1 implements ResultCallback<ImageResult> {

    @Override
    public void onResult(ImageResult result) {
        if (callback != null)
            callback.onResult(result);
    }

    final FeedbackManager manager;
    final ResultCallback callback;
    public FeedbackManager$1(FeedbackManager manager, ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }
}
