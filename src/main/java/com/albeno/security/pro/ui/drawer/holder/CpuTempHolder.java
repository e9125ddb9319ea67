/*
 * Drawer row for the CPU cooler that shows the current CPU temperature as a badge next to its
 * title. Each bind reads the temperature, picks the badge background from the temperature level
 * and remembers whether it was overheated. A click opens the temperature screen and then reports
 * that state as Red or Blue.
 */
package com.albeno.security.pro.ui.drawer.holder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cpu.temp.monitor.CpuTempLevel;
import com.cpu.temp.monitor.CpuTempManager;
import com.cpu.temp.monitor.CpuTempReader;
import com.albeno.cpu.util.TemperatureUtils;
import com.albeno.launcher.stats.report.ScanReportLogger;
import com.albeno.security.pro.R;
import com.albeno.security.pro.cpu.ui.CpuTempDetectorActivity;

public final class CpuTempHolder extends BaseDrawerItemHolder {

    private CpuTempReader tempSensor;
    private TextView tempView;
    private boolean overheated;

    public CpuTempHolder(Activity activity, View itemView) {
        super(activity, itemView);
        overheated = false;
        tempView = (TextView) itemView.findViewById(R.id.drawer_item_cpu_temp);
        // If getting the reader throws, tempSensor stays null; bind then hits the null inside its
        // own try and the badge is hidden.
        try {
            tempSensor = CpuTempManager.getReader(context);
        } catch (Exception e) {
        }
    }

    @Override
    public void bind(Object o) {
        super.bind(o);
        float temp = 0f;
        try {
            temp = tempSensor.readTemperature();
        } catch (Exception e) {
        }
        int bgRes = R.drawable.cpu_overheat_bg_black;
        // Level 1 selects the overheat background; every other level keeps the black one.
        if (CpuTempLevel.getLevel(context, temp) == 1) {
            bgRes = R.drawable.cpu_overheat_bg;
            overheated = true;
        } else {
            overheated = false;
        }
        // A reading of 0 or below, including a failed read that leaves temp at 0, hides the badge;
        // a reading such as 52.5 is formatted by TemperatureUtils and shown.
        if (temp > 0f) {
            String cpuTemp = TemperatureUtils.format(context, temp);
            tempView.setVisibility(View.VISIBLE);
            tempView.setText(cpuTemp);
            tempView.setBackgroundResource(bgRes);
        } else {
            tempView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_cpu_cooler;
    }

    @Override
    protected CharSequence getTitle() {
        return getString(R.string.cpu_cooler);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent(context, CpuTempDetectorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("temp", -1.0f);
        intent.putExtra("from", 1);
        activity.startActivity(intent);
        ScanReportLogger.report("CPU Cooler", null,
                "Menu",
                null, null, overheated ? "Red" : "Blue");
    }
}
