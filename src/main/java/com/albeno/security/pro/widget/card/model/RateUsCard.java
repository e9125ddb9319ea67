/*
 * Card type 11, whose texts come from resources; body clicks and button clicks use separate
 * listeners.
 */
package com.albeno.security.pro.widget.card.model;

import android.view.View;

public class RateUsCard extends ResultCard {
    public View.OnClickListener clickListener;
    public View.OnClickListener buttonClickListener;

    @Override
    public int getCardType() {
        return 11;
    }
}
