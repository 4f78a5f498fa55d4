/*
 * Shows a payment dialog at the top of the screen with a title, a message, card-out and card-in
 * labels and a grid password field. onCreate reads the stored texts once and picks the two-button
 * or one-button layout depending on whether cancelText is set. It then registers this dialog as
 * the listener. onClick sends ok, cancel and close presses to abstract callbacks followed by
 * cancel(). Taps on the password grid go to onPasswordInput and do not close the dialog. Text
 * setters only matter before the dialog is first created.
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
import com.gallatix.bank.entity.transcode.ejyhcashier.DrawCardListBean;
import com.gallatix.bank.entity.transcode.ejyhcashier.QuickPayCardListBean;
import com.gallatix.bank.view.gridpasswordview.GridPasswordView;

import java.util.List;

/**
 * MessageBox基类，用于信息提示
 */
public abstract class PayPasswordDialog extends Dialog implements View.OnClickListener {
	private Button okButton;
	private Button cancelButton;
	private Button closeButton;
	private Button leftButton;
	private Button rightButton;
	private TextView titleView;
	private TextView messageView;
	private TextView cardInView;
	private TextView cardOutView;

	private String title;
	private String message;
	private String okText;
	private String cancelText;
	private String cardInText;
	private String cardOutText;

	/**
	 * Public so subclasses and callers can reach the password grid; it is assigned in onCreate and
	 * is null before that.
	 */
	public GridPasswordView passwordView;

	private List<QuickPayCardListBean> quickPayCards;

	private List<DrawCardListBean> drawCards;

	public PayPasswordDialog(Context context){
		super(context);
	}

	public PayPasswordDialog(Context context, String title, String message, String okText, String cancelText) {
		super(context);
		this.message = message;
		this.title = title;
		this.okText = okText;
		this.cancelText = cancelText;
	}

	/**
	 * The parameter order puts cardOutText before cardInText, the reverse of the field
	 * declarations.
	 */
	public PayPasswordDialog(Context context, String title, String cardOutText, String cardInText, String message, String okText, String cancelText, List<QuickPayCardListBean> quickPayCards,
							 List<DrawCardListBean> drawCards) {
		super(context);

		this.title = title;
		this.message = message;
		this.okText = okText;
		this.cancelText = cancelText;
		this.cardInText = cardInText;
		this.cardOutText = cardOutText;
		this.quickPayCards = quickPayCards;
		this.drawCards = drawCards;
	}

	public PayPasswordDialog(Context context, String title, String message, String okText) {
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
		// Gravity.TOP pins the window to the top of the screen, unlike the centered dialogs.
		window.setGravity(Gravity.TOP);

		// In the two-button layout, the cancel, close, left and right buttons all route to
		// onClick; the one-button layout registers only the OK button and the password grid.
		if (cancelText != null) {
			setContentView(R.layout.sys_okcanceldialogview3);
			cancelButton = (Button) findViewById(R.id.cancel);
			closeButton = (Button) findViewById(R.id.leftTopClose);
			leftButton = (Button) findViewById(R.id.leftBtn);
			rightButton = (Button) findViewById(R.id.rightBtn);
			
			if (cancelText != null) {
				cancelButton.setText(cancelText);
			}
			
			// 添加取消按钮的监听
			cancelButton.setOnClickListener(this);
			// 添加关闭按钮的监听
			closeButton.setOnClickListener(this);
			
			// 添加左侧按钮的监听
			leftButton.setOnClickListener(this);
			// 添加右侧按钮的监听
			rightButton.setOnClickListener(this);
		} else {
			setContentView(R.layout.sys_okdialogview3);
		}

		titleView = (TextView) findViewById(R.id.dialog_title);
		messageView = (TextView) findViewById(R.id.dialog_message);
		cardInView = (TextView) findViewById(R.id.tv_cardin);
		cardOutView = (TextView) findViewById(R.id.tv_cardout);
		// Both card labels are written even when null; a null value shows empty text.
		cardInView.setText(cardInText);
		cardOutView.setText(cardOutText);
		passwordView = (GridPasswordView) findViewById(R.id.gpv_normal);
		// Both the inner input view and the grid itself are registered, so a tap on either reaches
		// onPasswordInput.
		passwordView.getInputView().setOnClickListener(this);
		passwordView.setOnClickListener(this);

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
		// ok, cancel and close call their callback and then cancel(). Password taps do not close
		// the dialog, the left button closes it without a callback, and the right button defers to
		// onRightClick.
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
			case R.id.leftTopClose: {
				onCloseClick();
				cancel();
			}
				break;
			case R.id.inputView: {
				onPasswordInput();
				break;
			}
			case R.id.gpv_normal: {
				onPasswordInput();
				break;
			}
			case R.id.leftBtn: {
				cancel();
				break;
			}
			case R.id.rightBtn: {
				onRightClick();
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * By default this only cancels; a subclass can override it to act on the right button instead.
	 */
	public void onRightClick() {
		cancel();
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
	 * Close按钮事件，需要子类继承实现
	 */
	public abstract void onCloseClick();

	/**
	 * 密码输入事件，需要子类继承实现
	 */
	public abstract void onPasswordInput();

	/**
	 * messageView is set only in onCreate, so call this after creation.
	 */
	public void alignMessage() {
		messageView.setGravity(Gravity.LEFT);
	}
}
