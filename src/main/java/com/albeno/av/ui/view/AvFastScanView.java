/*
 * Quick-scan screen with a progress bar and percent text, a threat count, a cloud status line and
 * a radar image turned by an endless animator. The caller pushes in progress, count and powered-by
 * text. Clicks and a full bar go back through Callback. The handler is built on the thread that
 * creates the view and queues these events, so a full bar is reported after the current
 * setProgress call has returned.
 */
package com.albeno.av.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albeno.av.R;

import java.util.Locale;

/**
 * 快速扫描界面
 */
public class AvFastScanView extends FrameLayout implements View.OnClickListener {
    /**
     * Text for the cloud line, copied into the view when message 3 is handled; set it before
     * sending that message.
     */
    public String cloudText;
    /**
     * 1: the bar is full, 3: show cloudText, 4: the screen is shown, animate and ask for the scan.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (callback != null) {
                        callback.onProgressFinished();
                    }
                    break;
                case 3:
                    cloudTextView.setText(cloudText);
                    break;
                case 4:
                    // Repeated message 4 leaves an animator that is already running alone.
                    if (!animator.isStarted()) {
                        animator.start();
                    }
                    listener.onUpdateRequested();
                    break;
            }
        }
    };
    private ScanEventListener listener;
    private Callback callback;
    private TextView progressText, virusCountText, cloudTextView, poweredByText;
    private ProgressBar progressBar;
    private ObjectAnimator animator;

    public AvFastScanView(Context context, ScanEventListener listener) {
        super(context);
        this.listener = listener;
        inflate(context, R.layout.layout_av_fast_scan, this);
        progressText = (TextView) findViewById(R.id.av_fast_scan_progress_text);
        virusCountText = (TextView) findViewById(R.id.av_fast_scan_virus_count);
        cloudTextView = (TextView) findViewById(R.id.av_fast_scan_cloud_text);
        poweredByText = (TextView) findViewById(R.id.av_fast_scan_powered_by);
        progressBar = (ProgressBar) findViewById(R.id.av_fast_scan_progress_bar);
        findViewById(R.id.av_fast_scan_back).setOnClickListener(this);
        findViewById(R.id.av_fast_scan_settings).setOnClickListener(this);
        // One full turn every 1500 ms, at even speed, repeating until stopAnimation cancels it.
        animator = ObjectAnimator.ofFloat(findViewById(R.id.av_fast_scan_radar), "rotation", 0f, 360f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setPoweredBy(CharSequence text) {
        poweredByText.setText(text);
    }

    /**
     * Each time the bar is set full, onProgressFinished is posted (once while one is pending).
     */
    public void setProgress(int progress) {
        // Values over 100 also count as full; the bar clamps to its maximum while the text shows
        // the raw number, for example 120%.
        if (progress >= 100 && !handler.hasMessages(1)) {
            handler.sendEmptyMessage(1);
        }
        progressBar.setProgress(progress);
        progressText.setText(String.format(Locale.US, "%d%%", progress));
    }

    public void setVirusCount(int count) {
        // The format string comes from resources and takes the count as an integer argument.
        virusCountText.setText(String.format(Locale.US, getContext().getString(R.string.x_threats_detected), count));
    }

    public void stopAnimation() {
        animator.cancel();
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setCallback are dropped.
        if (callback == null) {
            return;
        }
        if (v.getId() == R.id.av_fast_scan_back) {
            callback.onBackClicked();
        } else {
            callback.onSettingsClicked();
        }
    }

    public interface ScanEventListener {
        void onUpdateRequested();
    }

    public interface Callback {
        void onBackClicked();

        void onProgressFinished();

        void onSettingsClicked();
    }
}
