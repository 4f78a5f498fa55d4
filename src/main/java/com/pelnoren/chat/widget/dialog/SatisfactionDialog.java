/*
 * Presents a centered, full-width form for a contact name, phone, email and message, and submits
 * it through the SDK's leaveMessage API. The constructor sets the window position and width.
 * onCreate inflates the layout, and initViews binds the fields, tints the submit button with the
 * configured theme color and attaches the submit handler. On submit, the current session supplies
 * the company, visitor, user and channel ids. Success dismisses the dialog, while failure shows
 * the returned info as a toast and leaves the form open.
 */
package com.pelnoren.chat.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnoren.sdk.AppManager;
import com.pelnoren.sdk.callback.ResultCallback;
import com.pelnoren.sdk.model.ChatSession;
import com.pelnoren.chat.R;
import com.pelnoren.chat.common.DrawableUtils;
import com.pelnoren.chat.common.ToastUtil;

/**
 * 留言 弹出框
 */
public class SatisfactionDialog extends Dialog {

    private LinearLayout popLayout;
    private ImageView closeIcon;
    private EditText contactEdit, phoneEdit, emailEdit, messageEdit;
    private TextView numberText;
    private TextView submitButton;

    private final int screenHeight;
    private Context context;
    private View.OnClickListener clickListener;

    public SatisfactionDialog(Activity context) {
        super(context, R.style.chatbot_clearHistoryDialogStyle);
        this.context = context;
        screenHeight = DrawableUtils.getScreenHeight(context);

        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Centered rather than bottom-anchored, and widened to the full display width by
            // setDialogWidth.
            lp.gravity = Gravity.CENTER;
            setDialogWidth(context, lp);
            window.setAttributes(lp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatbot_layout_leave_message);
        initViews();
    }

    private void setDialogWidth(Context context, WindowManager.LayoutParams lp) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        lp.width = dm.widthPixels;
    }

    private void initViews() {
        popLayout = (LinearLayout) findViewById(R.id.lmsg_pop_layout);

        closeIcon = (ImageView) findViewById(R.id.icon_close);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses cancel() rather than dismiss(), so any cancel listener fires before the
                // dialog closes.
                cancel();
            }
        });

        contactEdit = (EditText) findViewById(R.id.contact_et);
        phoneEdit = (EditText) findViewById(R.id.phone_et);
        emailEdit = (EditText) findViewById(R.id.email_et);

        messageEdit = (EditText) findViewById(R.id.lmsg_et);

        numberText = (TextView) findViewById(R.id.txt_number_tv);

        submitButton = (TextView) findViewById(R.id.btnSubmit);

        // The theme color string comes from the SDK config; Color.parseColor throws
        // IllegalArgumentException unless it is a recognized format such as #RRGGBB.
        String color = AppManager.getInstance(context).getDataStore().getConfig().getThemeColor();
        // The shape drawable is recolored in place and then set as the submit button's background.
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.chatbot_bg_commit);
        drawable.setColor(Color.parseColor(color));
        submitButton.setBackgroundDrawable(drawable);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are read at click time with no validation, so empty strings are sent as
                // they are.
                String contact = contactEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                String email = emailEdit.getText().toString();
                String message = messageEdit.getText().toString();
                ChatSession session = AppManager.getInstance(context).getDataStore().getSession();
                // Each id becomes a string by concatenation with an empty string; the arguments
                // run company, visitor, user, channel, then message, phone, contact and email.
                AppManager.getInstance(context).getApi().leaveMessage("" + session.getCompanyId(), "" + session.getVisitorId(), "" + session.getUserId(), "" + session.getChannelId(), message, phone, contact, email, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        //提交成功后直接关闭页面
                        dismiss();
                    }

                    @Override
                    public void onFailure(Exception exception, String info) {
                        // The dialog stays open on failure, so the entered text remains for
                        // another attempt.
                        ToastUtil.showToast(context, info);
                    }
                });
            }
        });

    }

}
