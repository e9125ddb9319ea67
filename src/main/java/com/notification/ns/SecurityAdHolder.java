/*
 * Holds header, footer and popup ad callbacks for the security flow. Each callback passes its ad
 * close to the shared SecurityAdCloseListener and ignores show events.
 */
package com.notification.ns;

import android.content.Context;

public final class SecurityAdHolder {

    public com.lib.ads.AdListener headerAdCallback = new com.lib.ads.AdListener() {
        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClosed(boolean dueToJump) {
            // The listener field is read when the ad closes, so it can be assigned after this
            // callback is given out. A null listener drops the close, and dueToJump is not used.
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    };
    public com.lib.ads.AdListener footerAdCallback = new com.lib.ads.AdListener() {
        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClosed(boolean dueToJump) {
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    };
    public com.lib.ads.AdListener popupAdCallback = new com.lib.ads.AdListener() {
        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClosed(boolean dueToJump) {
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    };
    public Context context;
    public SecurityAdCloseListener listener;

    public interface SecurityAdCloseListener {
        void onAdClosed();
    }
}
