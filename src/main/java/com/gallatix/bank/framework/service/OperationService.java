/*
 * Base for services that run tasks one at a time on a single-thread executor. submit wraps each
 * AppConfig in a TaskRunnable inside a FutureTask and records it in runningTasks, keyed by the
 * runnable's hash code, before handing it to the executor. When the task starts, the runnable
 * removes its own entry, stores it as currentTask and calls the subclass's execute. cancelByTag
 * and shutdown cancel futures through these records.
 */
package com.gallatix.bank.framework.service;

import com.gallatix.bank.framework.core.AppConfig;
import com.gallatix.bank.utils.common.LogFactory;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 操作服务基类，由BackgroundService创建，
 * 提交的任务由单线程执行器依次执行。
 */
public abstract class OperationService {
    private static final String TAG = OperationService.class.getSimpleName();

    // 背景队列
    protected BlockingQueue<AppConfig> taskQueue = new LinkedBlockingQueue<>();
    // 执行中的队列
    protected ConcurrentMap<Integer, TaskEntry> runningTasks = new ConcurrentHashMap<>();

    protected TaskEntry currentTask = null;
    protected int currentTaskKey = 0;
    // 执行器
    protected ExecutorService executor;
    // 间隔时间
    final int minIntervalMs = 80;

    // 上次提交任务的时间
    static long lastSubmitTime = 0;

    public OperationService() {
        LogFactory.d(TAG, "OperationService====>init");
        // 执行器是单线程的
        executor = Executors.newSingleThreadExecutor();
    }

    public void shutdown() {
        try {
            for (TaskEntry taskEntry : runningTasks.values()) {
                if (taskEntry != null) {
                    if (taskEntry.future != null) {
                        taskEntry.future.cancel(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * 提交任务。
     * 如果传入的task为空或者距上次提交的时间间隔小于80毫秒，则忽略此次提交。
     * 否则创建TaskEntry对象，将任务提交给执行器，并记录其future。
     *
     * @param task 任务
     * @return 是否提交成功
     */
    public boolean submit(AppConfig task) {
        boolean result = false;
        long time = System.currentTimeMillis();

        // With minIntervalMs at 80, a submit at 1000 ms followed by one at 1050 ms is dropped and
        // returns false, while one at 1080 ms is accepted; a null task is also dropped.
        if (task != null && (time - lastSubmitTime >= minIntervalMs)) {
            TaskRunnable taskRunnable = new TaskRunnable(task);
            // TaskRunnable does not override hashCode, so the key is Object.hashCode; run() calls
            // hashCode() on the same object and therefore finds and removes this entry.
            Integer key = taskRunnable.hashCode();
            TaskEntry taskEntry = new TaskEntry();
            // 内部执行
            FutureTask<Object> future = new FutureTask<>(taskRunnable, null);
            taskEntry.tag = task.getActivityId();
            taskEntry.future = future;

            // The entry is recorded before it is handed to the executor, so it already exists when
            // the runnable starts and removes it.
            runningTasks.put(key, taskEntry);
            executor.execute(future);

            lastSubmitTime = time;
            result = true;
        }

        return result;
    }

    public void cancelByTag(String tag) {
        if (currentTask != null) {
            // The running task has already left runningTasks, so it is checked separately here.
            if (currentTask.tag.equals(tag)) {
                currentTask.future.cancel(true);
            }
        }
        for (Map.Entry<Integer, TaskEntry> entrySet : runningTasks.entrySet()) {
            Integer key = entrySet.getKey();

            TaskEntry taskEntry = entrySet.getValue();

            if (taskEntry.tag.equals(tag)) {
                taskEntry.future.cancel(true);
            }
        }
    }

    /**
     * 执行业务
     *
     * @param task 任务
     */
    protected abstract void execute(AppConfig task);


    class TaskRunnable implements Runnable {
        AppConfig task = null;

        public TaskRunnable(AppConfig task) {
            this.task = task;
        }

        @Override
        public void run() {
            // After shutdownNow, a runnable that still gets to start skips its body.
            if (!executor.isShutdown()) {
                try {
                    currentTaskKey = hashCode();
                    currentTask = runningTasks.remove(currentTaskKey);
                    // 交给子类处理业务
                    execute(task);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class TaskEntry {
        public String tag;
        public Future future;
    }
}
