package com.albeno.security.pro.feedback;

import android.content.Context;

import com.config.prop.reader.PropReader;
import com.lib.feedback.FeedbackConfig;
import com.lib.feedback.FeedbackManager;

/**
 * 反馈服务器的配置,取自 feedback.prop
 */
public final class FeedbackSettings {

    private static final String PROP = "feedback.prop";

    public static FeedbackManager newManager(Context context) {
        FeedbackConfig config = new FeedbackConfig(
                PropReader.getString(context, PROP, "feedback.app_id", null),
                PropReader.getString(context, PROP, "feedback.secret", null),
                PropReader.getString(context, PROP, "feedback.tag", null),
                PropReader.getString(context, PROP, "feedback.url", null),
                PropReader.getString(context, PROP, "feedback.endpoint", null));
        return new FeedbackManager(context, config);
    }
}
