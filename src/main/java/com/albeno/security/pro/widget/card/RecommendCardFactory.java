package com.albeno.security.pro.widget.card;

import android.content.Context;

import com.ads.loader.AdLoaderManager;
import com.albeno.security.pro.widget.card.model.RecommendCard;

import org.saturn.stark.nativeads.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐卡片: the recommendations are served through the ad SDK's slot of the given type, one card
 * per offer; none without fill.
 */
public final class RecommendCardFactory {

    public static List<RecommendCard> create(Context context, int style, int type) {
        List<RecommendCard> cards = new ArrayList<>();
        List<NativeAd> offers = AdLoaderManager.getNativeAdLoader(context, type).getAds();
        if (offers != null) {
            for (int i = 0; i < offers.size(); i++) {
                cards.add(new RecommendCard());
            }
        }
        return cards;
    }
}
