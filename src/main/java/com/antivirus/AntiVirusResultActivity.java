/*
 * Shows the antivirus result as a card list built in a fixed order. A top slot holds the virus
 * card or the safe header, followed by recommendation, ad, app clean, smart locker, boost tip, app
 * lock, rate and feedback cards. refreshCards rebuilds the whole list into a new ArrayList, and
 * onIgnore calls it again and passes the result to the adapter.
 */
package com.antivirus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.albeno.av.lib.AvScanner;
import com.albeno.av.ui.dialog.FeedbackDialog;
import com.albeno.security.pro.R;
import com.albeno.security.pro.ui.CommonResultActivity;
import com.albeno.security.pro.widget.card.CardAdapter;
import com.albeno.security.pro.widget.card.model.AppLockCard;
import com.albeno.security.pro.widget.card.model.HeaderCard;
import com.albeno.security.pro.widget.card.model.RateUsCard;
import com.albeno.security.pro.widget.card.model.RecommendCard;
import com.albeno.security.pro.widget.card.model.ResultCard;
import com.albeno.security.pro.widget.card.model.SmartLockerCard;
import com.albeno.security.pro.widget.card.model.VirusCard;
import com.albeno.security.pro.widget.card.model.VirusItemCard;

import java.util.ArrayList;
import java.util.List;

/**
 * 杀毒结果页 (type 305): the threats of the last scan, each with ignore and report, or the safe
 * header when none is left.
 */
public class AntiVirusResultActivity extends CommonResultActivity
        implements VirusItemCard.Listener {
    /**
     * Extras are copied only when given; NEW_TASK lets a non-Activity Context, such as a service,
     * start this screen.
     */
    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent(context, AntiVirusResultActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected final void onIntent(Intent intent) {
    }

    @Override
    public final int getResultType() {
        return 305;
    }

    @Override
    public final void refreshCards() {
        cards = new ArrayList<>();
        VirusCard virusCard = buildVirusCard(this);
        // The virus card goes in only while it still has items; otherwise the safe header takes
        // the top slot.
        if (!virusCard.allItems.isEmpty()) {
            cards.add(virusCard);
        } else {
            HeaderCard header = new HeaderCard();
            // Only the first string of the safe summary is used as the title.
            header.title = buildSafeSummary()[0];
            header.headerImageRes = R.drawable.bg_header_img_av_safe;
            header.style = CardAdapter.HEADER_STYLE;
            cards.add(header);
        }
        // then the cards of the other result screens, as on the notification clean result
        List<RecommendCard> recommendCards = loadRecommendCards();
        if (!recommendCards.isEmpty()) {
            // Only the first recommendation is shown, however many load.
            cards.add(recommendCards.get(0));
        }
        ResultCard emergencyAdCard = buildEmergencyAdCard();
        // An emergency ad card replaces the native ads, so the two are never added together.
        if (emergencyAdCard != null) {
            cards.add(emergencyAdCard);
        } else {
            cards.addAll(loadNativeAds());
        }
        ResultCard appCleanCard = buildAppCleanCard();
        if (appCleanCard != null) {
            cards.add(appCleanCard);
        }
        SmartLockerCard lockerCard = buildSmartLockerCard();
        if (lockerCard != null) {
            cards.add(lockerCard);
        }
        // Unlike its neighbours, the boost tip card is added without a null check.
        cards.add(buildBoostTipCard());
        AppLockCard appLockCard = buildAppLockCard();
        if (appLockCard != null) {
            cards.add(appLockCard);
        }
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
    public void onIgnore(VirusItemCard card) {
        // The ignore is recorded before refreshCards so the rebuilt list can reflect it; the
        // adapter only shows the new list after setCards.
        AvScanner.ignore(getApplicationContext(), card.item);
        refreshCards();
        cardAdapter.setCards(cards);
    }

    @Override
    public void onReport(VirusItemCard card) {
        // a fresh dialog per report, so no text typed for an earlier threat is left in it
        FeedbackDialog feedbackDialog = new FeedbackDialog(this);
        // The dialog carries the threat being reported.
        feedbackDialog.virusItem = card.item;
        feedbackDialog.show();
    }
}
