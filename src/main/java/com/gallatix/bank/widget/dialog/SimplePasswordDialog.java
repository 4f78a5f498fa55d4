/*
 * Shows a dialog at the top of the screen with a title, a message, optional card labels, a grid
 * password field and an OK button, plus cancel and close buttons when cancelText is set. onCreate
 * reads the stored texts once to choose the layout and fill the views, and onClick forwards
 * presses to the abstract callbacks. OK and cancel presses do not close this dialog, so the
 * subclass decides when to dismiss it; only the close button cancels.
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
public abstract class SimplePasswordDialog extends Dialog implements View.OnClickListener {
	private Button okButton;
	private Button cancelButton;
	private Button closeButton;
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
	 * Assigned from the layout in onCreate and null before that; it is not registered for clicks,
	 * so reading its input is up to the caller.
	 */
	public GridPasswordView passwordView;

	private List<QuickPayCardListBean> quickPayCards;

	private List<DrawCardListBean> drawCards;

	/**
	 * Leaves every text null, so onCreate shows the one-button layout with the layout's default
	 * texts.
	 */
	public SimplePasswordDialog(Context context){
		super(context);
	}

	public SimplePasswordDialog(Context context, String title, String message, String okText, String cancelText) {
		super(context);
		this.message = message;
		this.title = title;
		this.okText = okText;
		this.cancelText = cancelText;
	}

	/**
	 * The parameters take cardOutText before cardInText; the two card lists are kept in fields.
	 */
	public SimplePasswordDialog(Context context, String title, String cardOutText, String cardInText, String message, String okText, String cancelText, List<QuickPayCardListBean> quickPayCards,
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

	public SimplePasswordDialog(Context context, String title, String message, String okText) {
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
		window.setGravity(Gravity.TOP);

		// A null cancelText selects sys_okdialogview3, where no cancel or close listener is set.
		if (cancelText != null) {
			setContentView(R.layout.sys_okcanceldialogview3);
			cancelButton = (Button) findViewById(R.id.cancel);
			closeButton = (Button) findViewById(R.id.leftTopClose);
			if (cancelText != null) {
				cancelButton.setText(cancelText);
			}

			// 添加取消按钮的监听
			cancelButton.setOnClickListener(this);
			// 添加关闭按钮的监听
			closeButton.setOnClickListener(this);
		} else {
			setContentView(R.layout.sys_okdialogview3);
		}

		titleView = (TextView) findViewById(R.id.dialog_title);
		messageView = (TextView) findViewById(R.id.dialog_message);
		cardInView = (TextView) findViewById(R.id.tv_cardin);
		cardOutView = (TextView) findViewById(R.id.tv_cardout);
		passwordView = (GridPasswordView) findViewById(R.id.gpv_normal);

		if (title != null) {
			titleView.setText(title);
		}

		if (message != null) {
			messageView.setText(message);
		}

		// Each card label is written only when both the text and its view exist, so a null label
		// or a layout without those views leaves the defaults in place.
		if (cardInText != null && cardInView != null) {
			cardInView.setText(cardInText);
		}

		if (cardOutText != null && cardOutView != null) {
			cardOutView.setText(cardOutText);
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
		// OK and cancel only notify the subclass and leave the dialog showing; the close button
		// notifies and then cancels. Other ids are ignored.
		switch (v.getId()) {
			case R.id.ok: {
				onOkClick();
			}
				break;
			case R.id.cancel: {
				onCancelClick();
			}
				break;
			case R.id.leftTopClose: {
				onCloseClick();
				cancel();
			}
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
	 * Close按钮事件，需要子类继承实现
	 */
	public abstract void onCloseClick();

	/**
	 * Requires onCreate to have assigned messageView.
	 */
	public void alignMessage() {
		messageView.setGravity(Gravity.LEFT);
	}
}
