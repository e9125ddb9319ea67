// Stand-in for the ad SDK's loader manager (com.ads.loader): no ads, no fill.
package com.ads.loader;

import android.content.Context;

public final class AdLoaderManager {
    public static NativeAdLoader getNativeAdLoader(Context context, int type) {
        return new NativeAdLoader();
    }
}
