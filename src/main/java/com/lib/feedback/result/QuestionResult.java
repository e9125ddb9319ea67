/*
 * Parses the questionnaire response: the error code, and from data the link and a Base64-encoded
 * title. The questionnaire is flagged for display only when both the link and the decoded title
 * are non-empty. Any parse failure leaves the flag false.
 */
package com.lib.feedback.result;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONObject;

/**
 * <code>QuestionResult</code>
 * <p/>
 * 请求满意度调查的结果
 */
public final class QuestionResult extends BaseResult {

    public String url;
    public String title;
    public boolean shouldShowQuestionnaire;
    /**
     * Stays -1 for results built from a bare string, which QuestionRequester treats as failures.
     */
    public int errorCode=-1;

    public QuestionResult(Context cxt, JSONObject obj){
        super(cxt, obj);

        try {
            this.errorCode = obj.getInt("error_code");
            if(obj.has("data")){
                JSONObject data = obj.getJSONObject("data");
                this.url = data.getString("url");
                this.title = data.getString("title");
                // Base64解码
                this.title = new String(Base64.decode(this.title, Base64.NO_WRAP), "utf-8");
            }

            Uri.parse(url);
            // This does not depend on errorCode, so QuestionRequester checks both the code and
            // this flag.
            if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)){
                shouldShowQuestionnaire = true;
            }


        } catch (Exception e) {
            // 解析失败时不显示问卷
        }
    }


    public QuestionResult(String rawJson) {
        super(rawJson);
    }

    @Override
    public final String toString() {
        return "QuestionResult{" +
                "errCode='" + errorCode + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", shouldShowQuestionnaire=" + shouldShowQuestionnaire +
                '}';
    }
}
