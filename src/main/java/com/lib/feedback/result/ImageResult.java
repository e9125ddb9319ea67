/*
 * Parses a JSON response string into log id, error code, message and data. The result counts as a
 * success only when the error code string is "0". On success, toString lists the fields; otherwise
 * it returns the raw text.
 */
package com.lib.feedback.result;

import org.json.JSONObject;

/**
 * <code>ImageResult</code>
 * <p/>
 * 图片请求结果
 */
public final class ImageResult extends BaseResult {

    // log_id:响应标记
    private String logId;
    // error_code:错误码
    private String errorCode;
    // error_msg:相关错误消息
    private String errorMsg;

    // data:返回的数据
    public String data;

    public ImageResult(String rawJson) {
        super(rawJson);
        try {
            // Keys are read in order, so a missing key stops parsing at that point; e.g. a missing
            // error_msg leaves both errorMsg and data null. Text that is not valid JSON leaves
            // every field null, and isSuccess then returns false.
            final JSONObject obj = new JSONObject(rawJson);
            this.logId = obj.getString("log_id");
            this.errorCode = obj.getString("error_code");
            this.errorMsg = obj.getString("error_msg");
            this.data = obj.getString("data");
        } catch (Exception e) {
            // 解析失败时保留已解析的字段
        }
    }

    public final boolean isSuccess() {
        return "0".equals(errorCode);
    }

    @Override
    public final String toString() {
        if (isSuccess()) {
            return "FeedbackImageResult{" +
                    ", log_id='" + logId + '\'' +
                    ", error_code='" + errorCode + '\'' +
                    ", error_msg='" + errorMsg + '\'' +
                    ", data='" + data + '\'' +
                    '}';
        } else {
            return rawJson;
        }
    }
}
