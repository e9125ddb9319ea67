/*
 * Shows one temperature in a large centered text. It prefers the reading passed in by the overheat
 * notification and falls back to a live sensor read.
 */
package com.albeno.security.pro.cpu.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.albeno.cpu.util.TemperatureUtils;
import com.albeno.security.pro.R;
import com.cpu.temp.monitor.CpuTempLevel;
import com.cpu.temp.monitor.CpuTempManager;

/**
 * CPU 温度检测界面. The extra "temp" is used when positive; otherwise the sensor is read here.
 */
public class CpuTempDetectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.cpu_cooler);
        TextView tempView = new TextView(this);
        tempView.setGravity(Gravity.CENTER);
        tempView.setTextSize(40);
        setContentView(tempView);

        // The value is -1 when the extra is absent, which the check below treats as missing.
        float temp = getIntent().getFloatExtra("temp", -1f);
        if (temp <= 0f) {
            temp = CpuTempManager.getReader(this).readTemperature();
        }
        if (temp > 0f) {
            tempView.setText(TemperatureUtils.format(this, temp));
            // Level 1 is the same overheat level that CpuUiHelper notifies on.
            tempView.setTextColor(CpuTempLevel.getLevel(this, temp) == 1 ? Color.RED : Color.BLACK);
        } else {
            // Shown when neither the extra nor the sensor gives a positive value.
            tempView.setText(R.string.cpu_temp_unavailable);
        }
    }
}
