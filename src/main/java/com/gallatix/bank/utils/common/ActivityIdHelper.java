/*
 * Builds string ids for screens. One form joins a class name with "-" to the flattened launch
 * extras, and getActClassByActId turns it back into a Class. The other two are a sequence of
 * negative page numbers and a class name plus a timestamp.
 */
package com.gallatix.bank.utils.common;

import android.app.Activity;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;

public class ActivityIdHelper {

    private static int mPageId = 0;
    private static String IdSplit = "-";

    public static String computeId(Class<?> className, Bundle extras) {
        String cls = className.getName();
        // Keys and values are appended back to back with no separator, so extras {a=1} for class
        // p.Foo give "p.Foo-a1".
        String extStr = bundleToString(extras);
        return cls + IdSplit + extStr;
    }

    public static String computeId(String classPath, Bundle extras) {
        String extStr = bundleToString(extras);
        return classPath + IdSplit + extStr;
    }

    public static Class<?> getActClassByActId(String actId) {
        Class<?> className = null;
        try {
            // Everything before the first "-" is used as the class name, which works because Java
            // class names cannot contain "-"; an unknown class gives null.
            className = Class.forName(actId.split(IdSplit)[0]);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return className;
    }

    public static String bundleToString(Bundle extras) {
        StringBuilder sb = new StringBuilder();
        if (extras != null) {
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                sb.append(key);
                sb.append(extras.get(key));
            }
        }
        return sb.toString();
    }

    public static int generatePageId() {
        // Pre-decrement on a shared counter that starts at 0, so calls return -1, -2, -3 and so
        // on.
        return --mPageId;
    }

    public static String generateActivityId(Activity activity) {
        if (activity == null) {
            return null;
        }
        // The timestamp is 17 digits, from year down to milliseconds, so calls at least 1 ms apart
        // give distinct ids.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        final String dateStr = dateFormat.format(Calendar.getInstance().getTime());
        return activity.getClass().getSimpleName() + "-" + dateStr;
    }

}
