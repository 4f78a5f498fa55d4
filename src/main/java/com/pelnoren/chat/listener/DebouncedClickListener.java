/*
 * A base click listener that passes at most one click per 800 ms window on to onSafeClick.
 */
package com.pelnoren.chat.listener;

import android.view.View;

// 防连点：距上次点击不足 MIN_INTERVAL 毫秒的点击忽略
public abstract class DebouncedClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 800;
    /**
     * Starts at 0, so the first click always passes. The window counts from the last accepted
     * click: with one at time t, a click at t+500 is dropped and one at t+800 passes.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            // Ignored clicks do not move lastClickTime, so rapid tapping cannot keep extending the
            // window.
            onSafeClick(v);
        }
    }

    public abstract void onSafeClick(View v);
}
