/*
 * Card type 34: CardViewHolder applies its colors, optional icon, content and button text, and
 * both body and button clicks reach clickListener.onCardClick.
 */
package com.albeno.security.pro.widget.card.model;

import com.albeno.security.pro.widget.card.listener.CardClickListener;

public class FeedbackCard extends ResultCard {
    public String content;
    public String buttonText;
    public boolean highlighted;
    public int iconRes;
    public boolean showIcon;
    public int titleColor;
    public int contentColor;
    public CardClickListener clickListener;

    @Override
    public int getCardType() {
        return 34;
    }
}
