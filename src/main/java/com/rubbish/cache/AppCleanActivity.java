/*
 * Shows the cache size of one package's folder and cleans it. A scan runs on a background thread
 * when the screen opens, and the button stays disabled until that scan reports at least one file.
 * Pressing the button runs a clean on another thread, after which the screen finishes with
 * RESULT_OK. Every scan or clean also stores its result in AppCacheScanner.
 */
package com.rubbish.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.commonlib.utils.SizeUtils;
import com.albeno.security.pro.R;
import com.rubbish.cache.scanner.AppCacheScanner;
import com.rubbish.utils.app.AppLabelUtils;

import java.util.Locale;

/**
 * 清理单个应用的缓存: measures the app's cache, cleans it on the button and finishes with
 * RESULT_OK. The result stays in AppCacheScanner for the screen that asked (request code 100).
 */
public class AppCleanActivity extends Activity implements View.OnClickListener {

    private String packageName;
    private TextView sizeView;
    private Button cleanButton;

    public static void start(Activity activity, String packageName) {
        // Started for a result, so the calling activity gets RESULT_OK with request code 100 after
        // a clean.
        activity.startActivityForResult(newIntent(activity, packageName), 100);
    }

    public static void start(Context context, String packageName) {
        Intent intent = newIntent(context, packageName);
        // A non-activity context has no task to join, so NEW_TASK is needed; this form gets no
        // result back.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent newIntent(Context context, String packageName) {
        return new Intent(context, AppCleanActivity.class).putExtra("package", packageName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        packageName = getIntent().getStringExtra("package");
        // Without a package there is nothing to measure, so the screen closes at once.
        if (packageName == null) {
            finish();
            return;
        }
        setContentView(R.layout.app_clean_layout);
        String label = AppLabelUtils.getAppName(this, packageName);
        ((TextView) findViewById(R.id.app_clean_title)).setText(label != null ? label : packageName);
        sizeView = (TextView) findViewById(R.id.app_clean_size);
        cleanButton = (Button) findViewById(R.id.app_clean_btn);
        cleanButton.setOnClickListener(this);
        // Disabled until the first scan finds files.
        cleanButton.setEnabled(false);
        runScan(false);
    }

    @Override
    public void onClick(View v) {
        // Disabled first so a second tap cannot start another clean while one is running.
        cleanButton.setEnabled(false);
        runScan(true);
    }

    private void runScan(final boolean clean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Disk work runs off the main thread; only the view updates are posted back to it.
                final AppCacheScanner.ScanResult result = clean ? AppCacheScanner.clean(packageName)
                        : AppCacheScanner.scan(packageName);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (clean) {
                            setResult(RESULT_OK);
                            finish();
                            return;
                        }
                        sizeView.setText(String.format(Locale.US, getString(R.string.app_clean_found),
                                SizeUtils.format(result.junkSize), result.itemCount));
                        // An empty or missing cache, with itemCount 0, leaves the button disabled.
                        cleanButton.setEnabled(result.itemCount > 0);
                    }
                });
            }
        }).start();
    }
}
