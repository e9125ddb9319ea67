/*
 * Card type 7, holding one native ad and the style passed to EmergencyAdCardFactory.
 */
package com.albeno.security.pro.widget.card.model;

import org.saturn.stark.nativeads.NativeAd;

public class NativeAdCard extends ResultCard {
    public NativeAd nativeAd;
    public int style;

    @Override
    public int getCardType() {
        return 7;
    }
}
