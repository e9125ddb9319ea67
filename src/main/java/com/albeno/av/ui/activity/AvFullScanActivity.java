/*
 * Screen for a full scan. The scanner callback posts messages to a main-thread handler, which
 * updates the progress view's threat count, current file, progress bar and completion flags. The
 * view reports onScanDone, which sets scanFinished, and the result screen opens only while the
 * activity is resumed. Back and the stop button show a stop dialog until the scan is finished.
 * Stopping opens the result screen if any threat path was collected, and otherwise only closes.
 */
package com.albeno.av.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.commonlib.utils.DialogUtil;
import com.android.commonlib.utils.WindowUtil;
import com.albeno.av.R;
import com.albeno.av.lib.AvScanner;
import com.albeno.av.lib.bean.VirusItem;
import com.albeno.av.lib.callback.ScanCallback;
import com.albeno.av.ui.dialog.StopScanDialog;
import com.albeno.av.ui.ads.AdsDelegate;
import com.albeno.av.ui.helper.PoweredByHelper;
import com.albeno.av.ui.view.ScanProgressLayoutListener;
import com.albeno.av.ui.view.ScanProgressView;
import com.albeno.launcher.stats.StatsReporter;
import com.albeno.launcher.stats.report.ScanReportLogger;
import com.lib.ads.AdListener;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AvFullScanActivity extends AvBaseActivity {
    private ScanProgressView scanView;
    private boolean resumed;
    /**
     * Set only from the view's onScanDone callback, not directly by the scanner's completion.
     */
    boolean scanFinished;
    private int stage;
    /**
     * Keyed by path, so the same path reported twice counts once. Its size is the count used by
     * the stop dialog and finishScan.
     */
    private Set<String> threats = new HashSet<>();
    /**
     * Messages: 1 adds a threat to the view, 2 refreshes the file name and file count, 4 carries
     * progress in obj, and 5 marks completion. Message 3 from onCloudScanning has no case here and
     * falls to default.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (scanView != null) {
                        // This counts every non-null onVirusFound, so it can exceed threats.size()
                        // when a path repeats.
                        scanView.threatCount++;
                        scanView.threatCountChanged = true;
                    }
                }
                break;
                case 2: {
                    if (scanView != null) {
                        if (scanView.fileNameText != null) {
                            scanView.fileNameText.setText(String.format(Locale.US, scanView.fileNameFormat, currentFileName));
                        }
                        scanView.setFileCount(fileCount);
                    }
                }
                break;
                case 4: {
                    // obj holds the Integer boxed by the scan callback.
                    int progress = (int) msg.obj;
                    if (scanView != null) {
                        scanView.progress = progress;
                        if (scanView.progressBar != null) {
                            // Scanner progress 0–100 is scaled by 10 for the bar, e.g. 37 becomes
                            // 370 and 100 becomes 1000, the value compared in case 5.
                            scanView.progressBar.setProgress(scanView.progress * 10);
                        }
                    }
                }
                break;
                case 5: {
                    if (scanView != null) {
                        scanView.scanCompleted = true;
                        // If the view's animation has already reached 1000, finishing is flagged
                        // immediately. Otherwise only scanCompleted is set for the view to act on.
                        if (scanView.animatedProgress == 1000) {
                            scanView.finishPending = true;
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    };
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
    private int fileCount = 0;

    /**
     * Shows the disclaimer with the flag true while it is required. NEW_TASK lets a non-activity
     * context start this screen.
     */
    public static void start(Context context) {
        if (context != null) {
            if (AvScanner.needsDisclaimer(context)) {
                AvDisclaimerActivity.start(context, true);
            } else {
                Intent intent = new Intent(context, AvFullScanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Unlike start, this path does no disclaimer check and uses request code 1001.
     */
    public static void startForResult(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, AvFullScanActivity.class);
            activity.startActivityForResult(intent, 1001);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        scanView = new ScanProgressView(this);
        setContentView(scanView);

        setStatusBarColor(getResources().getColor(R.color.color_av_base_blue));

        if (scanView != null) {
            scanView.setCallback(new ScanProgressView.Callback() {
                @Override
                public void onBackClicked() {
                    showStopDialog();
                }

                @Override
                public void onSettingsClicked() {
                    AvSettingsActivity.start(AvFullScanActivity.this);
                }

                @Override
                public void onStopClicked() {
                    showStopDialog();
                }

                @Override
                public void onScanDone() {
                    scanFinished = true;
                    tryFinishScan();
                }
            });
            scanView.setPoweredBy(PoweredByHelper.create(getApplicationContext()));
        }

        // The full scan starts as soon as the screen is created, with no delay.
        AvScanner.startFullScan(scanCallback);

        StatsReporter.logEvent(getApplicationContext(), 10357, 1);

        StatsReporter.logEvent(getApplicationContext(), 10401, 1);
        StatsReporter.logEvent(getApplicationContext(), 10402, 1);
        StatsReporter.logEvent(getApplicationContext(), 10049, 1);
        StatsReporter.logEvent(getApplicationContext(), 10137, 1);

        AdsDelegate.getInstance().registerListeners(emptyAdListener, firstAdListener, secondAdListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WindowUtil.setKeepScreenOn(getWindow());
        resumed = true;
        // When not finishing, the progress animation starts. If the view has not been measured yet
        // (layoutHeight 0), a layout listener waits for the layout first.
        if (!(tryFinishScan())) {
            if (scanView != null) {
                // wait for the layout before animating if the view is not measured yet
                if (scanView.layoutHeight == 0) {
                    scanView.animationView.getViewTreeObserver()
                            .addOnGlobalLayoutListener(new ScanProgressLayoutListener(scanView));
                } else {
                    scanView.animateProgress(1000L);
                }
            }
        }
    }

    /**
     * Returns true only after opening the result and finishing, which needs both a resumed
     * activity and a done scan.
     */
    final boolean tryFinishScan() {
        if (resumed && scanFinished) {
            openResultAndFinish();
            StatsReporter.logEvent(getApplicationContext(), 10322, 1);
            return true;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        WindowUtil.clearKeepScreenOn(getWindow());
        resumed = false;
        // The dialog is dismissed on pause and shown again with fresh text by the next back or
        // stop action.
        if (stopDialog != null && stopDialog.isShowing()) {
            DialogUtil.dismiss(stopDialog);
        }
        if (scanView != null) {
            if (scanView.animationView != null) {
                scanView.animationView.stop();
            }
        }
    }

    @Override
    public void onBackPressed() {
        showStopDialog();
    }

    private StopScanDialog stopDialog;

    /**
     * The dialog is built once and reused, but its text is rebuilt on every show. For example,
     * with 3 threat paths it reads the formatted threat count, then ". ", then the stop alert.
     * Once the scan is finished no dialog appears and the scan is closed directly.
     */
    final void showStopDialog() {
        if (!scanFinished) {
            if (stopDialog == null) {
                stopDialog = new StopScanDialog(this);
                stopDialog.listener = new StopScanDialog.StopScanListener() {
                    @Override
                    public void onContinue(final StopScanDialog dialog) {
                        DialogUtil.dismiss(dialog);
                        StatsReporter.logEvent(getApplicationContext(), 10341, 1);
                    }

                    @Override
                    public void onStop(final StopScanDialog dialog) {
                        DialogUtil.dismiss(dialog);
                        StatsReporter.logEvent(getApplicationContext(), 10342, 1);
                        finishScan();
                    }
                };
            }

            int count = threatCount();
            Resources resources = stopDialog.getContext().getResources();
            StringBuilder builder = new StringBuilder();
            // With no threats the prefix is omitted and only the alert text is shown.
            if (count > 0) {
                String format = resources.getString(R.string.x_threats_detected);
                builder.append(String.format(Locale.US, format, count));
                builder.append(". ");
            }
            builder.append(resources.getString(R.string.string_av_stop_scan_alert_content));
            if (stopDialog.contentText != null) {
                stopDialog.contentText.setText(builder.toString());
            }
            DialogUtil.show(stopDialog);

            StatsReporter.logEvent(getApplicationContext(), 10340, 1);
        } else {
            finishScan();
        }
    }

    private String currentFileName;

    /**
     * Runs the scanner's events into handler messages, and the handler applies them to the view.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        private long startTime = 0;
        private int lastProgress;

        @Override
        public void onStart() {
            // The file count and the start time restart for each scan run.
            fileCount = 0;
            startTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onFileScanned(String fileName, String filePath) {
            fileCount++;
            // Falls back to the path when the scanner gives no file name.
            currentFileName = TextUtils.isEmpty(fileName) ? filePath : fileName;
            // Throttles UI updates to at most one pending refresh. The handler reads fileCount and
            // currentFileName when it runs, so the latest values are shown, not those at posting
            // time.
            if (!handler.hasMessages(2)) {
                handler.sendEmptyMessageDelayed(2, 50);
            }
        }

        @Override
        public void onVirusFound(VirusItem virus) {
            if (virus != null) {
                threats.add(virus.path);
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

                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onCloudScanning() {
            handler.sendEmptyMessage(3);
        }

        @Override
        public void onProgress(int prog) {
            // Only increasing progress is forwarded, so the bar never moves backwards.
            if (prog > lastProgress) {
                lastProgress = prog;
                Message msg = Message.obtain();
                msg.what = 4;
                msg.obj = lastProgress;
                handler.sendMessage(msg);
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

        // All three outcomes land here, and only success is logged as "complete". Message 4 with
        // 100 is queued before message 5, so the bar is full when completion is flagged.
        private void reportResult(String result) {
            boolean success = "onSuccess".equals(result);
            ScanReportLogger.log(getApplicationContext(),
                    "full",
                    success ? "complete" : "cancel",
                    SystemClock.elapsedRealtime() - startTime,
                    true,
                    AdsDelegate.getInstance().isSafe() ? "safe" : "danger");

            lastProgress = 100;
            Message msg = Message.obtain();
            msg.what = 4;
            msg.obj = lastProgress;
            handler.sendMessage(msg);
            handler.sendEmptyMessage(5);
        }
    };

    private int threatCount() {
        return threats.size();
    }

    /**
     * Stops the scanner and detaches the callback first. With at least one threat path the result
     * screen opens. Otherwise AdsDelegate gets this activity as its callback and the screen just
     * closes.
     */
    private void finishScan() {
        AvScanner.stop();
        AvScanner.removeCallback(scanCallback);

        if (threatCount() > 0) {
            openResultAndFinish();
            StatsReporter.logEvent(getApplicationContext(), 10323, 1);
        } else {
            AdsDelegate.getInstance().setCallback(this);
            AvScanner.removeCallback(scanCallback);
            finish();
        }
    }

    /**
     * Each call builds a fresh bundle, so "extra_from" is always "full_scan".
     */
    private void openResultAndFinish() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_from", "full_scan");
        AdsDelegate.getInstance().openResult(this, bundle);
        AvScanner.removeCallback(scanCallback);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the callback in case the screen was closed by the system rather than by
        // finishing the scan.
        AvScanner.removeCallback(scanCallback);

        AdsDelegate.getInstance().removeSecondListener(secondAdListener);
        AdsDelegate.getInstance().removeFirstListener(firstAdListener);
        AdsDelegate.getInstance().removeEmptyListener(emptyAdListener);
    }
}
