/*
 * Hands each task to one shared cached thread pool, which reuses idle threads and creates new ones
 * when none are free.
 */
package com.albeno.av.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
