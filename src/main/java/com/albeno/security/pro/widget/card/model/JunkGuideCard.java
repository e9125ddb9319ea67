/*
 * Junk cleaning guide; CardViewHolder formats junkSize as the summary and adds a clean button.
 */
package com.albeno.security.pro.widget.card.model;

import com.albeno.security.pro.widget.card.listener.CardClickListener;

/**
 * 强制显示的引导为 42,其余为 33
 */
public class JunkGuideCard extends ResultCard {
    public long junkSize;
    public boolean forced;
    public CardClickListener clickListener;

    @Override
    public int getCardType() {
        return forced ? 42 : 33;
    }
}
