/*
 * Holds three ad callbacks, for a header, footer and popup ad. Each one forwards an ad close to
 * the single shared CleanAdCloseListener, and each does nothing when its ad shows.
 */
package com.notification.nc;

import android.content.Context;

import com.lib.ads.AdListener;

public final class CleanAdHolder {

    public AdListener headerAdCallback = new AdListener() {
        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClosed(boolean dueToJump) {
            // The listener field is read at close time, so it can be set after the callbacks are
            // handed out. A null listener drops the close, and the dueToJump flag is not passed
            // on.
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    };
    public AdListener footerAdCallback = new AdListener() {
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
    public AdListener popupAdCallback = new AdListener() {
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
    public CleanAdCloseListener listener;

    public interface CleanAdCloseListener {
        void onAdClosed();
    }
}
