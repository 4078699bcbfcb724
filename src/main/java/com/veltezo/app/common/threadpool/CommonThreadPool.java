/*
 * Runs background tasks on one shared static executor. With core size 0 and an unbounded
 * LinkedBlockingQueue, tasks wait in the queue and an idle worker thread ends after 5 seconds.
 */
package com.veltezo.app.common.threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Description: 公共线程池
 */
public class CommonThreadPool {
    /**
     * 公共线程池
     */
    private static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(0, 2, 5L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * 执行线程池任务
     *
     * @param runnable 任务执行体
     */
    public static void execute(Runnable runnable) {
        // Returns at once; the task is appended to the unbounded queue.
        THREAD_POOL_EXECUTOR.execute(runnable);
    }
}
