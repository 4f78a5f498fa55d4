/*
 * Converts resource names given as strings into the integer ids the framework uses, each method
 * fixed to one resource type. Each method calls Resources.getIdentifier in the app's own package,
 * so every lookup happens at run time by name. When no resource of that name and type exists,
 * getIdentifier returns 0, and callers need to check for that before using the id.
 */
package com.gallatix.bank.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 根据资源名称动态获取资源ID
 */
public class ResourceUtils {
    /**
     * 根据字符创ID获取到View的ID
     * @param view R.layout的名字
     * @return R.layout.***
     */
    public static int getLayoutId(Context context, String view) {
        Resources resources = context.getResources();
        // For example, "certification_dialog" resolves to the same id as
        // R.layout.certification_dialog. An unknown name gives 0, and inflating 0 throws.
        int id = resources.getIdentifier(view,"layout", context.getPackageName());
        return id;
    }

    /**
     * 根据字符串ID获取到字符串的ID
     * @param view R.string的名字
     * @return R.string.***
     */
    public static int getStringId(Context context, String view) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(view, "string", context.getPackageName());
        return id;
    }

    /**
     * 根据字符串ID获取到图片的ID
     * @param view R.drawable的名字
     * @return R.drawable.***
     */
    public static int getDrawableId(Context context, String view) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(view, "drawable", context.getPackageName());
        // Only the drawable type is searched, so an image stored as a mipmap is not found and
        // gives 0.
        return id;
    }


    /**
     * 根据字符串ID获取到Style的ID
     * @param view R.style的名字
     * @return R.style.***
     */
    public static int getStyleId(Context context, String view) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(view, "style", context.getPackageName());
        return id;
    }


    /**
     * 根据字符串ID获取到View的ID
     * @param viewStr R.id的名字
     * @return R.id.***
     */
    public static int getViewId(Context context, String viewStr) {
        Resources resources = context.getResources();
        // Finds ids declared with @+id in layouts, usable with findViewById. It gives 0 when the
        // name was never declared.
        int id = resources.getIdentifier(viewStr,"id", context.getPackageName());
        return id;
    }

    /**
     * 根据字符串ID获取到颜色的ID
     * @param color R.color的名字
     * @return R.color.***
     */
    public static int getColorId(Context context, String color) {
        Resources resources = context.getResources();
        // Returns the resource id, not the colour value. It still has to be resolved through the
        // context's resources.
        int id = resources.getIdentifier(color, "color", context.getPackageName());
        return id;
    }

    /**
     * 根据字符串ID获取到数组的ID
     * @param color R.array的名字
     * @return R.array.***
     */
    public static int getArrayId(Context context, String color) {
        Resources resources = context.getResources();
        // Works for any array resource, but the returned id still needs getStringArray or a
        // similar call to read its items.
        int id = resources.getIdentifier(color, "array", context.getPackageName());
        return id;
    }
}
