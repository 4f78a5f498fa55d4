/*
 * Click listener that asks the hosting TitleBarActivity to show a tip dialog; the context must be
 * a TitleBarActivity, or the cast fails.
 */
package com.gallatix.bank.widget.dialog;

import android.content.Context;
import android.view.View;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;

/**
 * 自定义弹出窗监听器
 */

public class CustomTipListener implements android.view.View.OnClickListener {

    private boolean flag;
    private Context context;


    public CustomTipListener(Context context) {
        this.context = context;
    }

    /**
     * Shows the given tip at once, during construction; later clicks show the fixed no-function
     * prompt instead.
     */
    public CustomTipListener(Context context, boolean flag, String tip) {
        this.context = context;
        ((TitleBarActivity) context).showDialogTip(tip);
    }

    @Override
    public void onClick(View v) {
        if (context != null) {
            ((TitleBarActivity) context).showDialogTip(context.getString(R.string.comment_no_function_prompt));
        }
    }

}
