/*
 * Decides whether a background scan may run, using the last battery broadcast, which is read by
 * registering a null receiver.
 */
package com.rubbish.cache.scanner.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public final class ScanHelper {

    /**
     * 电量低于 20% 且未充电时不做后台扫描; 读不到电量时允许
     */
    public static boolean canScan(Context context) {
        Intent battery = context.getApplicationContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return true;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        boolean plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        // Multiplying avoids division: level 19 of scale 100 gives 1900, below 2000, so an
        // unplugged device returns false.
        return plugged || level < 0 || scale <= 0 || level * 100 >= scale * 20;
    }
}
