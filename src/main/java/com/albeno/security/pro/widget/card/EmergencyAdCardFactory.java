/*
 * Builds a result card from the emergency ad slot. It asks the ad loader for the slot's cached
 * native ads and wraps the first ad, together with the caller's style, in a NativeAdCard, or
 * returns null when there are none.
 */
package com.albeno.security.pro.widget.card;

import android.content.Context;

import com.ads.loader.AdLoaderManager;
import com.albeno.security.pro.widget.card.model.NativeAdCard;
import com.albeno.security.pro.widget.card.model.ResultCard;

import org.saturn.stark.nativeads.NativeAd;

import java.util.List;

/**
 * 紧急广告卡片: the first ad of the emergency ad slot, or null without fill.
 */
public final class EmergencyAdCardFactory {

    private static final int AD_TYPE_EMERGENCY = 310;

    public static ResultCard create(Context context, int style) {
        // The slot number is passed to the loader as is; getAds may return null as well as an
        // empty list, and both are handled.
        List<NativeAd> ads = AdLoaderManager.getNativeAdLoader(context, AD_TYPE_EMERGENCY).getAds();
        if (ads == null || ads.isEmpty()) {
            return null;
        }
        NativeAdCard card = new NativeAdCard();
        // Only the first ad is used; any further ads in the list are ignored.
        card.nativeAd = ads.get(0);
        card.style = style;
        return card;
    }
}
