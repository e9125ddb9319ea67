/*
 * Card type 4, with an icon and a summary; CardViewHolder sends its clicks to listener.
 */
package com.albeno.security.pro.widget.card.model;

import com.albeno.security.pro.widget.card.listener.CardClickListener;

public class BatteryCard extends ResultCard {
    public int iconRes;
    public String summary;
    public CardClickListener listener;

    @Override
    public int getCardType() {
        return 4;
    }
}
