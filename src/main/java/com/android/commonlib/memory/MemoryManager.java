/*
 * Gives one lazily created shared instance whose clear call asks SQLite and the runtime to free
 * memory.
 */
package com.android.commonlib.memory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 释放进程里可回收的内存
 */
public final class MemoryManager {
    private static MemoryManager instance;

    public static synchronized MemoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new MemoryManager();
        }
        return instance;
    }

    public void clear() {
        // SQLite drops its spare cache memory first; the System.gc that follows is only a request.
        SQLiteDatabase.releaseMemory();
        System.gc();
    }
}
