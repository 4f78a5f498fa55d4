/*
 * A plain LinearLayout subclass with no added behavior. Its type lets KeyboardHelper accept it as
 * the panel to hide when the keyboard appears.
 */
package com.pelnoren.chat.widget.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// 输入栏下方的面板容器，与软键盘轮流占用同一位置（显隐由 PanelSwitcher 控制）
public class KPSwitchPanelLinearLayout extends LinearLayout {

    public KPSwitchPanelLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
