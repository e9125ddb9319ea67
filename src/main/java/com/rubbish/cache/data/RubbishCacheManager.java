/*
 * Writes a per-package report of cache sizes and records when it was last written, so callers can
 * ask needsRefresh before calling refresh.
 */
package com.rubbish.cache.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.albeno.global.utils.SharedPref;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * 缓存数据: 每个已安装应用在外部存储上的缓存大小, 按上传间隔刷新
 */
public final class RubbishCacheManager {

    private static final String KEY_REFRESH_TIME = "key_rubbish_cache_refresh_time";

    private static volatile long uploadInterval = 86400001L;

    public static void setUploadInterval(long interval) {
        uploadInterval = interval;
    }

    public static boolean needsRefresh(Context context) {
        long last = SharedPref.getLong(context, KEY_REFRESH_TIME, 0L);
        // The absolute difference also triggers when the clock was set back; with no saved time,
        // the stored 0 makes the first check true.
        return Math.abs(System.currentTimeMillis() - last) >= uploadInterval;
    }

    /**
     * 每行 "包名\t缓存字节数", 只记有缓存的应用
     */
    public static File refresh(Context context) throws IOException {
        File root = new File(Environment.getExternalStorageDirectory(), "Android/data");
        File file = new File(context.getFilesDir(), "rubbish_cache_data");
        try (Writer writer = new FileWriter(file)) {
            for (ApplicationInfo app : context.getPackageManager().getInstalledApplications(0)) {
                long size = sizeOf(new File(root, app.packageName + "/cache"));
                if (size > 0) {
                    writer.write(app.packageName + "\t" + size + "\n");
                }
            }
        }
        // Saved only after the file closed without error; a thrown IOException leaves the old time
        // in place.
        SharedPref.setLong(context, KEY_REFRESH_TIME, System.currentTimeMillis());
        return file;
    }

    private static long sizeOf(File file) {
        File[] files = file.listFiles();
        // listFiles is null for a plain file or a missing folder, so the file's own length is
        // taken, 0 when nothing exists there. A folder with files of 100 and 50 bytes sums to 150.
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += sizeOf(f);
        }
        return size;
    }
}
