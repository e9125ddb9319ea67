/*
 * Lazily creates one shared manager per process on the first getInstance call, guarded by
 * class-level locking.
 */
package com.android.commonlib.base.manager;

import android.content.Context;

/**
 * 公共库的单例,持有可释放的服务
 */
public final class CommonLibManager {
    private static CommonLibManager instance;

    /**
     * Assigned from outside; nothing in this class calls release.
     */
    public Service service;

    public static synchronized CommonLibManager getInstance(Context context) {
        if (instance == null) {
            instance = new CommonLibManager();
        }
        return instance;
    }

    public interface Service {
        void release();
    }
}
