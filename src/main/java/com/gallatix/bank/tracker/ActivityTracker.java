/*
 * Lazily created process-wide singleton holding one int. Because the instance is static, a new
 * process always starts back at -1.
 */
package com.gallatix.bank.tracker;

/**
 * 应用启动状态：-1 进程新建（未经过启动页，界面需重启应用），2 已由启动页完成初始化
 */
public class ActivityTracker {

    private static ActivityTracker instance;

    private int state = -1;

    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
