/*
 * Holder for the smart locker card, which has two presentations chosen in bind. Body clicks and
 * button clicks are reported separately to the card's CardClickListener, using the current adapter
 * position. The enabled state shows fixed resources and a check icon, and the other state shows
 * the card's own texts with a battery icon.
 */
package com.albeno.security.pro.widget.card.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.albeno.security.pro.R;
import com.albeno.security.pro.widget.card.model.SmartLockerCard;

/**
 * 充电锁屏卡片; an enabled card shows the enabled texts and check icon.
 */
public class SmartLockerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final Context context;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView descView;
    public final Button buttonView;
    public SmartLockerCard card;

    public SmartLockerViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        iconView = (ImageView) itemView.findViewById(R.id.card_icon);
        titleView = (TextView) itemView.findViewById(R.id.card_title);
        descView = (TextView) itemView.findViewById(R.id.card_summary);
        buttonView = (Button) itemView.findViewById(R.id.card_button);
        itemView.setOnClickListener(this);
        buttonView.setOnClickListener(this);
    }

    public void bind(SmartLockerCard card) {
        this.card = card;
        // The button is made visible on every bind, in both states.
        buttonView.setVisibility(View.VISIBLE);
        // When enabled, the card's title, desc and buttonText are ignored and only resource texts
        // are shown.
        if (card.enabled) {
            iconView.setImageResource(R.drawable.blue_check_icon);
            titleView.setText(R.string.smart_locker_enabled_title);
            descView.setText(R.string.smart_locker_enabled_desc);
            buttonView.setText(R.string.smart_locker_enabled_btn_text);
        } else {
            iconView.setImageResource(R.drawable.result_battery_icon);
            titleView.setText(card.title);
            descView.setText(card.desc);
            buttonView.setText(card.buttonText);
        }
    }

    @Override
    public void onClick(View v) {
        // A card without a listener ignores every click, on the body and on the button.
        if (card.clickListener == null) {
            return;
        }
        // The button has its own listener registration, so its clicks arrive with v equal to
        // buttonView; any other view is the card body.
        if (v == buttonView) {
            card.clickListener.onButtonClick(getAdapterPosition(), card);
        } else {
            card.clickListener.onCardClick(getAdapterPosition(), card);
        }
    }
}
