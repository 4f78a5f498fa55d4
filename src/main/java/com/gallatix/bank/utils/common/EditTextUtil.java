/*
 * Configures EditText input rules through InputFilters, key listeners and input types. Each method
 * that calls setFilters replaces every filter already on the field, so combining two of them keeps
 * only the last.
 */
package com.gallatix.bank.utils.common;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

public class EditTextUtil {

    /** 限制最大输入长度 */
    public static void controlEditTextInputLength(EditText editText, int maxLength) {
        // setFilters replaces the whole array, dropping any earlier filter on this field.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /** 限制输入长度，最短长度由提交时校验 */
    public static void controlNormalInputLength(EditText editText, int minLength, int maxLength) {
        controlEditTextInputLength(editText, maxLength);
    }

    /** 只能输入数字和英文字母，限制最大长度 */
    public static void controlOnlyInputNumAndEnglishWithLength(EditText editText, int minLength, int maxLength) {
        // The filters run in order: the length limit first, then the character filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // ASCII letters and digits only: full-width digits, punctuation and Chinese
                    // characters are dropped, so pasting "ab-1" inserts "ab1".
                    if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                        sb.append(c);
                    }
                }
                // Returning null when nothing was removed keeps the original input with its spans;
                // otherwise only the kept characters are inserted.
                return sb.length() == end - start ? null : sb.toString();
            }
        }});
    }

    /** 身份证号只能输入数字和X */
    public static void controlIdentifyInputNum(EditText editText) {
        // Only these characters are accepted from the keyboard, and lowercase x is allowed
        // alongside X.
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
    }

    /** 金额键盘：数字和小数点 */
    public static void setMoneyInputType(EditText editText) {
        // This only selects the keyboard; the amount format is enforced by the filter in
        // setMoneyWidget.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * 金额输入框：整数部分最多maxIntLength位，小数最多2位，不能以小数点开头；watcher不为空时一并添加
     */
    public static void setMoneyWidget(EditText editText, TextWatcher watcher, final int maxIntLength) {
        // This replaces all existing filters, including any length limit set earlier.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rebuilds the text as it would read after the edit (the part before, the new
                // input, the part after), so deletions, replacements and pastes are all checked.
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                // An empty replacement rejects the whole edit and null accepts it. With
                // maxIntLength 6, typing 5 after "12.34" would form "12.345", so the edit is
                // refused.
                return isMoneyInput(result, maxIntLength) ? null : "";
            }
        }});
        if (watcher != null) {
            editText.addTextChangedListener(watcher);
        }
    }

    /** 输入中的金额是否合法，如 "12."、"12.3"、"12.34" 合法，"12.345"、".5" 不合法 */
    static boolean isMoneyInput(String text, int maxIntLength) {
        // Empty text passes so the field can be cleared. At least one digit must come before the
        // dot, and "12." matches because the fraction may have zero digits. maxIntLength must be
        // at least 1, or the range {1,0} fails to compile.
        return text.length() == 0 || text.matches("[0-9]{1," + maxIntLength + "}(\\.[0-9]{0,2})?");
    }

    /** hide为true时获得焦点不弹出系统键盘 */
    public static void hidenSystemKeyBoardWhenGetFocusWithCurrentAct(EditText editText, boolean hide) {
        // setShowSoftInputOnFocus is available from API 21.
        editText.setShowSoftInputOnFocus(!hide);
    }

    public static boolean validateMobile(String mobile) {
        // Both validators defer to StringUtil.
        return StringUtil.validateMobile(mobile);
    }

    public static boolean validateEmail(String email) {
        return StringUtil.validateEmail(email);
    }
}
