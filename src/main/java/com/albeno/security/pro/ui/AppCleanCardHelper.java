package com.albeno.security.pro.ui;

import android.content.Context;

import com.albeno.global.utils.PrefUtils;
import com.albeno.security.pro.R;
import com.albeno.security.pro.widget.card.listener.CardClickListener;
import com.albeno.security.pro.widget.card.model.AppCleanCard;
import com.albeno.security.pro.widget.card.model.ResultCard;
import com.rubbish.cache.scanner.AppCacheScanner;
import com.rubbish.utils.app.AppLabelUtils;

import java.util.Locale;

/**
 * 应用清理卡片: the first installed app of the list whose card was not clicked in the last day,
 * with its cache measured now.
 */
public final class AppCleanCardHelper {

    private static final String[] PACKAGES = {"com.whatsapp", "com.facebook.katana"};

    public static ResultCard fillCard(Context context, AppCleanCard card, CardClickListener listener) {
        int nowMinutes = (int) (System.currentTimeMillis() / 1000 / 60);
        for (String packageName : PACKAGES) {
            String label = AppLabelUtils.getAppName(context, packageName);
            if (label == null || nowMinutes - PrefUtils.getInt(context,
                    "sp_key_app_clean_card_click" + getKeySuffix(packageName), 0) < 24 * 60) {
                continue;
            }
            card.packageName = packageName;
            card.title = String.format(Locale.US, context.getString(R.string.app_clean_wa), label);
            card.update(AppCacheScanner.scan(packageName));
            card.clickListener = listener;
            return card;
        }
        return null;
    }

    public static String getKeySuffix(String packageName) {
        return "_" + packageName;
    }
}
