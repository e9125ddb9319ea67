/*
 * Each call builds a new reader over the standard thermal zone directory.
 */
package com.cpu.temp.monitor;

import android.content.Context;

import java.io.File;

public final class CpuTempManager {

    public static CpuTempReader getReader(Context context) {
        return new CpuTempReader(new File("/sys/class/thermal"));
    }
}
