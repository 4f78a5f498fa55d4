/*
 * Device helpers: the version name is delegated to PhoneUtil, and the soft keyboard is hidden
 * through InputMethodManager using the window token of whichever view currently has focus.
 */
package com.gallatix.bank.utils.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemInfoUtil {

    /** app版本名称 */
    public static String getVersion() {
        return PhoneUtil.getVersionName();
    }

    /** 收起当前焦点所在的软键盘，没有焦点时不做事 */
    public static void hideKeyBoard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
