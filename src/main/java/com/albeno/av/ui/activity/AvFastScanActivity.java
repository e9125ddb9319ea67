/*
 * Screen for a quick scan. A main-thread handler starts the scan through message 3, either 3
 * seconds after resume or 50 ms after the view asks for it. The scan callback pushes the virus
 * count and progress to the view and marks the run finished. tryFinishScan opens the result screen
 * only when the activity is resumed and the scan is finished, so it is retried from onResume and
 * from the view's progress-finished callback. Ad listeners are registered in onCreate and removed
 * in onDestroy. Back cancels the scan and closes without a result.
 */
package com.albeno.av.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.commonlib.base.manager.CommonLibManager;
import com.android.commonlib.utils.WindowUtil;
import com.albeno.av.R;
import com.albeno.av.lib.AvScanner;
import com.albeno.av.lib.bean.VirusItem;
import com.albeno.av.lib.callback.ScanCallback;
import com.albeno.av.lib.helper.AvNotificationHelper;
import com.albeno.av.ui.ads.AdsDelegate;
import com.albeno.av.ui.helper.PoweredByHelper;
import com.albeno.av.ui.view.AvFastScanView;
import com.albeno.launcher.stats.StatsReporter;
import com.albeno.launcher.stats.report.ScanReportLogger;
import com.albeno.security.pro.ui.ProUpsellHelper;
import com.lib.ads.AdListener;

