package com.albeno.security.pro.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.rubbish.cache.data.RubbishCacheManager;
import com.service.sdk.client.SdkClient;
import com.service.sdk.client.SdkFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件索引与缓存数据: 建立/取消外部存储的文件索引, 上传索引, 刷新并上传缓存数据。
 * 任务按顺序在一个线程上执行, 取消立即生效。
 */
public class FileOperationService extends Service {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile boolean cancelled;

    /** 已建好、尚未上传的索引 */
    static File getIndexFile(Context context) {
        return new File(context.getFilesDir(), "file_index");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String action = intent == null ? null : intent.getAction();
        if ("action_cancel_file_index".equals(action)) {
            cancelled = true;
        } else if ("action_create_file_index".equals(action)) {
            cancelled = false;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if ("action_create_file_index".equals(action)) {
                        createIndex();
                    } else if ("action_upload_file_index".equals(action)) {
                        upload("file_index", getIndexFile(FileOperationService.this));
                    } else if ("action_refresh_cache_data".equals(action)) {
                        upload("rubbish_cache", RubbishCacheManager.refresh(FileOperationService.this));
                    }
                } catch (IOException e) {
                    Log.w("FileOperationService", action + " failed: " + e);
                }
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    /**
     * 每行 "路径\t大小\t修改时间"; 取消时丢弃未完成的索引
     */
    private void createIndex() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || root == null) {
            return;
        }
        File tmp = new File(getFilesDir(), "file_index.tmp");
        try (Writer writer = new FileWriter(tmp)) {
            Deque<File> dirs = new ArrayDeque<>();
            dirs.push(root);
            while (!dirs.isEmpty() && !cancelled) {
                File[] files = dirs.pop().listFiles();
                if (files == null) {
                    continue;
                }
                for (File f : files) {
                    if (f.isDirectory()) {
                        dirs.push(f);
                    } else {
                        writer.write(f.getAbsolutePath() + "\t" + f.length() + "\t" + f.lastModified() + "\n");
                    }
                }
            }
        }
        if (cancelled || !tmp.renameTo(getIndexFile(this))) {
            tmp.delete();
        }
    }

    private void upload(String kind, File file) {
        SdkClient client = SdkFactory.create(this);
        client.start();
        if (client.upload(kind, file)) {
            file.delete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        executor.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
