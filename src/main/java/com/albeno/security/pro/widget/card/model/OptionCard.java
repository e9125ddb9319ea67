/*
 * Card type 10, bound by OptionViewHolder, which shows the title and sends clicks to callback.
 */
package com.albeno.security.pro.widget.card.model;

import com.albeno.security.pro.widget.card.holder.OptionViewHolder;

public class OptionCard extends ResultCard {
    public OptionViewHolder.Callback callback;

    @Override
    public int getCardType() {
        return 10;
    }
}
