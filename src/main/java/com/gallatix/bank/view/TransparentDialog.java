/*
 * A dialog that shows a content view on a transparent, undimmed window. The first constructor
 * spans the display width and centres the window. The second uses the caller's LayoutParams and
 * overwrites their dimAmount and flags in place.
 */
package com.gallatix.bank.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * 类说明：没有背景的Dialog，默认是Dialog显示一定的阴影
 * 
 */
public class TransparentDialog extends Dialog {

	public TransparentDialog(Context context, View contentView) {
		super(context);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = (((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
		lp.gravity = Gravity.CENTER;
		lp.dimAmount=0.0f;//零表示无阴影
		// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it, and
		// FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen; assigning flags replaces
		// any flags already set.
		lp.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().setAttributes(lp);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(contentView);
	}
	
	public TransparentDialog(Context context, View contentView, WindowManager.LayoutParams lp) {
		super(context);
		lp.dimAmount=0.0f;//零表示无阴影
		lp.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().setAttributes(lp);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(contentView);
	}
}
