/*
 * Card type 12, carrying package names; CardViewHolder shows only its title and sends clicks to
 * clickListener.
 */
package com.albeno.security.pro.widget.card.model;

import com.albeno.security.pro.widget.card.listener.CardClickListener;

import java.util.List;

public class BoostGuideCard extends ResultCard {
    public List<String> packageNames;
    public CardClickListener clickListener;

    @Override
    public int getCardType() {
        return 12;
    }
}
