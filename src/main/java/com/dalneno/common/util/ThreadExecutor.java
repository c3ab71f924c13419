/*
 * Shares one cached thread pool across the whole library. Tasks run in parallel in no fixed order,
 * and new threads are created when all existing ones are busy.
 */
package com.dalneno.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池：execute 投递的任务在池中的线程上并行执行。
 */
public class ThreadExecutor {

    /**
     * A cached pool has no upper limit on threads and reuses idle threads before creating new
     * ones.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable r) {
        executor.execute(r);
    }
}
