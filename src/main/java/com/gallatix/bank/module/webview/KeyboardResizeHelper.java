/*
 * Resizes the activity's first content child so its height follows the window's visible area,
 * which shrinks when the soft keyboard covers the screen. After attach registers a global layout
 * listener, every layout pass compares the visible height with the last one handled and, on
 * change, sets the child's layout height and asks for a new layout. The last handled height is
 * kept in keyboardHeight, so unchanged passes do nothing.
 */
package com.gallatix.bank.module.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/*
 * Adjusts the content view height when the soft keyboard shows or hides,
 * so the WebView lays out correctly.
 */
public class KeyboardResizeHelper {
    
    /**
     * Activity whose android.R.id.content frame is resized; set once in the constructor.
     */
    private Activity activity;
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    /**
     * Holds the last visible window height acted on, not a keyboard size; it starts at 0, so the
     * first pass with a non-zero visible height always adjusts.
     */
    private int keyboardHeight;
    
    public static KeyboardResizeHelper create(Activity activity) {
        return new KeyboardResizeHelper(activity);
    }
    
    public KeyboardResizeHelper(Activity activity) {
        this.activity = activity;
    }
    
    public void attach() {
        // attach must run after setContentView, since it reads the content frame's first child,
        // and getChildAt(0) returns null if nothing has been set.
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        adjustContentHeight();
                    }
                });
        // The params are read after the listener is added, and adjustContentHeight writes into
        // this same object on each change; the cast assumes the child sits in a FrameLayout.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }
    
    private void adjustContentHeight() {
        // visible height of the window
        int displayHeight = getVisibleHeight();
        if (displayHeight != keyboardHeight) {
            int screenHeight = contentView.getRootView().getHeight();
            // Example: root height 2000 and visible height 1200 give a difference of 800, above
            // 2000/4 = 500, so the height becomes 1200; a visible height of 1900 gives 100, so the
            // full 2000 is restored.
            int heightDifference = screenHeight - displayHeight;
            if (heightDifference > (screenHeight / 4)) { // might be keyboard show
                contentLayoutParams.height = screenHeight - heightDifference;
            } else { // keyboard hide
                contentLayoutParams.height = screenHeight;
            }
            // Changing the params object alone does not relayout the view, so requestLayout is
            // needed for the new height to apply.
            contentView.requestLayout();
            keyboardHeight = displayHeight;
        }
    }
    
    // height of the visible window area
    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // The frame is the part of the window not covered by system decorations or the keyboard,
        // so top to bottom is the usable height.
        return (r.bottom - r.top);
    }
    
}
