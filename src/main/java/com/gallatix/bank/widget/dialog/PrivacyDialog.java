/*
 * Shows a centered two-button confirmation dialog with a title, a message and a tappable details
 * link, and leaves the reaction to each tap to a subclass. Texts are held in fields filled by a
 * constructor or setter and copied into the views once, in onCreate, so they must be set before
 * the dialog is first shown. onClick routes each of the three views to its abstract callback and
 * then cancels the dialog. A null text leaves the layout's own text in place, while an empty
 * string blanks it.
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

public abstract class PrivacyDialog extends Dialog implements View.OnClickListener {
    /**
     * Filled from the layout in onCreate and null until then; a button passed to a setter earlier
     * is replaced there.
     */
    private Button cancelButton, okButton;
    private String cancelText, okText, title, message;
    private TextView titleView;
    private TextView messageView;

    public PrivacyDialog(Context context) {
        super(context);
    }

    /**
     * Each resource id above zero is resolved through the context. Zero or a negative id becomes
     * an empty string, which onCreate still applies, so that view shows blank rather than its
     * layout text.
     */
    public PrivacyDialog(Context context, int titleStrID, int messageStrID, int okStrID, int cancelStrID) {
        super(context);

        if (titleStrID > 0) {
            this.title = context.getResources().getString(titleStrID);
        } else {
            this.title = "";
        }
        if (messageStrID > 0) {
            this.message = context.getResources().getString(messageStrID);
        } else {
            this.message = "";
        }
        if (okStrID > 0) {
            this.okText = context.getResources().getString(okStrID);
        } else {
            this.okText = "";
        }
        if (cancelStrID > 0) {
            this.cancelText = context.getResources().getString(cancelStrID);
        } else {
            this.cancelText = "";
        }

    }

    private TextView detailsView;

    public PrivacyDialog(Context context, String title, String message, String okText, String cancelText) {
        super(context);
        this.message = message;
        this.title = title;
        this.okText = okText;
        this.cancelText = cancelText;

    }

    /**
     * cancelText stays null here, so the cancel button keeps the text given in the layout.
     */
    public PrivacyDialog(Context context, String title, String message, String okText) {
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

    public String getTitleText() {
        return title;
    }

    public void setTitleText(String title) {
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
        // An empty BitmapDrawable replaces the default window background before the layout is set.
        Window window = getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setGravity(Gravity.CENTER);
        setContentView(R.layout.sys_privacy_dialogview);

        cancelButton = (Button) findViewById(R.id.cancel);
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
        cancelButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        detailsView = (TextView) findViewById(R.id.tv_view_details);
        // The details link shares the listener with the two buttons, and onClick tells them apart
        // by view id.
        detailsView.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ok:
                onOkAction();
                // The subclass callback runs first, while the dialog is still showing. cancel()
                // then closes it, which also fires any cancel listener registered on the dialog.
                cancel();
                break;

            case R.id.cancel:
                onCancelAction();
                cancel();
                break;

            case R.id.tv_view_details:
                onDetailsAction();
                cancel();
                break;

            default:
                break;
        }
    }

    /**
     * 点击确定
     */
    public abstract void onOkAction();

    /**
     * 点击取消
     */
    public abstract void onCancelAction();

    /**
     * 点击了详情
     */
    public abstract void onDetailsAction();

    /**
     * 设置信息的样式
     */
    public void alignMessageLeft() {
        // messageView exists only after onCreate, so calling this before the dialog is shown
        // throws a NullPointerException.
        messageView.setGravity(Gravity.LEFT);
    }
}
