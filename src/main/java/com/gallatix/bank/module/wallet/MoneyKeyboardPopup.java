/*
 * Shows a popup numeric keypad for typing a money amount into an EditText whose text starts with
 * the five-character label "确认金额￥". On confirm, it passes the amount, with the label removed, to a
 * TextTransformer. show() inflates the layout, sizes and places the popup, and wires every key.
 * Each key except confirm first goes through handleKeyInput, so the first press after show
 * replaces the shown amount instead of appending to it. Digit keys then pass isMobileNumber and
 * isInvalidAmount, which limit the integer digits, limit decimals to two and stop digits after a
 * lone zero. The amountEdit text and the firstInput flag are the only state the listeners share.
 */
package com.gallatix.bank.module.wallet;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.CommonUtils;

import java.util.Random;

/**
 * 自定义金额输入键盘
 *
 */
public class MoneyKeyboardPopup {

    /**
     * Rebuilt on every show() call; the confirm listener dismisses whichever instance was built
     * last.
     */
    private PopupWindow popupWindow;
    private Editable moneyEditable;
    private Button button0;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Button deleteButton;
    private Button confirmButton;
    private Button pointButton;
    /**
     * Holds the label plus the amount being typed; the listeners read and rewrite this text and
     * keep no separate numeric value.
     */
    private EditText amountEdit;
    /**
     * True means the next key press replaces the displayed amount rather than extending it. show()
     * sets it from its argument and handleKeyInput clears it on the first press.
     */
    private Boolean firstInput = true;

