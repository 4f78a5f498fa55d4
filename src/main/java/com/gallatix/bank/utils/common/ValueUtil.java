/*
 * Static helpers for the app's UI and input code, all sharing one app-wide context from `BankApp`.
 * They cover emptiness checks, reading and validating the text of on-screen views, choosing
 * between two strings, comparing amounts and version strings, and small conversions. Validation
 * flows from a view's trimmed text into `RegexUtil.validate`, and any error message is shown as a
 * toast. Two static fields hold state across calls: an incrementing counter, and the mode that
 * `chooseWhichArgument` reads, which `setChooseWhichArgument` changes for every later caller.
 */
package com.gallatix.bank.utils.common;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.utils.regex.RegexUtil;
import com.gallatix.bank.utils.regex.rule.ResponseInfo;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

public class ValueUtil {


    public static boolean isListNotEmpty(List<?> data) {
        if (data != null && data.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * `(int) 8e5` is 800000, so the first call to `getOnlyNum` returns 800000, the next 800001,
     * and so on for the life of the process.
     */
    private static int ONLY_NUM = (int) 8e5;

    public static int getOnlyNum() {
        return ONLY_NUM++;
    }

    public static boolean isListEmpty(List<? extends Object> data) {
        return data == null || data.size() == 0;
    }

    public static  String getString(int resId){
        return BankApp.getInstance().getString(resId);
    }

    public static boolean isStrEmpty(String data) {
        // Whitespace-only text counts as empty, so "   " gives true.
        return data == null || "".equals(data.trim());
    }

    public static boolean isStrNotEmpty(String data) {
        return !isStrEmpty(data);
    }

    public static String newUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Cuts at the last ".apk", so "bank.apk" gives "bank" and "a.apk.apk" gives "a.apk". Any name
     * that contains ".apk" is cut, even where it is not the ending, so "x.apkfile" gives "x". Null
     * or names without it are returned unchanged.
     */
    public static CharSequence cutFileNameWithOutAPK(String fileName) {
        if (fileName == null || !fileName.contains(".apk"))
            return fileName;
        return fileName.subSequence(0, fileName.lastIndexOf(".apk"));
    }

    /**
     * @return 有空返回true，没空返回false
     */
    public static boolean isHasEmptyView(View... views) {
        TextView textView;
        for (View v : views) {
            // Hidden views are skipped, so a blank field that is not shown never counts as empty.
            if (v.isShown() == false)
                continue;
            // `EditText` extends `TextView`, so both branches apply the same trimmed-blank test. A
            // whitespace-only field counts as empty.
            if (v instanceof EditText) {
                textView = (EditText) v;
                if (TextUtils.isEmpty(textView.getText().toString().trim())) {
                    return true;
                }
            } else if (v instanceof TextView && TextUtils.isEmpty(((TextView) v).getText().toString().trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns "" for a null view or one that is not a `TextView`. Otherwise it returns the trimmed
     * text.
     */
    public static String ViewText2Str(View v) {
        String value = "";
        if (v != null) {
            if (v instanceof EditText) {
                value = ((EditText) v).getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
            } else if (v instanceof TextView) {
                value = ((TextView) v).getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
            }
        }
        return value;
    }

    /**
     * @param values - 检测参数
     * @return 合格返回true, 否则返回false
     */
    public static boolean validateSingle(int type, String values, String name) {

        // `RegexUtil.validate` returns an error message, and a blank result means the value
        // passed.
        String error = RegexUtil.validate(new ResponseInfo(type, values, name));

        if (isStrNotEmpty(error)) {
            CommonUtils.showToast(error);
            return false;
        }
        return true;
    }

    /**
     * 从view中获取value,然后检测,合格返回true
     */
    public static boolean validateSingle(int type, View v, String name) {
        String value = "";
        if (v != null) {
            // A hidden view passes without any check. A null view is validated as the empty
            // string.
            if (v.isShown() == false)
                return true;
            if (v instanceof EditText) {
                value = ((EditText) v).getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
            } else if (v instanceof TextView) {
                value = ((TextView) v).getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
            }
        }
        return validateSingle(type, value, name);
    }

    /**
     * Modes for `chooseWhichArgument`. Here "null" means null or blank after trimming, as tested
     * by `isStrNotEmpty`.
     */
    public interface ChooseArgument {
        static final int FIRST = 0x00010001;
        static final int SECOND = 0x00010002;
        static final int IF_FIRST_IS_NULL_CHOOSE_SECOND = 0x00010003;
        static final int IF_SECOND_IS_NULL_CHOOSE_FIRST = 0x00010004;
    }

    /**
     * Process-wide mode shared by every caller, which starts as `FIRST` until
     * `setChooseWhichArgument` changes it.
     */
    private static int whichArgument = ChooseArgument.FIRST;

    /**
     * Example: in mode `IF_FIRST_IS_NULL_CHOOSE_SECOND` with first = "  " and second = "A", first
     * is blank, so "A" is returned. A mode value outside the four constants matches no case and
     * returns first.
     */
    public static String chooseWhichArgument(String first, String second) {
        switch (whichArgument) {
            case ChooseArgument.FIRST:
                break;
            case ChooseArgument.SECOND:
                first = second;
                break;
            case ChooseArgument.IF_FIRST_IS_NULL_CHOOSE_SECOND:
                if (isStrNotEmpty(first)) {
                    break;
                } else {
                    first = second;
                }
                break;
            case ChooseArgument.IF_SECOND_IS_NULL_CHOOSE_FIRST:
                if (isStrNotEmpty(second)) {
                    first = second;
                } else {
                    break;
                }
                break;
        }
        return first;
    }

    public static void setChooseWhichArgument(int which) {
        whichArgument = which;
    }

    public static void setText(Activity activity, int resId, String text) {
        View v = activity.findViewById(resId);
        // Does nothing when the id is not found or the view is not a `TextView`.
        if (v != null && v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    public static void setText(Activity activity, int resId, int stringId) {
        String text = getString(stringId);
        // A blank resource string leaves the view's current text unchanged.
        if (isStrEmpty(text)) {
            return;
        }
        setText(activity, resId, text);
    }

    /**
     * 检测GridView 中item的URL是否有效
     */
    public static boolean isGridImageUrlStrEmpty(String urlStr) {
        if (isStrEmpty(urlStr) || (urlStr.lastIndexOf("/") == (urlStr.length() - 1))) {
            return true;
        }
        return false;
    }

    public static String trim(String str) {
        if (str != null) {
            return str.trim();
        } else {
            return "";
        }

    }

    /**
     * 比较充值金额与可用金额大小,如果小返回-1
     */
    public static int mobilePayCompare(String mobile, String availeb) {

        // Only the exact empty string is mapped to "0". Text that is not numeric makes
        // `parseDouble` throw `NumberFormatException`.
        if ("".equals(mobile)) {
            mobile = "0";
        }
        if ("".equals(availeb)) {
            availeb = "0";
        }
        BigDecimal bigDecimal1 = new BigDecimal(Double.parseDouble(mobile));
        BigDecimal bigDecimal2 = new BigDecimal(Double.parseDouble(availeb));
        // `BigDecimal.compareTo` yields -1, 0 or 1. For example, "5" against "10.5" gives -1.
        int value = bigDecimal1.compareTo(bigDecimal2);
        return value;
    }

    /**
     * 比较apk版本大小
     *
     * @return 第一个版本较大时返回true
     */
    public static boolean apkVersionCompare(String oldVersion, String newVersion) {

        String[] value1 = oldVersion.split("\\.");
        String[] value2 = newVersion.split("\\.");
        System.out.println("value1:" + value1.length);
        // Dot-separated parts are compared as integers from the left, and the first part that
        // differs decides. For example, "1.10.0" against "1.9.3" gives true, because 10 > 9. Equal
        // versions give false.
        for (int i = 0; i < value1.length; i++) {
            if (Integer.parseInt(value1[i]) > Integer.parseInt(value2[i])) {
                return true;
            } else if (Integer.parseInt(value1[i]) < Integer.parseInt(value2[i])) {
                return false;
            }
        }
        return false;
    }

    public static String bolean2String(boolean value) {
        if (value) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * 获取大写金额
     */
    public static String getUppercaseBalance(String balance){
        return "壹佰元整";
    }

    /**
     * Only null counts as empty here, so an empty string gives false.
     */
    public static boolean isEmpty(Object value) {
        return value == null;
    }

    public static boolean isNotEmpty(Object value) {
        return value != null;
    }

}
