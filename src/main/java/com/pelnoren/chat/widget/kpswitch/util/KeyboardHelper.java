/*
 * Registers a global layout listener on the window's decor view. On each layout pass it compares
 * the visible frame's bottom with the root height and reports only changes of keyboard state. The
 * returned listener is what a caller needs in order to unregister it.
 */
package com.pelnoren.chat.widget.kpswitch.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.pelnoren.chat.widget.kpswitch.widget.KPSwitchPanelLinearLayout;

/**
 * 监听软键盘显隐：窗口可见区域比根视图矮出屏幕高度的 1/4 以上视为键盘弹出；
 * 键盘弹出时收起面板
 */
public class KeyboardHelper {

    public interface StateListener {
        void onKeyboardShowing(boolean isShowing);
    }

    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, final KPSwitchPanelLinearLayout panel,
                                                                 final StateListener listener) {
        final View root = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener l = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Per-listener state that starts as hidden, so a first pass with the keyboard already
            // up reports true.
            private boolean showing = false;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int height = root.getHeight();
                // Example: a root 2000 px high with visible bottom 1200 gives 800 > 500, so the
                // keyboard counts as showing. A height of 0 before the first layout counts as
                // hidden.
                boolean nowShowing = height > 0 && height - r.bottom > height / 4;
                if (nowShowing != showing) {
                    showing = nowShowing;
                    // The panel is hidden before the listener runs, so the listener already sees
                    // it gone.
                    if (showing && panel != null) {
                        panel.setVisibility(View.GONE);
                    }
                    // listener must be non-null. It is called only on state changes, in both
                    // directions.
                    listener.onKeyboardShowing(showing);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(l);
        return l;
    }
}
