/*
 * Runs PriorityTask jobs on one static thread pool whose waiting queue is ordered by task
 * priority. The pool and the queue are created once in the static block and shared by every submit
 * call. Ordering applies only to tasks that have to wait: while fewer than three core threads
 * exist, a new task starts at once whatever its priority.
 */
package com.veltezo.app.manager;

import com.veltezo.app.Utils.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TNThreadPoolManager {

    private static final String logTag = TNThreadPoolManager.class.getSimpleName();

    private static final PriorityBlockingQueue<Runnable> taskQueue;
    private static final ExecutorService executor;

    static {
        taskQueue = new PriorityBlockingQueue<>(10, new TaskPriorityComparator());
        // Three core threads, with a 60-second keep-alive for any extra ones; a
        // PriorityBlockingQueue accepts every offer, so the pool does not start threads beyond the
        // three core ones.
        executor = new ThreadPoolExecutor(3, 10, 60, TimeUnit.SECONDS, taskQueue);
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface TaskPriority {
    }

    /**
     * 比较类 比较方法定义各线程间的优先级关系
     * 改比较方法根据定义的优先级任务规则 优先级高的任务在执行过程中将优先插队 提前执行
     */
    private static class TaskPriorityComparator<T extends PriorityTask> implements Comparator<T> {

        @Override
        public int compare(T oneTask, T otherTask) {
            return compareByPriority(oneTask, otherTask);
        }

        public int compareByPriority(T oneTask, T otherTask) {
            // Higher priority sorts first: compare(task 5, task 1) is 1 - 5 = -4, so the task with
            // priority 5 leaves the queue earlier.
            return otherTask.getPriority() - oneTask.getPriority();
        }

    }

    /**
     * 此类为一个普通的优先级线程类
     * PriorityBlockingQueue 中的任务按 TaskPriorityComparator 比较优先级来决定哪个任务优先执行
     */
    public static class PriorityTask implements Runnable {

        private int priority;

        /**
         * Leaves priority at 0.
         */
        public PriorityTask() {
        }

        public PriorityTask(int priority) {
            this.priority = priority;
        }

        @Override
        public void run() {
            LogUtil.i(logTag, "优先级" + priority + "的任务执行");
        }

        public int getPriority() {
            return priority;
        }

    }

    public static void submit(PriorityTask task) {
        executor.execute(task);
    }

}
