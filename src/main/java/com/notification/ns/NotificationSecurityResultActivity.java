/*
 * Result screen for the notification security flow, reached through result type 309, that lists
 * cards around the cleared count from the intent. A loaded recommend card stands alone with the
 * count in its title. Otherwise a header with the security image leads, followed in that order by
 * optional emergency or native ads and then the common, app clean, locker, boost tip, app lock,
 * rate and feedback cards.
 */
package com.notification.ns;

import android.content.Intent;

import com.cloud.config.prop.FloatProps;
import com.albeno.global.utils.PossibilityUtils;
import com.albeno.security.pro.ui.CommonResultActivity;
import com.albeno.security.pro.widget.card.CardAdapter;
import com.albeno.security.pro.widget.card.model.AppCleanCard;
import com.albeno.security.pro.widget.card.model.AppLockCard;
import com.albeno.security.pro.widget.card.model.HeaderCard;
import com.albeno.security.pro.widget.card.model.NativeAdCard;
import com.albeno.security.pro.widget.card.model.RateUsCard;
import com.albeno.security.pro.widget.card.model.RecommendCard;
import com.albeno.security.pro.widget.card.model.ResultCard;
import com.albeno.security.pro.widget.card.model.SmartLockerCard;
import com.lib.notification.R;
import com.rubbish.cache.stats.StatsLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NotificationSecurityResultActivity extends CommonResultActivity {

    private int clearedCount = 0;
    /**
     * True only after the recommend card path has replaced the header card.
     */
    private boolean headerReplaced;

    @Override
    protected final void onIntent(Intent intent) {
        // A missing count extra defaults to 0.
        clearedCount = intent.getIntExtra("count", 0);
    }

    @Override
    public final int getResultType() {
        return 309;
    }

    @Override
    public final void refreshCards() {
        // Cards are built only into a null or empty list; an existing list survives later
        // refreshes.
        if (cards != null && !cards.isEmpty()) {
            return;
        }
        cards = new ArrayList<>();
        if (cards == null) {
            cards = new ArrayList<>();
        }
        else {
            cards.clear();
        }
        List<RecommendCard> recommendCards = loadRecommendCards();
        RecommendCard recommendCard = null;
        if (recommendCards != null && !recommendCards.isEmpty()) {
            recommendCard = recommendCards.get(0);
        }
        if (recommendCard != null) {
            // Example: with 3 cleared, the format receives the string 3 under Locale.US, so the
            // title shows that number.
            recommendCard.title = String.format(Locale.US, getString(R.string.string_cleared_message_result), String.valueOf(clearedCount));
            cards.add(recommendCard);
            headerReplaced = true;
            return;
        }

        HeaderCard headerCard = new HeaderCard();
        headerCard.title = String.format(Locale.US, getString(R.string.string_cleared_message_result), String.valueOf(clearedCount));
        // The image is qualified with the app's R because the imported R is the notification
        // library's, which supplies the title string.
        headerCard.headerImageRes = com.albeno.security.ng.R.drawable.bg_header_img_ns;
        headerCard.style = CardAdapter.HEADER_STYLE;
        cards.add(headerCard);

        ResultCard emergencyAdCard = buildEmergencyAdCard();
        if (emergencyAdCard != null) {
            cards.add(emergencyAdCard);
        }

        boolean showAds = PossibilityUtils.hit(FloatProps.get(getApplicationContext(), "config.prop",
                "show_ads_in_cpucooldown_result_possibility", 1.0f));
        // Native ads need both no emergency ad card and a hit on the configured chance, read from
        // config.prop with a default of 1.0f.
        if (emergencyAdCard == null && showAds) {
            List<NativeAdCard> adCards = loadNativeAds();
            if (adCards.size() > 0) {
                cards.addAll(adCards);
            }
        }

        ResultCard commonCard = buildCommonCard();
        if (commonCard != null) {
            cards.add(commonCard);
        }

        ResultCard appCleanCard = buildAppCleanCard();
        if (appCleanCard != null) {
            cards.add(appCleanCard);
            // App clean cards for WhatsApp and Facebook log stats events 10216 and 10217. The cast
            // expects an AppCleanCard from the builder.
            String packageName = ((AppCleanCard) appCleanCard).packageName;
            if ("com.whatsapp".equals(packageName)) {
                StatsLogger.log(10216);
            } else if ("com.facebook.katana".equals(packageName)) {
                StatsLogger.log(10217);
            }
        }

        SmartLockerCard lockerCard = buildSmartLockerCard();
        if (lockerCard != null) {
            cards.add(lockerCard);
        }

        ResultCard boostTipCard = buildBoostTipCard();
        // Added even when the builder returns null, unlike the cards around it.
        cards.add(boostTipCard);

        AppLockCard appLockCard = buildAppLockCard();
        if (appLockCard != null) {
            cards.add(appLockCard);
        }
        getBaseContext();
        RateUsCard rateCard = buildRateUsCard();
        if (rateCard != null) {
            cards.add(rateCard);
        }

        ResultCard feedbackCard = buildFeedbackCard();
        if (feedbackCard != null) {
            cards.add(feedbackCard);
        }
    }

    @Override
    protected final boolean shouldRefreshCards() {
        // Returns true, yet refreshCards returns early once cards holds entries.
        return true;
    }
}
