package com.lib.feedback;

import com.lib.feedback.result.Result;

/**
 * 结果回调
 */
public interface ResultCallback<T extends Result> {

    /**
     * 获取到结果
     *
     * @param result    结果
     */
    void onResult(T result);
}
