package com.cpu.temp.monitor;

import android.content.Context;

public final class CpuTempLevel {

    /**
     * 1 when the cpu is overheated (45 °C and up), else 0.
     */
    public static int getLevel(Context context, float temp) {
        return temp >= 45f ? 1 : 0;
    }
}
