// Stand-in for the ad SDK's native ad loader (com.ads.loader): nothing is ever loaded.
package com.ads.loader;

import org.saturn.stark.nativeads.NativeAd;

import java.util.Collections;
import java.util.List;

public final class NativeAdLoader {
    public List<NativeAd> getAds() {
        return Collections.emptyList();
    }
}
