/*
 * Binds every card that CardAdapter gives a plain or header layout. bind reads the card type and
 * takes the icon, title, summary, button text, colors and click handlers from the matching model,
 * then applies them and hides the parts that are empty. onClick routes clicks on the card body or
 * its button, and a CardClickListener takes precedence over plain View listeners. Virus cards also
 * get one inflated row per threat inside the items container. The icon, button and items views are
 * null-checked, so a layout may leave them out.
 */
package com.albeno.security.pro.widget.card.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.commonlib.utils.SizeUtils;
import com.albeno.security.pro.R;
import com.albeno.security.pro.widget.card.listener.CardClickListener;
import com.albeno.security.pro.widget.card.model.AccessGuideCard;
import com.albeno.security.pro.widget.card.model.AppCleanCard;
import com.albeno.security.pro.widget.card.model.AppLockCard;
import com.albeno.security.pro.widget.card.model.BatteryCard;
import com.albeno.security.pro.widget.card.model.BoostGuideCard;
import com.albeno.security.pro.widget.card.model.BoostResultCard;
import com.albeno.security.pro.widget.card.model.FeedbackCard;
import com.albeno.security.pro.widget.card.model.HeaderCard;
import com.albeno.security.pro.widget.card.model.JunkGuideCard;
import com.albeno.security.pro.widget.card.model.JunkResultCard;
import com.albeno.security.pro.widget.card.model.RateUsCard;
import com.albeno.security.pro.widget.card.model.RecommendCard;
import com.albeno.security.pro.widget.card.model.ResultCard;
import com.albeno.security.pro.widget.card.model.TaskManagerCard;
import com.albeno.security.pro.widget.card.model.TipCard;
import com.albeno.security.pro.widget.card.model.VirusCard;
import com.albeno.security.pro.widget.card.model.VirusItemCard;

import java.util.Locale;

/**
 * Plain card (icon, title, summary, button) and header card. Cards with a CardClickListener get
 * onCardClick for the card and onButtonClick for the button; a VirusCard lists its threats, each
 * with ignore and report.
 */
