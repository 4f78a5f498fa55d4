/*
 * Tracks live BaseAsyncTask instances in a static list shared by every TaskManager. Tasks add
 * themselves on creation and remove themselves on completion or cancel, and cancelAll cancels and
 * removes every task still listed.
 */
package com.gallatix.bank.h.task;

import com.gallatix.bank.utils.common.LogFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 异步任务管理类
 */
public class TaskManager {

    private String tag = TaskManager.class.getSimpleName();

    private static TaskManager instance ;

    private static List<BaseAsyncTask> tasks;

    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public TaskManager() {
        // Only the first constructor call creates the list; later instances reuse it.
        if (tasks == null) {
            tasks = new ArrayList<BaseAsyncTask>();
        }
    }

    public boolean register(BaseAsyncTask task) {
        // Registering a task already in the list returns false and keeps a single entry.
        if (!tasks.contains(task)) {
            return tasks.add(task);
        } else {
            return false;
        }
    }

    public boolean unregister(BaseAsyncTask task) {
        if (tasks.contains(task)) {
            return tasks.remove(task);
        } else {
            return false;
        }

    }

    public boolean cancelAll() {
        boolean success = false;
        if (tasks != null && tasks.size() > 0) {
            try {
                // Walks backwards because unregister removes the current element, and walking
                // forward would skip the entry after each removal.
                for (int i = tasks.size()- 1; i >= 0; i--) {
                    BaseAsyncTask task = tasks.get(i);
                    task.cancel(true);
                    unregister(task);
                }
                success = true;
            } catch (Exception e) {
                LogFactory.e(tag, e.getMessage());
                success = false;
            }
        }
        return success;
    }

}
