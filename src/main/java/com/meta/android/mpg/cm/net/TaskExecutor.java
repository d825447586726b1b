/*
 * Runs tasks on a shared cached pool, which adds threads on demand and reuses idle ones.
 */
package com.meta.android.mpg.cm.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
