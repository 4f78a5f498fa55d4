/*
 * Counts the phone's contacts by querying the Contacts provider for the _ID column only and
 * returning the cursor's row count. A null cursor or any exception, such as a missing permission,
 * gives 0. One instance is created lazily and shared through getInstance().
 */
package com.gallatix.bank.utils.contacts;

import android.app.Activity;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * 手机通讯录联系人数量（注册时上送）
 */
public class ContactsCounter {

    private static ContactsCounter instance;

    public static synchronized ContactsCounter getInstance() {
        if (instance == null) {
            instance = new ContactsCounter();
        }
        return instance;
    }

    /** 只查数量；无权限等读不到时为0 */
    public int countContacts(Activity activity) {
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID}, null, null, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                // Closing in finally releases the cursor on the normal path and the error path
                // alike.
                cursor.close();
            }
        }
    }
}
