package com.cpu.temp.monitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;

/**
 * Reads the cpu temperature from the kernel's thermal zones (thermal_zoneN/type and temp).
 */
public final class CpuTempReader {
    private final File thermalDir;

    public CpuTempReader(File thermalDir) {
        this.thermalDir = thermalDir;
    }

    /**
     * Degrees Celsius of the first zone whose type names the cpu, else of the first zone with a
     * valid value; 0 when there is none. Zones report millidegrees (45000) or degrees (45).
     */
    public float readTemperature() {
        float first = 0f;
        File[] zones = thermalDir.listFiles();
        if (zones == null) {
            return 0f;
        }
        Arrays.sort(zones);
        for (File zone : zones) {
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            try {
                float value = Float.parseFloat(readLine(new File(zone, "temp")));
                if (value > 1000f) {
                    value /= 1000f;
                }
                if (value <= 0f) {
                    continue;
                }
                if (readLine(new File(zone, "type")).toLowerCase().contains("cpu")) {
                    return value;
                }
                if (first == 0f) {
                    first = value;
                }
            } catch (Exception e) {
            }
        }
        return first;
    }

    private static String readLine(File file) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            return reader.readLine().trim();
        } finally {
            reader.close();
        }
    }
}
