/*
 * Reads a field by name through reflection, looking in the given class first and then up its
 * superclass chain until one class declares it. Passing a null obj reads a static field, which is
 * how EntityDao gets TABLENAME.
 */
package com.gallatix.bank.utils.database;

import java.lang.reflect.Field;

class ReflectionUtil {
    // 获取字段值
    public static synchronized <T> Object getFieldValue(
            String fieldName, Class<T> clazz, Object obj) {
        Field field = findField(fieldName, clazz);
        if (field == null) {
            // When this class does not declare the name, the search repeats on the superclass with
            // the same object.
            clazz = (Class<T>) clazz.getSuperclass();
            return getFieldValue(fieldName, clazz, obj);
        } else {
            try {
                // Looks the field up again on the class where findField found it; any reflection
                // error is printed and null is returned.
                field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                Object value = field.get(obj);
                field.setAccessible(false);
                return value;
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    private static synchronized <T> Field findField(String name, Class<T> clazz) {
        try {
            Field field = clazz.getDeclaredField(name);
            return field;
        } catch (Exception e) {
            return null;
        }

    }

}
