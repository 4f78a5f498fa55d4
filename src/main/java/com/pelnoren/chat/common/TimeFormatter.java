package com.pelnoren.chat.common;

import java.util.Locale;

/**
 * Formats durations for display as minutes and seconds through one shared instance.
 */
public class TimeFormatter {

    public static final TimeFormatter instance = new TimeFormatter();

    // 毫秒格式化为 分:秒，如 7000 -> "00:07"
    public String formatDuration(long millis) {
        // Integer division drops the milliseconds, so 7999 gives "00:07". Minutes are not capped
        // at 59, so 3600000 gives "60:00".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
