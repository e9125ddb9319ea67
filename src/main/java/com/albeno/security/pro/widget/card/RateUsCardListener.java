package com.albeno.security.pro.widget.card;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.albeno.global.utils.PrefUtils;

/**
 * 评分卡片: opens the app's store page once and marks the rating as done, which hides the card.
 */
public final class RateUsCardListener implements View.OnClickListener {

    private final Context context;

    public RateUsCardListener(Context context, int resultType) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        PrefUtils.setBoolean(context, "key_show_rate_us", true);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
