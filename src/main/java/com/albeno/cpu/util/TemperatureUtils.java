/*
 * Formats a Celsius value through the temperature_celsius string, using US formatting so the
 * decimal mark is a dot.
 */
package com.albeno.cpu.util;

import android.content.Context;

import com.albeno.security.pro.R;

import java.util.Locale;

/**
 * 温度显示: one decimal, in degrees Celsius.
 */
public final class TemperatureUtils {

    public static String format(Context context, float celsius) {
        return String.format(Locale.US, context.getString(R.string.temperature_celsius), celsius);
    }
}
