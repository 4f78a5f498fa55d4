/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier.
 */
package com.pelnoren.chat.common;

import android.content.Context;

// 按名字取资源 id（找不到时为 0）
public class ResourceUtils {

    public static int getResourceId(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource has this name and type, which callers in this
        // module treat as "not found".
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Shorthand for the "id" type, for looking up view ids by name.
     */
    public static int getIdByName(Context context, String name) {
        return getResourceId(context, "id", name);
    }
}
