/*
 * Card type 13: CardViewHolder shows only its title and sends its clicks to clickListener.
 */
package com.albeno.security.pro.widget.card.model;

import com.albeno.security.pro.widget.card.listener.CardClickListener;

public class AccessGuideCard extends ResultCard {
    public CardClickListener clickListener;

    @Override
    public int getCardType() {
        return 13;
    }
}
