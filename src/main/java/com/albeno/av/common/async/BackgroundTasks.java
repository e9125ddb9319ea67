/*
 * Queues Runnable tasks onto one static single-thread executor, so each task starts only after the
 * previous one has finished.
 */
package com.albeno.av.common.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务按提交顺序在一个线程上执行
 */
public final class BackgroundTasks {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void run(Runnable task) {
        executor.execute(task);
    }
}