public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final Context context;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView summaryView;
    private final Button buttonView;
    private final LinearLayout itemsView;
    /**
     * The bound card, kept so that onClick can report it and check its type.
     */
    private ResultCard card;
    /**
     * Set only for types whose model carries a CardClickListener; when set, it handles every click
     * on this holder.
     */
    private CardClickListener listener;
    /**
     * Plain View listeners for the body and the button, used only while listener is null.
     */
    private View.OnClickListener clickListener;
    private View.OnClickListener buttonClickListener;

    public CardViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        iconView = (ImageView) itemView.findViewById(R.id.card_icon);
        titleView = (TextView) itemView.findViewById(R.id.card_title);
        summaryView = (TextView) itemView.findViewById(R.id.card_summary);
        buttonView = (Button) itemView.findViewById(R.id.card_button);
        itemsView = (LinearLayout) itemView.findViewById(R.id.card_items);
        // The holder itself listens to both the item view and the button, and onClick tells them
        // apart by the view it receives.
        itemView.setOnClickListener(this);
        if (buttonView != null) {
            buttonView.setOnClickListener(this);
        }
    }

    public void bind(ResultCard card) {
        this.card = card;
        // All handlers are cleared because RecyclerView reuses holders; a card type without
        // handlers would otherwise fire the previous card's ones.
        listener = null;
        clickListener = null;
        buttonClickListener = null;
        // Defaults: the card's own title, no summary, no button, no icon and the shared text color
        // on both lines; each case below overrides only what its model supplies.
        CharSequence title = card.title;
        CharSequence summary = null;
        CharSequence button = null;
        int icon = 0;
        int titleColor = context.getResources().getColor(R.color.result_card_text);
        int summaryColor = titleColor;
        // Rows left from a previously bound virus card are removed before any new ones are added.
        if (itemsView != null) {
            itemsView.removeAllViews();
        }
        // Types with no case here, for example 7 or 9, show only their title, and their clicks do
        // nothing.
        switch (card.getCardType()) {
            case 1:
                icon = ((HeaderCard) card).headerImageRes;
                break;
            case 2:
                icon = ((BoostResultCard) card).iconRes;
                summary = ((BoostResultCard) card).summary;
                break;
            case 3:
                icon = ((JunkResultCard) card).iconRes;
                summary = ((JunkResultCard) card).summary;
                break;
            case 4:
                icon = ((BatteryCard) card).iconRes;
                summary = ((BatteryCard) card).summary;
                listener = ((BatteryCard) card).listener;
                break;
            case 5:
                summary = ((TipCard) card).summary;
                break;
            case 6:
                TaskManagerCard taskCard = (TaskManagerCard) card;
                summary = taskCard.summary;
                button = taskCard.buttonText;
                clickListener = taskCard.clickListener;
                buttonClickListener = taskCard.buttonClickListener;
                break;
            case 8:
                clickListener = ((RecommendCard) card).clickListener;
                break;
            case 11:
                // Rate cards ignore the model's title and take all three texts from resources.
                title = context.getString(R.string.settings_rate);
                summary = context.getString(R.string.rate_message);
                button = context.getString(R.string.rate_now);
                clickListener = ((RateUsCard) card).clickListener;
                buttonClickListener = ((RateUsCard) card).buttonClickListener;
                break;
            case 12:
                listener = ((BoostGuideCard) card).clickListener;
                break;
            case 13:
                listener = ((AccessGuideCard) card).clickListener;
                break;
            case 32:
                AppLockCard lockCard = (AppLockCard) card;
                title = context.getString(R.string.applock_app_name);
                // App names are joined with a comma and space; for example, [A, B] becomes "A, B".
                summary = TextUtils.join(", ", lockCard.appNames);
                listener = lockCard.clickListener;
                break;
            case 33:
            // The normal (33) and forced (42) junk guide cards share one binding.
            case 42:
                summary = SizeUtils.format(((JunkGuideCard) card).junkSize);
                button = context.getString(R.string.app_clean_btn);
                listener = ((JunkGuideCard) card).clickListener;
                break;
            case 34:
                FeedbackCard feedbackCard = (FeedbackCard) card;
                // With showIcon false the icon stays 0, which hides the icon view below.
                icon = feedbackCard.showIcon ? feedbackCard.iconRes : 0;
                summary = feedbackCard.content;
                button = feedbackCard.buttonText;
                // Only the feedback card replaces the default colors, using its own title and
                // content colors.
                titleColor = feedbackCard.titleColor;
                summaryColor = feedbackCard.contentColor;
                listener = feedbackCard.clickListener;
                break;
            case 40:
                AppCleanCard cleanCard = (AppCleanCard) card;
                // The format string gets the formatted junk size first and the item count second.
                summary = String.format(Locale.US, context.getString(R.string.app_clean_found),
                        SizeUtils.format(cleanCard.junkSize), cleanCard.itemCount);
                button = context.getString(R.string.app_clean_btn);
                listener = cleanCard.clickListener;
                break;
            case 46:
                VirusCard virusCard = (VirusCard) card;
                // The title counts all threats; three items put 3 into the x_threats_detected
                // text, and each of those items gets its own row below.
                title = String.format(Locale.US, context.getString(R.string.x_threats_detected),
                        virusCard.allItems.size());
                for (VirusItemCard item : virusCard.allItems) {
                    addVirusRow(item);
                }
                listener = virusCard.clickListener;
                break;
        }
        if (iconView != null) {
            // An icon of 0 means no icon, so the view is hidden rather than left showing a stale
            // image from a reused holder.
            iconView.setVisibility(icon != 0 ? View.VISIBLE : View.GONE);
            if (icon != 0) {
                iconView.setImageResource(icon);
            }
        }
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        summaryView.setText(summary);
        summaryView.setTextColor(summaryColor);
        // The summary hides on null or empty text. The button hides only on null, so an empty
        // string still shows an empty button.
        summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        if (buttonView != null) {
            buttonView.setText(button);
            buttonView.setVisibility(button != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The row is inflated with attachToRoot false and then added explicitly. Its label is appName,
     * or path when appName is null, followed by a middle dot and the virus name.
     */
    private void addVirusRow(final VirusItemCard item) {
        View row = LayoutInflater.from(context).inflate(R.layout.card_virus_item, itemsView, false);
        ((TextView) row.findViewById(R.id.card_virus_name)).setText(
                (item.item.appName != null ? item.item.appName : item.item.path) + " · " + item.item.virusName);
        // The row's buttons call the item's own listener, not the card's, and pass that item back.
        row.findViewById(R.id.card_virus_ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.listener.onIgnore(item);
            }
        });
        row.findViewById(R.id.card_virus_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.listener.onReport(item);
            }
        });
        itemsView.addView(row);
    }

    @Override
    public void onClick(View v) {
        // Order of precedence: a CardClickListener handles every click. Otherwise the button uses
        // buttonClickListener, and any other click, or a button click when there is no button
        // listener, falls back to clickListener.
        if (listener != null) {
            // the feedback card's button does what its body does
            if (v == buttonView && card.getCardType() != 34) {
                // getAdapterPosition gives the item's current adapter position, which can be
                // RecyclerView.NO_POSITION while an adapter update is still pending.
                listener.onButtonClick(getAdapterPosition(), card);
            } else {
                listener.onCardClick(getAdapterPosition(), card);
            }
        } else if (v == buttonView && buttonClickListener != null) {
            buttonClickListener.onClick(v);
        } else if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
