// Stand-in for the ad SDK's native ad (org.saturn.stark); the loaders never hand one out.
package org.saturn.stark.nativeads;

public final class NativeAd {
    private NativeAd() {
    }
}
