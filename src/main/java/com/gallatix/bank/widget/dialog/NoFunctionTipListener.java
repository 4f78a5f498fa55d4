/*
 * Click listener that shows the no-function prompt through the hosting TitleBarActivity; the
 * context must be that activity type for the cast to succeed.
 */
package com.gallatix.bank.widget.dialog;

import android.content.Context;
import android.view.View;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;

/**
 * 未完成功能弹出窗监听器
 */

public class NoFunctionTipListener implements android.view.View.OnClickListener {

	
	private boolean flag;
	private Context context;


    public NoFunctionTipListener (Context context){
        this.context = context;
    }

    /**
     * Shows the prompt immediately, while the listener is being built, and again on each click.
     */
    public NoFunctionTipListener (Context context, boolean flag){
		this.context = context;
		((TitleBarActivity)context).showDialogTip(context.getString(R.string.comment_no_function_prompt));
	}

	@Override
	public void onClick(View v) {
		if (context != null) {
			((TitleBarActivity)context).showDialogTip(context.getString(R.string.comment_no_function_prompt));
		}
	}

}
