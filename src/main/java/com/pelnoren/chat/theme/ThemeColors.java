/*
 * Three mutable static fields shared across the process; any code can change them at any time.
 */
package com.pelnoren.chat.theme;

// 宿主设置的主题颜色（颜色资源 id），-1 表示未设置，用布局自带颜色
public class ThemeColors {

    public static int textColor = -1;
    public static int titleBarColor = -1;
    public static int bottomBarColor = -1;
}