public class AvFastScanActivity extends AvBaseActivity implements AvFastScanView.ScanEventListener {
    private static int progress = 1;
    private AvFastScanView scanView;
    private boolean doScan = true;
    /**
     * Stays 0 until a threat arrives. Any type 1 threat sets it to 1 for good, and a type 2 threat
     * sets 2 only while it is still 0, so type 2 followed by type 1 ends at 1.
     */
    private int stage;
    /**
     * Message 2 runs in two steps. On the first delivery animatedProgress is 0, so progress jumps
     * to 100 and the message is posted again after 1 s. On the second delivery the else branch
     * marks the scan finished and stops the animation. Message 3 calls initScan.
     */
    private Handler handler = new Handler() {
        private int animatedProgress;
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (animatedProgress < 100) {
                        animatedProgress = 100;
                        scanView.setProgress(100);
                        handler.sendEmptyMessageDelayed(2, 1000);
                    } else {
                        // Only the flag is set here, and the result screen opens when
                        // tryFinishScan next runs.
                        scanFinished = true;
                        scanView.stopAnimation();
                    }
                    break;
                case 3:
                    initScan();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * The three ad listeners are handed to AdsDelegate in onCreate and removed in onDestroy. The
     * first and second only log a stats event when their ad closes.
     */
    private AdListener emptyAdListener = new AdListener() {
        @Override
        public void onAdClosed() {

        }

        @Override
        public void onAdLoaded(final boolean success) {

        }
    };
    private AdListener firstAdListener = new AdListener() {
        @Override
        public void onAdClosed() {
            StatsReporter.logEvent(getApplicationContext(), 10439, 1);
        }

        @Override
        public void onAdLoaded(boolean success) {

        }
    };
    private AdListener secondAdListener = new AdListener() {
        @Override
        public void onAdClosed() {
            StatsReporter.logEvent(getApplicationContext(), 10440, 1);
        }

        @Override
        public void onAdLoaded(boolean success) {

        }
    };

    /**
     * Taken from the launch intent and later passed to the result screen with "extra_from" added.
     */
    private Bundle extras;
    private boolean resumed;
    private int virusCount;
    private boolean scanFinished;

    /**
     * Shows the disclaimer instead while it is required. The flags clear any existing task, so
     * this screen becomes the root of a fresh task.
     */
    public static void start(Context context, Bundle extras) {
        if (context != null) {
            if (AvScanner.needsDisclaimer(context)) {
                AvDisclaimerActivity.start(context);
            } else {
                Intent i = new Intent();
                i.putExtras(extras);
                i.setClass(context, AvFastScanActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
            }
        }
    }

    public static void start(Context context) {
        if (context != null) {
            if (AvScanner.needsDisclaimer(context)) {
                AvDisclaimerActivity.start(context);
            } else {
                Intent i = new Intent();
                i.setClass(context, AvFastScanActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        scanView = new AvFastScanView(this, this);
        setContentView(scanView);

        Intent intent = getIntent();
        if (intent != null) {
            // The default of -1 applies when the extra is absent. Only the value 1 counts as a
            // launch from the notification.
            int fromNoti = intent.getIntExtra("INTENT_EXTRA_FROM_NOTIFICATION", -1);
            if (fromNoti == 1) {
                AvNotificationHelper.markFromNotification(getApplicationContext(), true);
                StatsReporter.logEvent(getApplicationContext(), 10355, 1);
            }

            extras = intent.getExtras();
            if (extras != null) {
                // Defaults to true. False skips the real scan and only plays the finish animation.
                doScan = extras.getBoolean("extra_do_scan", true);
            }
        }
        setStatusBarColor(getResources().getColor(R.color.color_av_base_blue));

        AdsDelegate.getInstance().registerListeners(emptyAdListener, firstAdListener, secondAdListener);

        StatsReporter.logEvent(getApplicationContext(), 10356, 1);

        StatsReporter.logEvent(getApplicationContext(), 10401, 1);
        StatsReporter.logEvent(getApplicationContext(), 10402, 1);
        StatsReporter.logEvent(getApplicationContext(), 10049, 1);
        StatsReporter.logEvent(getApplicationContext(), 10137, 1);
    }

    /**
     * Each onResume posts message 3 again, so this flag makes setup and scan start happen only
     * once per activity.
     */
    boolean initialized = false;

    private void initScan() {
        if (!initialized) {
            initialized = true;
            if (scanView != null) {
                scanView.setCallback(new AvFastScanView.Callback() {
                    @Override
                    public final void onBackClicked() {
                        onBackPressed();
                    }

                    @Override
                    public final void onProgressFinished() {
                        // When the view's progress animation completes, this is a second chance to
                        // finish if the activity was not resumed earlier.
                        tryFinishScan();
                    }

                    @Override
                    public final void onSettingsClicked() {
                        AvSettingsActivity.start(AvFastScanActivity.this);
                    }
                });
                scanView.setPoweredBy(PoweredByHelper.create(getApplicationContext()));
            }
            if (doScan) {
                AvScanner.startFastScan(scanCallback);
            } else {
                // no scan requested: fill the progress and finish after a second
                handler.sendEmptyMessageDelayed(2, 1000);
            }
        }
    }

    /**
     * Registered with AvScanner in initScan and removed in tryFinishScan, onBackPressed and
     * onDestroy.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        private int lastProgress;
        private long startTime = 0;

        @Override
        public void onStart() {
            startTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onFileScanned(String fileName, String filePath) {
            // doing nothing
        }

        @Override
        public void onVirusFound(VirusItem virus) {
            if (virus != null) {
                virusCount++;
                // threat type 1 takes precedence over threat type 2
                switch (virus.type) {
                    case 1:
                        switch (stage) {
                            case 0:
                            case 2:
                                stage = 1;
                                break;
                        }
                        break;
                    case 2:
                        switch (stage) {
                            case 0:
                                stage = 2;
                                break;
                        }
                        break;
                }
                if (scanView != null) {
                    scanView.setVirusCount(virusCount);
                }
            }
        }

        @Override
        public void onCloudScanning() {
            if (scanView != null) {
                String cloudText = getResources().getString(R.string.string_av_scan_app_with_cloud);
                // The view is only told, through its message 3, when the cloud text is non-empty
                // and differs from what it already shows, so repeated calls trigger one update.
                if (!TextUtils.isEmpty(cloudText) && !cloudText.equals(scanView.cloudText)) {
                    scanView.cloudText = cloudText;
                    if (scanView.handler != null) {
                        scanView.handler.sendEmptyMessage(3);
                    }
                }
            }
        }

        @Override
        public void onProgress(int prog) {
            // Keeps progress from going backwards. For example, after 55 a report of 40 is
            // dropped, while 60 is shown.
            if (prog > lastProgress) {
                lastProgress = prog;
                if (scanView != null) {
                    scanView.setProgress(lastProgress);
                }
            }
        }

        @Override
        public void onSuccess() {
            reportResult("onSuccess");
        }

        @Override
        public void onCancel() {
            reportResult("onCancel");
        }

        @Override
        public void onError() {
            reportResult("onError");
        }

        // Success, cancel and error all end here. Anything but success is logged as "cancel", and
        // the duration runs from onStart. Progress is then forced to 100 and the run is marked
        // finished.
        private void reportResult(String result) {
            boolean success = "onSuccess".equals(result);
            ScanReportLogger.log(getApplicationContext(),
                    "fast",
                    success ? "complete" : "cancel",
                    SystemClock.elapsedRealtime() - startTime,
                    true,
                    AdsDelegate.getInstance().isSafe() ? "safe" : "danger");
            lastProgress = 100;
            if (scanView != null) {
                scanView.setProgress(lastProgress);
            }
            scanFinished = true;
        }
    };

    /**
     * Returns true only when it opened the result screen and finished. The callback is removed
     * before finishing, so later scanner events no longer reach this activity.
     */
    final boolean tryFinishScan() {
        if (resumed && scanFinished) {
            // Extras are null when the activity was started without any.
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putString("extra_from", "fast_scan");
            AdsDelegate.getInstance().openResult(this, extras);
            StatsReporter.logEvent(getApplicationContext(), 10321, 1);
            AvScanner.removeCallback(scanCallback);
            finish();
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // Back does not wait for the result. It detaches the callback, stops the scanner, shows
        // the upsell and closes.
        AvScanner.removeCallback(scanCallback);
        AvScanner.stop();
        ProUpsellHelper.show(this.getApplicationContext(), -1);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WindowUtil.setKeepScreenOn(getWindow());
        resumed = true;
        // If the scan already completed while the activity was in the background, the result opens
        // right away. Otherwise the view's own handler gets message 4.
        if (!(tryFinishScan())) {
            if (scanView != null) {
                if (scanView.handler != null) {
                    scanView.handler.sendEmptyMessage(4);
                }
            }
        }
        // initialize the scan after a delay unless the view requests it earlier
        handler.sendEmptyMessageDelayed(3, 3000);
    }

    /**
     * Makes onUpdateRequested act once. It replaces the pending 3 s start with a 50 ms one, and
     * later posts are absorbed by the initialized guard.
     */
    private boolean scanRequested = false;
    @Override
    public final void onUpdateRequested() {
        if (!scanRequested) {
            scanRequested = true;
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, 50);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WindowUtil.clearKeepScreenOn(getWindow());
        // While paused, a finished scan waits here and is only completed from the next onResume or
        // the view callback.
        resumed = false;
        if (scanView != null) {
            scanView.stopAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages 2 and 3 so they do not run against a destroyed view.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        AvScanner.removeCallback(scanCallback);

        // Releases the shared library service if one is held.
        CommonLibManager clm = CommonLibManager.getInstance(getApplicationContext());
        if (clm.service != null) {
            clm.service.release();
        }

        AdsDelegate.getInstance().removeSecondListener(secondAdListener);
        AdsDelegate.getInstance().removeFirstListener(firstAdListener);
        AdsDelegate.getInstance().removeEmptyListener(emptyAdListener);
    }
}
