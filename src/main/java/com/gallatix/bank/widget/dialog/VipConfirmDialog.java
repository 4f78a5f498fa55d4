/*
 * Shows a centered confirm dialog whose two-button layout also carries a checkbox that callers
 * read through isVipChecked. onCreate picks that layout when cancelText is non-null and a plain
 * OK-only layout otherwise. It fills the texts and wires the buttons to onClick, which calls
 * onOkClick or onCancelClick and then cancels. Texts are read only once, when the dialog is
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;

/**
 * MessageBox基类，用于信息提示
 */
public abstract class VipConfirmDialog extends Dialog implements View.OnClickListener {
	private Button okButton;
	private Button cancelButton;
	private TextView titleView;
	private TextView messageView;
	private CheckBox vipCheckBox;

	private String title;
	private String message;
	private String okText;
	private String cancelText;

	public VipConfirmDialog(Context context){
		super(context);
	}

	public VipConfirmDialog(Context context, String title, String message, String okText, String cancelText) {
		super(context);
		this.message = message;
		this.title = title;
		this.okText = okText;
		this.cancelText = cancelText;
	}

	/**
	 * Ids of zero or less become empty strings, so cancelText is never null and the checkbox
	 * layout is always used; for example, cancelText 0 gives an empty cancel label.
	 */
	public VipConfirmDialog(Context context, int title, int message, int okText, int cancelText) {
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
	 * Leaves cancelText null, which selects the OK-only layout.
	 */
	public VipConfirmDialog(Context context, String title, String message, String okText) {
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

		// A null cancelText falls back to sys_okdialogview, and no cancel listener is wired.
		if (cancelText != null) {
			setContentView(R.layout.sys_okcanceldialogview_vip);
			cancelButton = (Button) findViewById(R.id.cancel);
			if (cancelText != null) {
				cancelButton.setText(cancelText);
			}
			// 添加取消按钮的监听
			cancelButton.setOnClickListener(this);
		} else {
			setContentView(R.layout.sys_okdialogview);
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
		// Looked up in both layouts; where the layout has no cb_vip view, findViewById returns
		// null and the field stays null.
		vipCheckBox = (CheckBox)findViewById(R.id.cb_vip);
	}

	/**
	 * 按钮处理响应函数
	 */
	@Override
	public void onClick(View v) {
		// The callback runs first and cancel() second, so inside onOkClick a subclass can still
		// call isVipChecked on the live checkbox.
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
	 * Call only after onCreate, which assigns messageView.
	 */
	public void alignMessage() {
		messageView.setGravity(Gravity.LEFT);
	}

	/**
	 * Returns true when no checkbox is present, including before onCreate has run, so an absent
	 * checkbox counts as checked.
	 */
	public boolean isVipChecked(){
		if (vipCheckBox != null)
			return vipCheckBox.isChecked();
		return true;
	}
}
