/*
 * Abstract update-prompt dialog whose text comes from a constructor or the setters. onCreate runs
 * on first show, inflates one of two layouts and fills the title, message and buttons from those
 * fields. A non-null cancelText picks the two-button layout, and null picks the one-button layout.
 * Each button click calls the subclass's onOkClicked or onCancelClicked and then cancels the
 * dialog.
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
 * 自定义带确定取消的对话框
 */
public abstract class ApkUpdateDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * These text fields are read only in onCreate, so the setters must be called before the dialog
	 * is first shown.
	 */
	private String message;	
	private String title;
	private String okText;
	private String cancelText;
	/**
	 * onCreate replaces any button passed to the setters with the one found in the layout.
	 */
	private Button okButton;
	private Button cancelButton;
	private TextView titleView;
	private TextView messageView;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDialogTitle() {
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

	public ApkUpdateDialog(Context context) {
		super(context);
	}

	public ApkUpdateDialog(Context context, String title, String message, String okText) {
		super(context);
		this.message = message;

		this.title = title;
		this.okText = okText;
	}
	
	public ApkUpdateDialog(Context context, String title, String message, String okText, String cancelText) {
		super(context);
		this.message = message;

		this.title = title;
		this.okText = okText;
		this.cancelText = cancelText;
	}

	public ApkUpdateDialog(Context context, int titleres, int messageres, int textres ,int textres2) {
		super(context);
		
		// Ids of 0 or less become empty strings rather than null, so this constructor always leads
		// to the two-button layout, with an empty cancel label when textres2 is not positive.
		if (titleres > 0) {
			this.title = context.getResources().getString(titleres);
		}else{
			this.title = "";
		}
		
		if (messageres > 0) {
			this.message = context.getResources().getString(messageres);
		}else{
			this.message = "";
		}
		
		if (textres > 0) {
			this.okText = context.getResources().getString(textres);
		}else{
			this.okText = "";
		}
		
		if (textres2 > 0) {
			this.cancelText = context.getResources().getString(textres2);
		}else{
			this.cancelText = "";
		}
		
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		// An empty BitmapDrawable replaces the default window background, and the dialog is
		// centred.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setGravity(Gravity.CENTER);
		
		if(cancelText != null){
			// 初始化对话框
			setContentView(R.layout.sys_okapkupdatedialogview);
			// 找到取消按钮，并且设置监听器
			cancelButton = (Button) findViewById(R.id.cancel);
			if (cancelText != null){
				cancelButton.setText(cancelText);
			}
			cancelButton.setOnClickListener(this);
		}else{
			setContentView(R.layout.sys_okapkupdate1dialogview);
		}

		//初始化TextView
		titleView = (TextView) findViewById(R.id.dialog_title);
		messageView = (TextView) findViewById(R.id.dialog_message);
		
		//设置Title
		if (title != null) {
			// A null title or message leaves the text that the layout already defines.
			titleView.setText(title);
		}
		
		//设置Message
		if (message != null) {
			messageView.setText(message);
		}
	    
		//找到确定按钮，并且设置监听器
		okButton = (Button) findViewById(R.id.ok);
		if (okText != null) {
			okButton.setText(okText);
		}
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// The subclass callback runs before cancel(), so any cancel listener fires after it.
		if (id == R.id.cancel) {
			onCancelClicked();
			cancel();
		} else if (id == R.id.ok) {
			onOkClicked();
			cancel();
		}
	}
	
	/**
	 * 左对齐显示message
	 * */
	public void setMessageGravityLeft(){
		//让Message左对齐显示
		messageView.setGravity(Gravity.LEFT);
	}

	/**
	 * Subclasses supply the reaction to each button; neither method is called when the dialog is
	 * cancelled by back-press or an outside touch.
	 */
	public abstract void onCancelClicked();
	public abstract void onOkClicked();
}
