/*
 * Shows the antivirus settings screen: toggle rows for real-time protection and automatic database
 * updates, a row that opens the ignored-threats list, and a row that starts a manual database
 * update. onCreate binds the views and sends every row click to onClick. onResume reloads both
 * switch states and, when the engine is supported and enabled, the database version and last
 * update time. Because of that reload, the screen shows the stored values each time it returns to
 * the front.
 */
package com.albeno.av.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.commonlib.util.DateUtil;
import com.albeno.av.R;
import com.albeno.av.lib.AvEngine;
import com.albeno.av.lib.AvScanner;
import com.albeno.av.lib.helper.AvSettingsHelper;
import com.albeno.av.lib.helper.DbUpdateTask;
import com.albeno.av.lib.pref.PrefUtil;
import com.albeno.launcher.stats.StatsReporter;
import com.ui.lib.customview.SwitchButton;

import java.util.Locale;

/**
 * 设置
 */
public class AvSettingsActivity extends AvBaseActivity implements View.OnClickListener {

    private SwitchButton realTimeSwitch;
    private SwitchButton autoUpdateSwitch;

    private View realTimeLayout, ignoredThreatsLayout, autoUpdateDbLayout, checkDbUpdateLayout;

    private ImageView backButton;
    private TextView currentVersionDesc, dbLastUpdateDate;

    /**
     * A null context does nothing. Android requires FLAG_ACTIVITY_NEW_TASK when an activity is
     * started from a non-Activity context such as the application, so the flag is added only in
     * that case.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, AvSettingsActivity.class);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Starts the screen with request code 1001, so the caller's onActivityResult can match the
     * return; a null activity is ignored.
     */
    public static void startForResult(Activity context) {
        if (context != null) {
            context.startActivityForResult(
                    new Intent(context, AvSettingsActivity.class), 1001);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_av_settings);

        setStatusBarColor(getResources().getColor(R.color.color_av_base_blue));
        realTimeSwitch = findViewById(R.id.av_settings_real_time_switch);
        autoUpdateSwitch = findViewById(R.id.av_settings_auto_update_switch);
        backButton = findViewById(R.id.av_settings_back_btn);
        realTimeLayout = findViewById(R.id.av_settings_real_time_layout);
        ignoredThreatsLayout = findViewById(R.id.av_settings_ignored_threats_layout);
        autoUpdateDbLayout = findViewById(R.id.av_settings_auto_update_db_layout);
        checkDbUpdateLayout = findViewById(R.id.av_settings_check_db_update_layout);
        currentVersionDesc = findViewById(R.id.av_current_version_desc);
        dbLastUpdateDate = findViewById(R.id.av_db_last_update_date_text);


        // The switches only display state. Taps are handled on their enclosing rows, whose handler
        // changes the stored setting first and then flips the switch.
        realTimeSwitch.setClickable(false);
        autoUpdateSwitch.setClickable(false);

        backButton.setOnClickListener(this);
        realTimeLayout.setOnClickListener(this);
        ignoredThreatsLayout.setOnClickListener(this);
        autoUpdateDbLayout.setOnClickListener(this);
        checkDbUpdateLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored settings are re-read on every resume, so a change made elsewhere shows here;
        // setCheckedImmediately is used instead of the click path, so nothing is written back.
        if (realTimeSwitch != null) {
            realTimeSwitch.setCheckedImmediately(AvSettingsHelper.isRealTimeProtectionEnabled(getApplicationContext()));
        }
        if (autoUpdateSwitch != null) {
            autoUpdateSwitch.setCheckedImmediately(AvSettingsHelper.isAutoUpdateDbEnabled(getApplicationContext()));
        }

        // The version and date rows are filled only when the engine is supported and enabled;
        // otherwise they keep the visibility given in the layout.
        boolean avEnabled = AvEngine.isSupported() && AvScanner.isAvEnabled(getApplicationContext());
        if (avEnabled) {
            if (currentVersionDesc != null) {
                String version = String.format(Locale.US, getString(R.string.db_update_current_ver_text),
                        AvScanner.getDbVersion());
                currentVersionDesc.setVisibility(View.VISIBLE);
                currentVersionDesc.setText(version);
            }

            if (dbLastUpdateDate != null) {
                // DateUtil first turns the raw timestamp into display text, which is then placed
                // into the last-updated string template.
                long lastUpdateTime = AvScanner.getDbLastUpdateTime();
                String lastUpdateTimeStr = DateUtil
                        .format(AvSettingsActivity.this, lastUpdateTime);
                lastUpdateTimeStr = String
                        .format(Locale.US, getString(R.string.string_av_db_last_updated_date), lastUpdateTimeStr);
                dbLastUpdateDate.setVisibility(View.VISIBLE);
                dbLastUpdateDate.setText(lastUpdateTimeStr);
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.av_settings_back_btn) {
            finish();
        } else if (id == R.id.av_settings_real_time_layout) {
            if (realTimeSwitch != null) {
                // The new value is the inverse of what the switch shows. It is saved first and
                // only then pushed to the switch, so the stored setting always leads the display.
                boolean checked = !realTimeSwitch.isChecked();
                AvSettingsHelper.setRealTimeProtectionEnabled(getApplicationContext(), checked);
                realTimeSwitch.setChecked(checked);
            }
        } else if (id == R.id.av_settings_ignored_threats_layout) {
            AvIgnoreListActivity.start(getApplicationContext());
            // Counts the visit with the stats reporter after opening the list.
            StatsReporter.report(getApplicationContext(), 10346, 1);
        } else if (id == R.id.av_settings_auto_update_db_layout) {
            if (autoUpdateSwitch != null) {
                boolean checked = !autoUpdateSwitch.isChecked();

                // Unlike the real-time row, this row writes the preference directly under
                // PREF_KEY_DB_AUTO_UPDATE, storing 1 for on and 0 for off. The write is skipped
                // when no application context is available.
                Context applicationContext = getApplicationContext();
                if (applicationContext != null) {
                    PrefUtil.putInt(applicationContext, "PREF_KEY_DB_AUTO_UPDATE", checked ? 1 : 0);
                }

                autoUpdateSwitch.setChecked(checked);
            }
        } else if (id == R.id.av_settings_check_db_update_layout) {
            // The task receives this Activity, not the application context. Each tap starts a new
            // task and reports three counter events.
            new DbUpdateTask(AvSettingsActivity.this).execute();
            StatsReporter.report(getApplicationContext(), 10348, 1);
            StatsReporter.report(getApplicationContext(), 10401, 1);
            StatsReporter.report(getApplicationContext(), 10402, 1);
        }
    }
}
