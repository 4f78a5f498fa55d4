package com.gallatix.bank.utils.contacts;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

/**
 * SIM卡联系人数量（注册时上送）
 */
public class SimContacts {

    private static final Uri SIM_URI = Uri.parse("content://icc/adn");

    private static SimContacts instance;

    /**
     * Synchronized so that two threads making the first call at once still create only one
     * instance.
     */
    public static synchronized SimContacts getInstance() {
        if (instance == null) {
            instance = new SimContacts();
        }
        return instance;
    }

    /** 读不到（无SIM卡、无权限）时为0 */
    public int getContactCount(Activity activity) {
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(SIM_URI, null, null, null, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            return 0;
        } finally {
            // Runs in finally, so the cursor is closed after both the normal return and a caught
            // exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
