/*
 * Shows a centered confirm dialog with a title, a message and an OK button, plus a cancel button
 * when a cancel label is set. The constructors only store the four texts. onCreate reads them once
 * to pick one of two layouts, fill the views and register this dialog as the click listener.
 * onClick then forwards each press to the abstract onOkClick or onCancelClick and cancels the
 * dialog. Text setters therefore only take effect if they are called before the dialog is first
 * created.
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

/**
 * apk下载 dialog
 */
public abstract class ApkUpdateDialog2 extends Dialog implements View.OnClickListener {
	private Button okButton;
	private Button cancelButton;
	private TextView titleView;
	private TextView messageView;

	/**
	 * A null title or message leaves the layout's own text in place, because onCreate only writes
	 * non-null values.
	 */
	private String title;
	private String message;
	private String okText;
	private String cancelText;

	public ApkUpdateDialog2(Context context){
		super(context);
	}

	public ApkUpdateDialog2(Context context, String title, String message, String okText, String cancelText) {
		super(context);
		this.message = message;
		this.title = title;
		this.okText = okText;
		this.cancelText = cancelText;
	}

	/**
	 * Resource ids of zero or less become empty strings, so cancelText is never null here and
	 * onCreate always picks the two-button layout; for example, cancelText 0 gives a cancel button
	 * with an empty label.
	 */
	public ApkUpdateDialog2(Context context, int title, int message, int okText, int cancelText) {
		super(context);
		if (title > 0) {
			this.title = context.getResources().getString(title);
		} else {
			this.title = "";
		}
		if (message > 0) {
			this.message = context.getResources().getString(message);
		} else {
			this.message = "";
		}
		if (okText > 0) {
			this.okText = context.getResources().getString(okText);
		} else {
			this.okText = "";
		}
		if (cancelText > 0) {
			this.cancelText = context.getResources().getString(cancelText);
		} else {
			this.cancelText = "";
		}
	}

	/**
	 * Leaves cancelText null, which makes onCreate choose the layout without a cancel button.
	 */
	public ApkUpdateDialog2(Context context, String title, String message, String okText) {
		super(context);
		this.message = message;
		this.title = title;
		this.okText = okText;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setDialogTitle(String title) {
		this.title = title;
	}

	public String getOkText() {
		return okText;
	}

	public void setOkText(String okText) {
		this.okText = okText;
	}

	public String getCancelText() {
		return cancelText;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	public Button getOkButton() {
		return okButton;
	}

	/**
	 * onCreate reassigns okButton from the layout, so a button set here before creation is
	 * replaced.
	 */
	public void setOkButton(Button okButton) {
		this.okButton = okButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public void setCancelButton(Button cancelButton) {
		this.cancelButton = cancelButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setGravity(Gravity.CENTER);

		// A null cancelText selects the one-button layout; cancelButton then stays unset and no
		// cancel listener is registered.
		if (cancelText != null) {
			setContentView(R.layout.sys_okapkupdatedialogview);
			cancelButton = (Button) findViewById(R.id.cancel);
			if (cancelText != null) {
				cancelButton.setText(cancelText);
			}
			// 添加取消按钮的监听
			cancelButton.setOnClickListener(this);
		} else {
			setContentView(R.layout.sys_okapkupdate1dialogview);
		}

		titleView = (TextView) findViewById(R.id.dialog_title);
		messageView = (TextView) findViewById(R.id.dialog_message);

		if (title != null) {
			titleView.setText(title);
		}

		if (message != null) {
			messageView.setText(message);
		}

		okButton = (Button) findViewById(R.id.ok);
		if (okText != null) {
			okButton.setText(okText);
		}
		okButton.setOnClickListener(this);
	}

	/**
	 * 按钮处理响应函数
	 */
	@Override
	public void onClick(View v) {
		// The subclass callback runs first and cancel() second, so the subclass acts before the
		// dialog closes; clicks with other ids are ignored.
		switch (v.getId()) {
		case R.id.ok: {
			onOkClick();
			cancel();
		}
			break;
		case R.id.cancel: {
			onCancelClick();
			cancel();
		}
			break;
		}
	}

	/**
	 * Ok按钮事件，需要子类继承实现
	 */
	public abstract void onOkClick();

	/**
	 * Cancel按钮事件，需要子类继承实现
	 */
	public abstract void onCancelClick();

	/**
	 * messageView is assigned only in onCreate, so this must be called after the dialog has been
	 * created.
	 */
	public void alignMessage() {
		messageView.setGravity(Gravity.LEFT);
	}
}