    /**
     * amount is shown after the label, except "0.00", which shows the bare label. firstInput must
     * not be null, because handleKeyInput unboxes it and a null Boolean would throw
     * NullPointerException. Each call creates a fresh popup and fresh listeners.
     */
    public void show(Context context, View parent, String amount, TextTransformer textTransformer, Boolean firstInput) {
        View keyboardView = LayoutInflater.from(context).inflate(R.layout.test_keybord, null);
        this.firstInput = firstInput;

        amountEdit = (EditText) keyboardView.findViewById(R.id.m_money);

        if ("0.00".equals(amount)) {
            amountEdit.setText("确认金额￥");
        } else {
            amountEdit.setText("确认金额￥" + amount);
        }

        moneyEditable = amountEdit.getEditableText();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int height = (int) context.getResources().getDimension(R.dimen.height);
        // Popup height is five rows of the height dimension; for example, a 50px dimension gives
        // 250px. The same value sets the vertical position on API 24 and above.
        int keyboardHeight = height * 5;

        // Spans the full display width. The false argument is overridden at once by
        // setFocusable(true) below.
        popupWindow = new PopupWindow(keyboardView, display.getWidth(), keyboardHeight, false);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        button0 = (Button) keyboardView.findViewById(R.id.keyboard_btn0);
        button1 = (Button) keyboardView.findViewById(R.id.keyboard_btn1);
        button2 = (Button) keyboardView.findViewById(R.id.keyboard_btn2);
        button3 = (Button) keyboardView.findViewById(R.id.keyboard_btn3);
        button4 = (Button) keyboardView.findViewById(R.id.keyboard_btn4);
        button5 = (Button) keyboardView.findViewById(R.id.keyboard_btn5);
        button6 = (Button) keyboardView.findViewById(R.id.keyboard_btn6);
        button7 = (Button) keyboardView.findViewById(R.id.keyboard_btn7);
        button8 = (Button) keyboardView.findViewById(R.id.keyboard_btn8);
        button9 = (Button) keyboardView.findViewById(R.id.keyboard_btn9);
        pointButton = (Button) keyboardView.findViewById(R.id.keyboard_point);
        deleteButton = (Button) keyboardView.findViewById(R.id.keyboard_btn_del);
        confirmButton = (Button) keyboardView.findViewById(R.id.keyboard_btn_conf);


        button0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On the first press handleKeyInput has already rewritten the text, so the
                // listener stops; on later presses it returns false and the checks below run.
                if (handleKeyInput(MoneyKeyboardPopup.this.firstInput, amountEdit, button0.getText().toString())) {
                    return;
                }
                // Stops a seventh integer digit; the point key is still accepted at that length.
                if (isMobileNumber(amountEdit)) {
                    return;
                }
                String str = amountEdit.getText().toString();
                if (isInvalidAmount(str)) {
                    return;
                }
                // Keeps a lone zero from being followed by another zero, so "确认金额￥0" stays as it
                // is.
                if ("确认金额￥0".equals(str)) {
                    return;
                }
                // Once the text contains ".0", zero is refused. For example, "确认金额￥3.0" cannot
                // become "3.00", but "确认金额￥3.5" can become "3.50".
                if (str.contains(".0")) {
                    return;
                }
                amountEdit.getSelectionStart();
                String keyText = button0.getText().toString();
                // The key text is always appended at the end of the field, wherever the cursor is.
                amountEdit.setText(str + keyText);
            }
        });

        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Digits 1 to 9 run the same checks as zero, without the zero-only rules.
                // isInvalidAmount still refuses them after a lone "0", so "确认金额￥0" can only
                // continue with a point.
                if (handleKeyInput(MoneyKeyboardPopup.this.firstInput, amountEdit, button1.getText().toString())) {
                    return;
                }
                if (isMobileNumber(amountEdit)) {
                    return;
                }
                String str = amountEdit.getText().toString();
                if (isInvalidAmount(str)) {
                    return;
                }
                amountEdit.getSelectionStart();
                String keyText = button1.getText().toString();
                amountEdit.setText(amountEdit.getText().toString() + keyText);
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (handleKeyInput(MoneyKeyboardPopup.this.firstInput, amountEdit, button2.getText().toString())) {
                    return;
                }
                if (isMobileNumber(amountEdit)) {
                    return;
                }
                String str = amountEdit.getText().toString();
                if (isInvalidAmount(str)) {
                    return;
                }
                amountEdit.getSelectionStart();
                String keyText = button2.getText().toString();
                amountEdit.setText(amountEdit.getText().toString() + keyText);
            }
        });

        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleKeyInput(MoneyKeyboardPopup.this.firstInput, amountEdit, button3.getText().toString())) {
                    return;
                }
                if (isMobileNumber(amountEdit)) {
                    return;
                }
                String str = amountEdit.getText().toString();
                if (isInvalidAmount(str)) {
                    return;
                }
                amountEdit.getSelectionStart();
                String keyText = button3.getText().toString();
                amountEdit.setText(amountEdit.getText().toString() + keyText);
            }
        });

        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleKeyInput(MoneyKeyboardPopup.this.firstInput, amountEdit, button4.getText().toString())) {
                    return;
                }
                if (isMobileNumber(amountEdit)) {
                    return;
                }
                String str = amountEdit.getText().toString();
                if (isInvalidAmount(str)) {
                    return;
                }
                amountEdit.getSelectionStart();
                String keyText = button4.getText().toString();
                amountEdit.setText(amountEdit.getText().toString() + keyText);
            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleKeyInput(MoneyKeyboardPopup.this.firstInput, amountEdit, button5.getText().toString())) {
                    return;
                }
                if (isMobileNumber(amountEdit)) {
                    return;
                }
                String str = amountEdit.getText().toString();
                if (isInvalidAmount(str)) {
                    return;
                }
                amountEdit.getSelectionStart();
                String keyText = button5.getText().toString();
                amountEdit.setText(amountEdit.getText().toString() + keyText);
            }
        });

        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleKeyInput(MoneyKeyboardPopup.this.firstInput, amountEdit, button6.getText().toString())) {
                    return;
                }
                if (isMobileNumber(amountEdit)) {
                    return;
                }
                String str = amountEdit.getText().toString();
                if (isInvalidAmount(str)) {
                    return;
                }
                amountEdit.getSelectionStart();
                String keyText = button6.getText().toString();
                amountEdit.setText(amountEdit.getText().toString() + keyText);
            }
        });

        button7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (handleKeyInput(MoneyKeyboardPopup.this.firstInput, amountEdit, button7.getText().toString())) {
                    return;
                }
                if (isMobileNumber(amountEdit)) {
                    return;
                }
                String str = amountEdit.getText().toString();
                if (isInvalidAmount(str)) {
                    return;
                }
                amountEdit.getSelectionStart();
                String keyText = button7.getText().toString();
                amountEdit.setText(amountEdit.getText().toString() + keyText);
            }
        });

        button8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (handleKeyInput(MoneyKeyboardPopup.this.firstInput, amountEdit, button8.getText().toString())) {
                    return;
                }
                if (isMobileNumber(amountEdit)) {
                    return;
                }
                String str = amountEdit.getText().toString();
                if (isInvalidAmount(str)) {
                    return;
                }
                amountEdit.getSelectionStart();
                String keyText = button8.getText().toString();
                amountEdit.setText(amountEdit.getText().toString() + keyText);
            }
        });

        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleKeyInput(MoneyKeyboardPopup.this.firstInput, amountEdit, button9.getText().toString())) {
                    return;
                }
                if (isMobileNumber(amountEdit)) {
                    return;
                }
                String str = amountEdit.getText().toString();
                if (isInvalidAmount(str)) {
                    return;
                }
                amountEdit.getSelectionStart();
                String keyText = button9.getText().toString();
                amountEdit.setText(amountEdit.getText().toString() + keyText);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first press handleKeyInput resets the field to the bare label when this
                // key's text is "退格".
                if (handleKeyInput(MoneyKeyboardPopup.this.firstInput, amountEdit, deleteButton.getText().toString())) {
                    return;
                }
                try {
                    String s = amountEdit.getText().toString().trim();
                    // A length of 5 or less is only the label, so the label itself can never be
                    // deleted.
                    if (s.length() > 5) {
                        s = s.substring(0, s.length() - 1);
                        // A point left at the end is removed together with the digit. For example,
                        // "确认金额￥12.5" becomes "确认金额￥12" in one press.
                        if (s.endsWith(".")) {
                            s = s.substring(0, s.length() - 1);
                        }
                        amountEdit.setText(s);
                    }
                } catch (Exception e) {
                    // 忽略
                }

            }
        });


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before validation, so even a rejected amount closes the
                // keyboard and show() must be called again.
                popupWindow.dismiss();
                String input = amountEdit.getText().toString().trim();
                // 去掉前缀"确认金额￥"后回调金额
                if (input.equals("确认金额￥") || input.equals("确认金额￥0") || input.equals("确认金额￥0.") || input.equals("确认金额￥0.0")) {
                    CommonUtils.showToast("金额必须大于0");
                    return;
                } else {
                    // Removes the five-character label; for example, "确认金额￥12.50" passes "12.50"
                    // to convert.
                    input = input.substring(5, input.length());
                    textTransformer.convert(input);
                }
            }
        });

        pointButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // The first press resets the field instead of adding a point, so no point appears
                // on that press.
                if (handleKeyInput(MoneyKeyboardPopup.this.firstInput, amountEdit, pointButton.getText().toString())) {
                    return;
                }
                amountEdit.getSelectionStart();
                String keyText = pointButton.getText().toString();
                // A point is accepted only after at least one digit and only once. The bare label
                // refuses it, while "确认金额￥7" becomes "确认金额￥7.".
                if (!"".equals(amountEdit.getText().toString().trim())
                        && !amountEdit.getText().toString().trim().contains(".")
                        && !amountEdit.getText().toString().trim().equals("确认金额￥")) {
                    amountEdit.setText(amountEdit.getText().toString() + keyText);
                }
            }
        });

        initKeyBoard();

        //		Android 7.0及以上按屏幕高度计算弹出位置
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // Places the popup at an absolute y of display height minus keyboard height; for
            // example, 1920 − 250 gives 1670. parent supplies the window to attach to.
            popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, display.getHeight() - keyboardHeight);
            popupWindow.update();
        } else {
            // Below API 24, the popup is anchored with bottom, centred gravity and no offset.
            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupWindow.update();
        }

    }

    private void initKeyBoard() {
    }

    private int[] randomizeDigits() {
        Random rand = new Random();
        int[] newDigits = new int[10];

        boolean zeroFlag = true;
        boolean goodNum = false;

        for (int i = 0; i < newDigits.length; i++) {
            boolean retry = true;
            while (retry) {
                //随机产生0-9的数
                int digit = rand.nextInt(10);
                //首次随机到0时不再重试，newDigits[i]保留为0
                if (digit == 0 && zeroFlag) {
                    retry = false;
                    zeroFlag = false;
                }
                //这里利用for循环判断随机数是否已存在于newDigits中。
                for (int k : newDigits) {
                    if (digit != k) {
                        goodNum = true;
                        continue;
                    } else {
                        goodNum = false;
                        break;
                    }
                }
                //不存在则保存给newDigits[i]并退出WHILE，存在则重新生成随机数
                if (goodNum) {
                    newDigits[i] = digit;
                    break;
                }
            }
        }
        return newDigits;
    }

    /**
     * Returns true when a digit key must refuse another digit.
     */
    public Boolean isInvalidAmount(String num) {
        // Fourteen characters is the label plus nine; for example, "确认金额￥123456.12" is full.
        if (num.length() >= 14) {
            return true;
        }
        if (num.equals("确认金额￥0")) {
            return true;
        }
        // split drops trailing empty parts, so "确认金额￥12." gives one part and its first decimal
        // digit is still allowed.
        String[] strs = num.split("\\.");
        //			验证小数点后是否已有两位
        if (num.indexOf(".") != -1) {
            // Two digits after the point already fill the cents, e.g. "确认金额￥3.25".
            if (strs.length == 2 && strs[1].length() >= 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the calling listener must stop. input is the first-press flag passed in;
     * when it is false, only the flag is cleared and false is returned. When it is true, the flag
     * is cleared and the field is reset according to button, the displayed text of the pressed
     * key. A key text outside "0"–"9", "." and "退格" returns true without changing the field.
     */
    public Boolean handleKeyInput(Boolean input, EditText amountEdit, String button) {
        //			首次按键时重置输入内容
        if (!input) {
            this.firstInput = false;
            return false;
        }
        this.firstInput = false;

        if ("1".equals(button) || "2".equals(button) || "3".equals(button) || "4".equals(button) || "5".equals(button)
                || "6".equals(button) || "7".equals(button) || "8".equals(button) || "9".equals(button) || "0".equals(button)
                || ".".equals(button) || "退格".equals(button)) {
            if ("1".equals(button) || "2".equals(button) || "3".equals(button) || "4".equals(button) || "5".equals(button)
                    || "6".equals(button) || "7".equals(button) || "8".equals(button) || "9".equals(button)) {
                // Digits 1 to 9 start a new amount with that digit. Zero, the point and "退格" leave
                // only the label, so a first press of 0 gives no digits rather than "0".
                amountEdit.setText("确认金额￥" + button);
            } else {
                amountEdit.setText("确认金额￥");
            }
        } else {
            return true;
        }
        return true;
    }

    /**
     * Returns true when the text is exactly 11 characters with no point. With the five-character
     * label, that is six characters after it, e.g. "确认金额￥123456". Only the length and the point
     * are checked, not which characters are digits.
     */
    public Boolean isMobileNumber(EditText amountEdit) {
        String str = amountEdit.getText().toString();
        if (str.length() == 11 && str.contains(".") == false) {
            return true;
        }
        return false;
    }
}
