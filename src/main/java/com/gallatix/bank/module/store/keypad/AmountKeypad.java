/*
 * Drives an on-screen amount keypad whose only state is the text of the amount TextView. The
 * constructor finds the digit, point, backspace and clear views in the Activity's current layout,
 * colours them and registers this object as their click listener. onClick turns each press into
 * one edit, and each edit reads that text, changes it and writes it back. The edits cap the amount
 * at five integer digits and two decimal digits, and getAmount returns the raw text for the caller
 * to parse.
 */
package com.gallatix.bank.module.store.keypad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.StringUtil;

public class AmountKeypad implements View.OnClickListener
{

    private Button digitButton0;
    private Button digitButton1;
    private Button digitButton2;
    private Button digitButton3;
    private Button digitButton4;
    private Button digitButton5;
    private Button digitButton6;
    private Button digitButton7;
    private Button digitButton8;
    private Button digitButton9;
    private Button pointButton;
    private ImageButton backButton;
    private ImageView clearImage;

    /**
     * Shows the amount being typed and is the only store of it. If the layout has no input_amount
     * view, this stays null, every edit does nothing and getAmount returns null.
     */
    private TextView amountText;

    private Context context;

    public AmountKeypad(Context context, int keycolor)
    {
        // 设置数字键
        this.context = context;
        // The cast needs an Activity, so any other Context throws ClassCastException here. Views
        // are looked up in that Activity's current content view, so this must run after its layout
        // is set, or every lookup returns null.
        Activity activity = (Activity) context;

        digitButton0 = (Button) activity.findViewById(R.id.number0);
        // A key is wired only when its view exists, so a layout without that key does not fail
        // here; the key simply has no handler.
        if (digitButton0 != null)
        {
            digitButton0.setOnClickListener(this);
            digitButton0.setBackgroundColor(keycolor);
        }
        digitButton1 = (Button) activity.findViewById(R.id.number1);
        if (digitButton1 != null)
        {
            digitButton1.setOnClickListener(this);
            digitButton1.setBackgroundColor(keycolor);
        }
        digitButton2 = (Button) activity.findViewById(R.id.number2);
        if (digitButton2 != null)
        {
            digitButton2.setOnClickListener(this);
            digitButton2.setBackgroundColor(keycolor);
        }
        digitButton3 = (Button) activity.findViewById(R.id.number3);
        if (digitButton3 != null)
        {
            digitButton3.setOnClickListener(this);
            digitButton3.setBackgroundColor(keycolor);
        }

        digitButton4 = (Button) activity.findViewById(R.id.number4);
        if (digitButton4 != null)
        {
            digitButton4.setOnClickListener(this);
            digitButton4.setBackgroundColor(keycolor);
        }
        digitButton5 = (Button) activity.findViewById(R.id.number5);
        if (digitButton5 != null)
        {
            digitButton5.setOnClickListener(this);
            digitButton5.setBackgroundColor(keycolor);
        }
        digitButton6 = (Button) activity.findViewById(R.id.number6);
        if (digitButton6 != null)
        {
            digitButton6.setOnClickListener(this);
            digitButton6.setBackgroundColor(keycolor);
        }
        digitButton7 = (Button) activity.findViewById(R.id.number7);
        if (digitButton7 != null)
        {
            digitButton7.setOnClickListener(this);
            digitButton7.setBackgroundColor(keycolor);
        }
        digitButton8 = (Button) activity.findViewById(R.id.number8);
        if (digitButton8 != null)
        {
            digitButton8.setOnClickListener(this);
            digitButton8.setBackgroundColor(keycolor);
        }
        digitButton9 = (Button) activity.findViewById(R.id.number9);
        if (digitButton9 != null)
        {
            digitButton9.setOnClickListener(this);
            digitButton9.setBackgroundColor(keycolor);
        }
        pointButton = (Button) activity.findViewById(R.id.point);
        if (pointButton != null)
        {
            pointButton.setOnClickListener(this);
            pointButton.setBackgroundColor(keycolor);
        }

        clearImage = (ImageView) activity.findViewById(R.id.clear_img);
        if (clearImage != null)
        {
            clearImage.setOnClickListener(this);
            clearImage.setBackgroundColor(keycolor);
        }

        // The amount view gets no listener or colour; it only shows what the key handlers write
        // into it.
        amountText = (TextView) activity.findViewById(R.id.input_amount);
        backButton = (ImageButton) activity.findViewById(R.id.back);
        if (backButton != null)
        {
            backButton.setOnClickListener(this);
            backButton.setBackgroundColor(keycolor);
        }

    }

