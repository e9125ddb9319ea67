/*
 * Animates a shown value toward the latest target on the main looper. onProgressValue sets the
 * target and posts a tick, and each tick moves, reports and reposts until the two meet. Values
 * sent before start are dropped by start's reset to zero.
 */
package com.android.commonlib.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 平滑进度:每隔 interval 毫秒,显示值向最新的进度值走一半(至少 1),追上时回调 onComplete
 */
public final class ProgressTracker {
    public long interval;
    public Listener listener;
    private long target;
    private long shown;
    private boolean started;
    private boolean scheduled;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            scheduled = false;
            // From 0 toward 100 the shown values are 50, 75, 87, 93, 96, 98, 99, 100, and the
            // minimum step of 1 closes the last gap.
            long step = Math.max(1, Math.abs(target - shown) / 2);
            shown = shown < target ? Math.min(target, shown + step) : Math.max(target, shown - step);
            if (listener != null) {
                listener.onProgress(shown);
            }
            if (shown == target) {
                if (listener != null) {
                    listener.onComplete(shown);
                }
            } else {
                schedule();
            }
        }
    };

    public void start() {
        handler.removeCallbacks(tick);
        scheduled = false;
        target = 0;
        shown = 0;
        started = true;
    }

    public void onProgressValue(long value) {
        target = value;
        if (started && shown != target) {
            schedule();
        }
    }

    private void schedule() {
        if (!scheduled) {
            scheduled = true;
            handler.postDelayed(tick, interval);
        }
    }

    public interface Listener {
        void onProgress(long progress);

        void onComplete(long progress);
    }
}
