/*
 * Parses the response to sending feedback. When error_code is "0" and data is present, it reads
 * the feedback id and the check timings and stores them in the "feedbackinfo" preferences. The
 * JSON constructor records the send time in every case, even when parsing fails or the server
 * reports an error. isSuccess depends only on the error code string.
 */
package com.lib.feedback.result;

import android.content.Context;

import org.interlaken.common.prefs.PrefUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code>PushResult</code>
 * <p/>
 * 推送给后台服务器结果反馈
 */
public final class PushResult extends BaseResult {

    // error_code:错误码
    private String errorCode;
    // error_msg:相关错误消息
    private String errorMsg;
    // log_id:响应标记
    private String logId;
    // data:获取data内消息
    // feedback_id:反馈ID
    private int feedbackId;

    // interval_time:检查间隔
    private int intervalTime;

    // stage_time:阶段时间
    private int stageTime;

    /**
     * Sets no fields and stores nothing, so isSuccess returns false.
     */
    public PushResult(String rawJson) {
        super(rawJson);
    }

    public PushResult(Context cxt, JSONObject obj) {
        super(cxt, obj);
        try {
            this.errorCode = obj.getString("error_code");
            this.errorMsg = obj.getString("error_msg");
            this.logId = obj.getString("log_id");
            // data is optional; without it the id and timings stay 0 and the stored ones are kept.
            if (isSuccess() && obj.has("data")) {
                JSONObject data = obj.getJSONObject("data");
                if (data != null) {
                    this.feedbackId = data.getInt("feedback_id");
                    this.intervalTime = data.getInt("interval_time");
                    this.stageTime = data.getInt("stage_time");
                    // 存储消息
                    PrefUtils.putInt("feedbackinfo", context, "fb_id", this.feedbackId);
                    PrefUtils.putInt("feedbackinfo", context, "fb_ck_interval", this.intervalTime);
                    PrefUtils.putInt("feedbackinfo", context, "fb_ck_stage", this.stageTime);
                }
            }
        } catch (JSONException e) {
            // 解析失败时保留已解析的字段
        }
        // This is written after the try block, so each response object updates fb_send_time,
        // whatever its error code.
        PrefUtils.putLong("feedbackinfo", context, "fb_send_time", System.currentTimeMillis());
    }

    public final boolean isSuccess() {
        return "0".equals(errorCode);
    }

    @Override
    public final String toString() {
        return "FeedbackPushResult{" +
                "errCode='" + errorCode + '\'' +
                ", errMsg='" + errorMsg + '\'' +
                ", logId='" + logId + '\'' +
                ", feedbackId=" + feedbackId +
                ", interval=" + intervalTime +
                ", stageTime=" + stageTime +
                '}';
    }
}
