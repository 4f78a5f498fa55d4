/*
 * Builds a label from the class's simple name and a caller's suffix, so "login" gives
 * "TimeLogger-login", and start records the current wall-clock milliseconds.
 */
package com.gallatix.bank.utils.timing;

public class TimeLogger {
    private String tag = TimeLogger.class.getSimpleName();
    private long startTime;
    private String label;

    public TimeLogger(String resumeLabel){
        label = tag + "-" + resumeLabel;
    }

    public void start(){
        startTime = System.currentTimeMillis();
    }

    public void logElapsed(){
        // 只读取当前时间, 不做任何输出
        long currentTime = System.currentTimeMillis();
    }

}
