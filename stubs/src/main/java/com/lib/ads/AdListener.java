// Stand-in for the ad SDK's listener (com.lib.ads); this stand-in has no ads, so nothing calls it.
package com.lib.ads;

public abstract class AdListener {
    public void onAdLoaded(boolean success) {
    }

    public void onAdShow() {
    }

    public void onAdClosed() {
    }

    public void onAdClosed(boolean dueToJump) {
    }
}
