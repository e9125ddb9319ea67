/*
 * Card type 32: CardViewHolder joins appNames with commas as the summary and sends clicks to
 * clickListener.
 */
package com.albeno.security.pro.widget.card.model;

import com.albeno.security.pro.widget.card.listener.CardClickListener;

import java.util.List;

public class AppLockCard extends ResultCard {
    public List<String> appNames;
    public boolean loaded;
    public CardClickListener clickListener;

    @Override
    public int getCardType() {
        return 32;
    }
}
