/*
 * Walks one package's cache folder, adding up file sizes and counts and optionally deleting what
 * it visits. Every walk stores its result per package for getResult, under the class lock.
 */
package com.rubbish.cache.scanner;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Measures and cleans an app's cache folder on the shared storage
 * (Android/data/&lt;package&gt;/cache). The last result per package is kept for the result cards.
 */
public final class AppCacheScanner {

    public static final class ScanResult {
        /** 缓存文件总大小(字节) */
        public long junkSize;
        /** 缓存文件个数 */
        public int itemCount;
    }

    private static final Map<String, ScanResult> results = new HashMap<>();

    private static File getCacheDir(String packageName) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache");
    }

    public static ScanResult scan(String packageName) {
        return walk(packageName, false);
    }

    public static ScanResult clean(String packageName) {
        walk(packageName, true);
        // The rescan after deleting replaces the stored result with what is left, for example 0
        // bytes and 0 items when every delete succeeded.
        return scan(packageName);
    }

    public static synchronized ScanResult getResult(String packageName) {
        return results.get(packageName);
    }

    private static ScanResult walk(String packageName, boolean delete) {
        ScanResult result = new ScanResult();
        walk(getCacheDir(packageName), delete, result);
        synchronized (AppCacheScanner.class) {
            results.put(packageName, result);
        }
        return result;
    }

    private static void walk(File dir, boolean delete, ScanResult result) {
        File[] files = dir.listFiles();
        // A missing or unreadable folder adds nothing, so the result stays at zero but is still
        // stored.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                walk(f, delete, result);
            } else {
                result.junkSize += f.length();
                result.itemCount++;
            }
            // A folder is deleted only after its contents were walked, since a folder that still
            // has entries is not removed. With a.txt of 10 bytes and sub/b.txt of 5 bytes, the
            // totals are 15 bytes and 2 items; folders are not counted.
            if (delete) {
                f.delete();
            }
        }
    }
}
