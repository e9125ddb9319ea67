/*
 * Card type 1, always given the header layout, with headerImageRes as its icon.
 */
package com.albeno.security.pro.widget.card.model;

public class HeaderCard extends ResultCard {
    public int headerImageRes;
    public int style;

    @Override
    public int getCardType() {
        return 1;
    }
}
