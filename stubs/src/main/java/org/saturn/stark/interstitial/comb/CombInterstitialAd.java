// Stand-in for the ad SDK's interstitial ad (org.saturn.stark); the loaders never hand one out.
package org.saturn.stark.interstitial.comb;

public final class CombInterstitialAd {
    public AdListener listener;

    private CombInterstitialAd() {
    }

    /**
     * No ad content exists in this stand-in, so there is nothing to show.
     */
    public void show() {
    }

    public interface AdListener {
        void onAdShown();

        void onAdClosed();

        void onAdClicked();
    }
}
