/*
 * Card type 46: CardViewHolder puts the allItems count in the title, lists one row with ignore and
 * report per entry, and sends card clicks to clickListener.
 */
package com.albeno.security.pro.widget.card.model;

import com.albeno.security.pro.widget.card.listener.CardClickListener;

import java.util.List;

public class VirusCard extends ResultCard {
    public List<VirusItemCard> dangerItems;
    public List<VirusItemCard> riskItems;
    public List<VirusItemCard> allItems;
    public CardClickListener clickListener;

    @Override
    public int getCardType() {
        return 46;
    }
}
