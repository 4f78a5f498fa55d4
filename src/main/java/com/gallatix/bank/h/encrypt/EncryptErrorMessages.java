/*
 * Maps the integer error codes 0 through 8 to localized message strings. The strings are loaded
 * once from the app's string resources when the class is first initialized, and later lookups only
 * read the map.
 */
package com.gallatix.bank.h.encrypt;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.ValueUtil;

import java.util.HashMap;

/**
 * 加解密错误消息类
 */
public class EncryptErrorMessages {

    private static HashMap<Integer, String> errorMessages = new HashMap<Integer, String>();

    /**
     * 根据错误码获取相应的错误消息
     */
    public static String getErrorMessage(int key) {
        // Returns null for any code outside 0 to 8, because the map has no entry for it.
        return errorMessages.get(key);
    }

    static {

        // Fills the table during class initialization, so each resource string is fetched once, on
        // the first use of this class.
        errorMessages.put(0, ValueUtil.getString(R.string.string_encrypt_error_tip00));
        errorMessages.put(1, ValueUtil.getString(R.string.string_encrypt_error_tip01));
        errorMessages.put(2, ValueUtil.getString(R.string.string_encrypt_error_tip02));
        errorMessages.put(3, ValueUtil.getString(R.string.string_encrypt_error_tip03));
        errorMessages.put(4, ValueUtil.getString(R.string.string_encrypt_error_tip04));
        errorMessages.put(5, ValueUtil.getString(R.string.string_encrypt_error_tip05));
        errorMessages.put(6, ValueUtil.getString(R.string.string_encrypt_error_tip06));
        errorMessages.put(7, ValueUtil.getString(R.string.string_encrypt_error_tip07));
        errorMessages.put(8, ValueUtil.getString(R.string.string_encrypt_error_tip08));

    }

}
