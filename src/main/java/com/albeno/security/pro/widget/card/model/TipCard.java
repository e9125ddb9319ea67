/*
 * Card type 5, with a summary; it becomes a header through CardAdapter.headerCallback.
 */
package com.albeno.security.pro.widget.card.model;

public class TipCard extends ResultCard {
    public String summary;
    public Object headerCallback;

    @Override
    public int getCardType() {
        return 5;
    }
}
