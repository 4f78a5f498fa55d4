/*
 * Abstract message dialog with one or two buttons: bt1 labels the left ok button and bt2 the right
 * cancel button. onCreate picks the two-button layout when bt2 is non-null and the one-button
 * layout otherwise, then fills the title and message. It routes clicks to leftBtDo or rightBtDo,
 * and either click then cancels the dialog.
 */
package com.gallatix.bank.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;

public abstract class ConfirmDialog extends Dialog implements View.OnClickListener {
	/**
	 * 确认信息界面，确认按钮的id为ok，取消按钮的id为cancel
	 */
	private String message;
	private String bt1;
	private String bt2;
	private String title;
	private Button ok;
	private Button cancel;
	private TextView text1;
	private TextView text2;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * For String arguments this overload is chosen over Dialog.setTitle(CharSequence), so it only
	 * stores the text for onCreate and does not set the window title.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getBt1() {
		return bt1;
	}

	public void setBt1(String bt1) {
		this.bt1 = bt1;
	}

	public String getBt2() {
		return bt2;
	}

	public void setBt2(String bt2) {
		this.bt2 = bt2;
	}

	public Button getOk() {
		return ok;
	}

	public void setOk(Button ok) {
		this.ok = ok;
	}

	public Button getCancel() {
		return cancel;
	}

	public void setCancel(Button cancel) {
		this.cancel = cancel;
	}

	public ConfirmDialog(Context context, String title, String message,
			String leftbt) {
		super(context);

		this.message = message;
		this.title = title;
		this.bt1 = leftbt;
	}

	public ConfirmDialog(Context context, String title, String message,
			String leftbt, String rightbt) {
		super(context);

		this.message = message;
		this.title = title;
		this.bt1 = leftbt;
		this.bt2 = rightbt;
	}

	/**
	 * Non-positive ids become empty strings, so bt2 is never null here and the two-button layout
	 * is always used.
	 */
	public ConfirmDialog(Context context, int titleres, int messageres,
			int leftfres, int rightres) {
		super(context);

		if (titleres > 0) {
			this.title = context.getResources().getString(titleres);
		} else {
			this.title = "";
		}

		if (messageres > 0) {
			this.message = context.getResources().getString(messageres);
		} else {
			this.message = "";
		}

		if (leftfres > 0) {
			this.bt1 = context.getResources().getString(leftfres);
		} else {
			this.bt1 = "";
		}

		if (rightres > 0) {
			this.bt2 = context.getResources().getString(rightres);
		} else {
			this.bt2 = "";
		}

	}

	/**
	 * Leaves all text null, which gives the one-button layout unless setBt2 is called before the
	 * first show.
	 */
	public ConfirmDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setGravity(Gravity.CENTER);

		// The layout is chosen once, on first show; setters called later do not change it or the
		// displayed text.
		if (bt2 != null) {
			setContentView(R.layout.sys_okcanceldialogview);
			cancel = (Button) findViewById(R.id.cancel);

			if (bt2 != null)
				cancel.setText(bt2);

			cancel.setOnClickListener(this);
		} else {
			setContentView(R.layout.sys_okdialogview);
		}

		text1 = (TextView) findViewById(R.id.dialog_title);
		text2 = (TextView) findViewById(R.id.dialog_message);

		if (title != null)
			text1.setText(title);
		if (message != null)
			text2.setText(message);

		ok = (Button) findViewById(R.id.ok);

		if (bt1 != null)

			ok.setText(bt1);

		ok.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		// Cancel的Button
		if (id == R.id.cancel) {
			rightBtDo();
			cancel();

		} else if (id == R.id.ok) {
			leftBtDo();
			cancel();
		}

	}


	/**
	 * Requires onCreate to have run, since text2 is only assigned there.
	 */
	public void setMsgGravityLeft() {
		text2.setGravity(Gravity.LEFT);
	}

	abstract public void leftBtDo();

	abstract public void rightBtDo();

}
