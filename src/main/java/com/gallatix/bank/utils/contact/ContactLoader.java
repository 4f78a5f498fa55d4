/*
 * Reads the device's phone contacts and SIM contacts through the content resolver into ContactItem
 * lists, then joins them. Each reader runs one query with the same four-column projection, walks
 * the cursor, skips rows whose number column is empty, and closes the cursor after the loop.
 * readAllContacts calls the phone reader first and the SIM reader second, so phone entries come
 * before SIM entries and a number stored in both places appears twice.
 */
package com.gallatix.bank.utils.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactLoader {
    /**
     * The order here fixes the cursor indices read below: 0 is the name, 1 the number, 2 the photo
     * id and 3 the contact id.
     */
    private static final String[] PROJECTION = new String[]{"display_name", "data1", "photo_id", "contact_id"};
    private static final int COL_DISPLAY_NAME = 0;
    private static final int COL_PHONE_NUMBER = 1;
    private static final int COL_PHOTO_ID = 2;
    private static final int COL_CONTACT_ID = 3;

    public ContactLoader() {
    }

    public static List<ContactItem> readPhoneContacts(Context context) {
        List<ContactItem> contacts = new ArrayList();
        ContentResolver resolver = context.getContentResolver();
        // With a null cursor the loop and close are skipped and the empty list is returned.
        Cursor cursor = resolver.query(Phone.CONTENT_URI, PROJECTION, (String) null, (String[]) null, (String) null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String phoneNum = cursor.getString(1);
                if (!TextUtils.isEmpty(phoneNum)) {
                    ContactItem item = new ContactItem();
                    String name = cursor.getString(0);
                    Long contactid = Long.valueOf(cursor.getLong(3));
                    Long photoid = Long.valueOf(cursor.getLong(2));
                    Bitmap photo = null;
                    // A photo is fetched only for a positive photo id; the stream is opened by
                    // contact id, not photo id, and a stream that can't be decoded leaves the
                    // photo null.
                    if (photoid.longValue() > 0L) {
                        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactid.longValue());
                        InputStream input = Contacts.openContactPhotoInputStream(resolver, uri);
                        photo = BitmapFactory.decodeStream(input);
                    }

                    item.setName(name);
                    item.setPhone(phoneNum);
                    item.setPhoto(photo);
                    contacts.add(item);
                }
            }

            cursor.close();
        }

        return contacts;
    }

    public static List<ContactItem> readSimContacts(Context context) {
        List<ContactItem> contacts = new ArrayList();
        ContentResolver resolver = context.getContentResolver();
        // SIM rows use the same projection, but only name and number are copied, so SIM items
        // never carry a photo.
        Cursor cursor = resolver.query(Uri.parse("content://icc/adn"), PROJECTION, (String) null, (String[]) null, (String) null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContactItem item = new ContactItem();
                String phoneNum = cursor.getString(1);
                if (!TextUtils.isEmpty(phoneNum)) {
                    item.setName(cursor.getString(0));
                    item.setPhone(phoneNum);
                    contacts.add(item);
                }
            }

            cursor.close();
        }

        return contacts;
    }

    public static List<ContactItem> readAllContacts(Context context) {
        List<ContactItem> contacts = new ArrayList();
        List<ContactItem> phoneList = readPhoneContacts(context);
        if (phoneList != null && phoneList.size() > 0) {
            contacts.addAll(phoneList);
        }

        // SIM entries are appended after all phone entries, with no check for numbers already
        // present.
        List<ContactItem> simList = readSimContacts(context);
        if (simList != null && simList.size() > 0) {
            contacts.addAll(simList);
        }

        return contacts;
    }
}
