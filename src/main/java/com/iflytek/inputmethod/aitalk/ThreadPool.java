/*
 * Hands background tasks to one shared cached thread pool, which starts threads as needed and
 * reuses idle ones.
 */
package com.iflytek.inputmethod.aitalk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work off the main thread.
 */
public final class ThreadPool {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadPool() {
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
