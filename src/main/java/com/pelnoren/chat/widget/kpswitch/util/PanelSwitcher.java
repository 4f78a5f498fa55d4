/*
 * Shows the panel and hides the keyboard, shows the keyboard and hides the panel, or hides both,
 * through the input method manager.
 */
package com.pelnoren.chat.widget.kpswitch.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// 面板与软键盘的切换
public class PanelSwitcher {

    public static void showPanel(View panel) {
        // hideKeyboard uses the panel's window token, so the panel must be attached to a window
        // for the keyboard to close.
        hideKeyboard(panel);
        panel.setVisibility(View.VISIBLE);
    }

    public static void showKeyboard(View panel, View focusView) {
        panel.setVisibility(View.GONE);
        // Focus is requested first because showSoftInput acts on the view holding input focus.
        focusView.requestFocus();
        InputMethodManager imm = (InputMethodManager) focusView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(focusView, 0);
        }
    }

    public static void hidePanelAndKeyboard(View panel) {
        panel.setVisibility(View.GONE);
        hideKeyboard(panel);
    }

    private static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
