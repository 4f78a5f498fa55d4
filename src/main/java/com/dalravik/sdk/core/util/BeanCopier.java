/*
 * Copies field values between two objects by reflection. For each field declared by the source's
 * runtime class, the first destination field with the same name and type name receives its value.
 * Null arguments and any reflection failure are only logged, so callers get no error signal.
 */
package com.dalravik.sdk.core.util;

import android.util.Log;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class BeanCopier {
    /**
     * 整体拷贝Bean对象
     * @param dest
     * @param orig
     */
    public static void copyProperties(Object dest, Object orig) {
        try {
            if (orig == null) {
                Log.d("tag", "  error: copy property error: orig is null");
                return;
            } else if (dest == null) {
                Log.d("tag", "  error: copy property error: dest is null");
                return;
            }
            copyFields(dest, orig);
        } catch (Exception e) {
            Log.d("tag", "  error: copy property error: " + e.toString());
        }
    }

    /**
     * 拷贝源对象中同名同类型的非空字段值到目标对象中
     * @param dest
     * @param orig
     * @throws Exception
     */
    private static void copyFields(Object dest, Object orig) throws Exception {
        // getDeclaredFields covers only the exact runtime class, so inherited fields are never
        // copied.
        Field[] fields1 = dest.getClass().getDeclaredFields();
        Field[] fields2 = orig.getClass().getDeclaredFields();
        AccessibleObject.setAccessible(fields1, true);
        AccessibleObject.setAccessible(fields2, true);
        for (int i = 0; i < fields2.length; i++) {
            String fName = fields2[i].getName();
            String typeName = fields2[i].getType().getName();
            for (int j = 0; j < fields1.length; j++) {
                // Static destination fields are skipped, and a null source value leaves the
                // destination value in place.
                if (fName.equals(fields1[j].getName()) && typeName.equals(fields1[j].getType().getName())
                        && !Modifier.isStatic(fields1[j].getModifiers())) {
                    Object value = fields2[i].get(orig);
                    if (value != null) {
                        fields1[j].set(dest, value);
                    }
                    break;
                }
            }
        }
    }

}
