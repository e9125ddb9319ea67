/*
 * Holder for option cards. bind keeps the card and shows its title, and a click anywhere on the
 * item hands the card to its callback.
 */
package com.albeno.security.pro.widget.card.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.albeno.security.pro.R;
import com.albeno.security.pro.widget.card.model.OptionCard;

/**
 * 选项卡片: its title; a click goes to the card's callback.
 */
public class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Implemented by whatever is set as OptionCard.callback; it receives the card that was
     * clicked.
     */
    public interface Callback {
        void onOptionClick(OptionCard card);
    }

    private final TextView titleView;
    private OptionCard card;

    public OptionViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.card_title);
        itemView.setOnClickListener(this);
    }

    public void bind(OptionCard card) {
        this.card = card;
        titleView.setText(card.title);
    }

    @Override
    public void onClick(View v) {
        // A card without a callback ignores clicks.
        if (card.callback != null) {
            card.callback.onOptionClick(card);
        }
    }
}
