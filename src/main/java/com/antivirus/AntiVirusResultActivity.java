package com.antivirus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.albeno.av.lib.AvScanner;
import com.albeno.av.ui.dialog.FeedbackDialog;
import com.albeno.security.pro.R;
import com.albeno.security.pro.ui.CommonResultActivity;
import com.albeno.security.pro.widget.card.CardAdapter;
import com.albeno.security.pro.widget.card.model.HeaderCard;
import com.albeno.security.pro.widget.card.model.VirusCard;
import com.albeno.security.pro.widget.card.model.VirusItemCard;

import java.util.ArrayList;

/**
 * 杀毒结果页 (type 305): the threats of the last scan, each with ignore and report, or the safe
 * header when none is left.
 */
public class AntiVirusResultActivity extends CommonResultActivity
        implements VirusItemCard.Listener {
    private FeedbackDialog feedbackDialog;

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
        if (!virusCard.allItems.isEmpty()) {
            cards.add(virusCard);
        } else {
            HeaderCard header = new HeaderCard();
            header.title = buildSafeSummary()[0];
            header.headerImageRes = R.drawable.bg_header_img_av_safe;
            header.style = CardAdapter.HEADER_STYLE;
            cards.add(header);
        }
    }

    @Override
    public void onIgnore(VirusItemCard card) {
        AvScanner.ignore(getApplicationContext(), card.item);
        refreshCards();
        cardAdapter.setCards(cards);
    }

    @Override
    public void onReport(VirusItemCard card) {
        if (feedbackDialog == null) {
            feedbackDialog = new FeedbackDialog(this);
        }
        feedbackDialog.virusItem = card.item;
        feedbackDialog.show();
    }
}
