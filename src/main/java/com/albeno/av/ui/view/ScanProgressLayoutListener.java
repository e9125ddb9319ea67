/*
 * Waits for the first layout pass in which the ScanProgressView has a height. It then records that
 * height and starts the progress frames with a 1000 ms fill time.
 */
package com.albeno.av.ui.view;

import android.view.ViewTreeObserver;

/**
 * Starts the scan animation once the view has been measured.
 */
public class ScanProgressLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ScanProgressView view;

    public ScanProgressLayoutListener(ScanProgressView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        if (view.getHeight() > 0) {
            // The listener removes itself first, so the start happens only once.
            view.animationView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            view.layoutHeight = view.getHeight();
            view.animateProgress(1000L);
        }
    }
}
