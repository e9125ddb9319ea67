/*
 * Card type 52, bound by SmartLockerViewHolder; when enabled is true, resource texts replace
 * title, desc and buttonText.
 */
package com.albeno.security.pro.widget.card.model;

import com.albeno.security.pro.widget.card.listener.CardClickListener;

public class SmartLockerCard extends ResultCard {
    public String desc;
    public String buttonText;
    public boolean enabled;
    public CardClickListener clickListener;

    @Override
    public int getCardType() {
        return 52;
    }
}
