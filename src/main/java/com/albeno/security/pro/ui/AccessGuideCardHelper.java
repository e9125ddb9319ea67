package com.albeno.security.pro.ui;

import android.content.Context;

import com.albeno.security.pro.R;
import com.albeno.security.pro.widget.card.model.AccessGuideCard;
import com.albeno.security.pro.widget.card.model.ResultCard;
import com.apus.accessibility.monitor.AccessibilityMonitor;
import com.apus.accessibility.monitor.AccessibilityUtils;

/**
 * 辅助功能引导卡片: only where accessibility boosting is supported, and unless forced, only while
 * the app's accessibility service is off.
 */
public final class AccessGuideCardHelper {

    public static ResultCard build(Context context, AccessGuideCard card, boolean forced) {
        if (!AccessibilityUtils.isSupported() || (!forced && new AccessibilityMonitor(context).isEnabled())) {
            return null;
        }
        card.title = context.getString(R.string.boost_result_tip_title_for_accessibility);
        return card;
    }
}
