/*
 * Runs tasks on a shared pool of three threads. Extra tasks wait in the pool's queue.
 */
package com.dalneno.corelib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
