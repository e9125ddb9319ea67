/*
 * Full-scan screen whose counters are plain fields written by the caller and drawn by a frame
 * loop. AnimationView re-posts itself every FRAME_MS while running, turning its icon and calling
 * onFrame. onFrame redraws the percent, refreshes the threat text when flagged, and ends the loop
 * once finished. Back, settings and stop clicks go to Callback.
 */
package com.albeno.av.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeno.av.R;

import java.util.Locale;

/**
 * 全盘扫描界面。The activity writes progress (0..100) and the threat count; each animation frame
 * moves animatedProgress (0..1000) towards the progress and calls onScanDone once the scan is
 * completed and the bar is full.
 */
public class ScanProgressView extends FrameLayout implements View.OnClickListener {
    /**
     * Frame period in ms. At 6 degrees per frame, the icon makes a full circle every 60 frames,
     * which is 1200 ms.
     */
    private static final long FRAME_MS = 20;

    public int threatCount;
    /**
     * Set by whoever writes threatCount; the next frame clears it and redraws the threat text
     * once.
     */
    public boolean threatCountChanged;
    public TextView fileNameText;
    public String fileNameFormat;
    public int progress;
    public ProgressBar progressBar;
    public boolean scanCompleted;
    public int animatedProgress;
    public boolean finishPending;
    public int layoutHeight;
    public AnimationView animationView;
    private TextView percentText, fileCountText, threatText, poweredByText;
    private Callback callback;
    /**
     * Units added to animatedProgress per frame, on its 0..1000 scale.
     */
    private int step = 1;

    public ScanProgressView(Context context) {
        super(context);
        inflate(context, R.layout.layout_av_full_scan, this);
        fileNameFormat = context.getString(R.string.string_av_scanning_file);
        fileNameText = (TextView) findViewById(R.id.av_full_scan_file_name);
        progressBar = (ProgressBar) findViewById(R.id.av_full_scan_progress_bar);
        percentText = (TextView) findViewById(R.id.av_full_scan_percent);
        fileCountText = (TextView) findViewById(R.id.av_full_scan_file_count);
        threatText = (TextView) findViewById(R.id.av_full_scan_threats);
        poweredByText = (TextView) findViewById(R.id.av_full_scan_powered_by);
        animationView = new AnimationView(context);
        ((ViewGroup) findViewById(R.id.av_full_scan_animation_box)).addView(animationView);
        findViewById(R.id.av_full_scan_back).setOnClickListener(this);
        findViewById(R.id.av_full_scan_settings).setOnClickListener(this);
        findViewById(R.id.av_full_scan_stop).setOnClickListener(this);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setPoweredBy(CharSequence text) {
        poweredByText.setText(text);
    }

    public void setFileCount(int count) {
        fileCountText.setText(String.format(Locale.US, getContext().getString(R.string.string_av_files_scanned), count));
    }

    /**
     * Starts the frames; the shown progress takes at least duration ms from 0 to full.
     */
    public void animateProgress(long duration) {
        // Example: a duration of 1000 gives 1000*20/1000 = 20 units per frame, so 0 to 1000 takes
        // 50 frames, or 1000 ms. Any duration over 20000 computes 0, which is raised to 1.
        step = (int) Math.max(1, 1000 * FRAME_MS / duration);
        animationView.start();
    }

    private void onFrame() {
        if (threatCountChanged) {
            threatCountChanged = false;
            threatText.setText(String.format(Locale.US, getContext().getString(R.string.x_threats_detected), threatCount));
        }
        // Finishing waits one frame after the 100% text is drawn, then stops the loop and calls
        // onScanDone once.
        if (finishPending) {
            finishPending = false;
            animationView.stop();
            if (callback != null) {
                callback.onScanDone();
            }
            return;
        }
        // The shown value never passes the real one. With progress 40 the cap is 400, and the
        // value climbs by step each frame until it reaches that cap.
        animatedProgress = Math.min(progress * 10, animatedProgress + step);
        percentText.setText(String.format(Locale.US, "%d%%", animatedProgress / 10));
        // Both conditions are needed: a full bar without scanCompleted keeps looping, and
        // scanCompleted waits for the shown value to catch up.
        if (scanCompleted && animatedProgress == 1000) {
            finishPending = true;
        }
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.av_full_scan_back) {
            callback.onBackClicked();
        } else if (id == R.id.av_full_scan_settings) {
            callback.onSettingsClicked();
        } else {
            callback.onStopClicked();
        }
    }

    /**
     * 扫描动画,转动并驱动进度帧
     */
    public final class AnimationView extends ImageView implements Runnable {
        private boolean running;

        AnimationView(Context context) {
            super(context);
            setImageResource(android.R.drawable.ic_popup_sync);
        }

        void start() {
            // The running flag prevents a second post, which would double the frame rate.
            if (!running) {
                running = true;
                post(this);
            }
        }

        public void stop() {
            running = false;
            // This also removes a frame that is already queued, so no onFrame runs after stop.
            removeCallbacks(this);
        }

        @Override
        public void run() {
            setRotation((getRotation() + 6) % 360);
            // When onFrame calls stop, running becomes false, and the check below ends the loop.
            onFrame();
            if (running) {
                postDelayed(this, FRAME_MS);
            }
        }
    }

    public interface Callback {
        void onBackClicked();

        void onSettingsClicked();

        void onStopClicked();

        void onScanDone();
    }
}
