// Stand-in for the ad SDK's interstitial loader (com.ads.loader): no fill, so no ad is ever cached.
package com.ads.loader;

import android.content.Context;

import org.saturn.stark.interstitial.comb.CombInterstitialAd;

public final class InterstitialAdLoader {
    public static InterstitialAdLoader get(Context context, int type) {
        return new InterstitialAdLoader();
    }

    public static void release(CombInterstitialAd ad) {
        if (ad != null) {
            ad.listener = null;
        }
    }

    public int getAdCount() {
        return 0;
    }

    public CombInterstitialAd getAd() {
        return null;
    }
}
