/*
 * Process-wide bitmap memory cache. A lazily created singleton owns one MemoryCache, which wraps
 * an LruCache of bitmaps keyed by string and sized in bytes.
 */
package com.albeno.security.pro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存,容量为最大堆的 1/8
 */
public final class ImageCacheManager {
    private static ImageCacheManager instance;

    public final MemoryCache memoryCache;

    private ImageCacheManager(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // activity passed in.
        memoryCache = new MemoryCache(context.getApplicationContext());
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; every later call
     * returns it and ignores its context argument.
     */
    public static synchronized ImageCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCacheManager(context);
        }
        return instance;
    }

    public static final class MemoryCache {
        public final Context context;
        public final LruCache<String, Bitmap> lruCache;

        MemoryCache(Context context) {
            this.context = context;
            // Capacity is maxMemory divided by 8, in bytes; for example, a 256 MB heap gives a 32
            // MB cache. Because sizeOf returns each bitmap's byte count, eviction starts once the
            // total bitmap bytes pass that figure.
            lruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }
    }
}
