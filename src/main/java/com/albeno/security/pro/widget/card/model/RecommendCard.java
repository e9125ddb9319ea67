/*
 * Card type 8: CardViewHolder shows only its title and sends clicks to clickListener.
 */
package com.albeno.security.pro.widget.card.model;

import android.view.View;

public class RecommendCard extends ResultCard {
    public View.OnClickListener clickListener;

    @Override
    public int getCardType() {
        return 8;
    }
}
