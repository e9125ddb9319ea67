/*
 * Card type 9, carrying a CardClickListener; CardAdapter gives type 9 the plain card layout.
 */
package com.albeno.security.pro.widget.card.model;

import com.albeno.security.pro.widget.card.listener.CardClickListener;

public class PromoCard extends ResultCard {
    public CardClickListener clickListener;

    @Override
    public int getCardType() {
        return 9;
    }
}
