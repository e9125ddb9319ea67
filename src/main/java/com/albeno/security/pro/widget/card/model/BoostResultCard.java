/*
 * Card type 2, with an icon and a summary; it becomes a header when headerCallback is
 * CardAdapter.headerCallback.
 */
package com.albeno.security.pro.widget.card.model;

public class BoostResultCard extends ResultCard {
    public int iconRes;
    public String summary;
    public Object headerCallback;

    @Override
    public int getCardType() {
        return 2;
    }
}