    @Override
    public void onClick(View view)
    {
        // Dispatches on the clicked view's id. An id that is not listed falls through the switch
        // and changes nothing.
        switch (view.getId())
        {
            case (R.id.number0):
                // 0
                appendDigit(0);
                break;
            case (R.id.number1):
                // 1
                appendDigit(1);
                break;
            case (R.id.number2):
                // 2
                appendDigit(2);
                break;
            case (R.id.number3):
                // 3
                appendDigit(3);
                break;
            case (R.id.number4):
                // 4
                appendDigit(4);
                break;
            case (R.id.number5):
                // 5
                appendDigit(5);
                break;
            case (R.id.number6):
                // 6
                appendDigit(6);
                break;
            case (R.id.number7):
                // 7
                appendDigit(7);
                break;
            case (R.id.number8):
                // 8
                appendDigit(8);
                break;
            case (R.id.number9):
                // 9
                appendDigit(9);
                break;
            case (R.id.point):
                // 小数点
                appendPoint();
                break;
            case (R.id.back):
                // 退格
                backspace();
                break;
            case (R.id.clear_img):
                //清除全部
                clear();
                break;
        }
    }

    /**
     * 追加数字
     */
    private void appendDigit(int digit)
    {
        // Traced: '' + 7 gives '7', '12.' + 3 gives '12.3', '12.3' + 4 gives '12.34', and '12.34'
        // + 5 is ignored; '1234' + 5 gives '12345', and '12345' + 6 is ignored.
        if (amountText != null)
        {
            String text = amountText.getText().toString();
            if (StringUtil.isNotEmpty(text))
            {
                if (text.contains("."))
                {
                    String beforeA = text.substring(0, text.indexOf("."));
                    // afterA is everything after the first point. Its length decides whether one
                    // more decimal fits.
                    String afterA = text.substring(text.indexOf(".") + 1, text.length());
                    // at most two digits after the decimal point
                    if (StringUtil.isNotEmpty(afterA) && afterA.length() < 2)
                    {
                        amountText.setText(text + digit);
                    }
                    else if ("".equals(afterA))
                    {

                        // Text that ends in the point, such as '0.', takes its first decimal here.
                        amountText.setText(text + digit);
                    }
                }
                else
                {
                    // integer part is limited to five digits; parsing drops leading zeros
                    if (text.length() < 5)
                    {
                        // Going through int strips a leading zero: '0' + 5 parses to 5 and shows
                        // '5', while '0' + 0 stays '0'. Five digits stay far below
                        // Integer.MAX_VALUE, so parsing cannot overflow.
                        int count = Integer.parseInt(text + digit);

                        amountText.setText(count + "");
                    }
                }
            }
            else
            {
                // Empty text starts with the digit itself, including 0.
                amountText.setText(digit + "");
            }
        }
    }

    private void appendPoint()
    {
        if (amountText != null)
        {
            // Text that already holds a point matches neither branch, so a second point is
            // refused. A point pressed on empty text gives '0.' rather than '.'.
            String text = amountText.getText().toString();
            if (StringUtil.isNotEmpty(text) && !text.contains("."))
            {

                amountText.setText(text + ".");
            }
            else if ("".equals(text))
            {
                amountText.setText("0.");
            }
        }
    }

    private void clear()
    {
        if (amountText != null)
        {
            amountText.setText("");
        }
    }

    private void backspace()
    {
        if (amountText != null)
        {
            // Drops the last character, digit or point: '12.3' becomes '12.' and then '12'. Empty
            // text is left as it is.
            String text = amountText.getText().toString();
            if (StringUtil.isNotEmpty(text))
            {
                amountText.setText(text.substring(0, text.length() - 1));
            }
        }
    }

    public String getAmount()
    {
        // The text is returned unvalidated and may be empty or end in a point, such as '12.', so
        // callers must handle both before parsing.
        if (amountText != null)
        {
            return amountText.getText().toString();
        }

        return null;
    }
}
