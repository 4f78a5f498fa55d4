/*
 * Builds a centered loading dialog whose image background is a frame animation. The static show
 * methods go through create, which sets the content view so the message TextView can be found
 * before the dialog is displayed. setMessage changes the text later, and the animation starts
 * whenever window focus changes.
 */
package com.pelnoren.chat.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnoren.chat.R;

/**
 * 加载动画Dialog
 *
 */
public class ProgressDialog2 extends Dialog {
    public ProgressDialog2(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Returns the configured dialog without displaying it, and the layout's default message is
     * kept.
     */
    public static ProgressDialog2 show(Context context) {
        return create(context);
    }

    private static ProgressDialog2 create(Context context) {
        ProgressDialog2 progressDialog = new ProgressDialog2(context, R.style.chatbot_dialog_Progress);
        progressDialog.setContentView(R.layout.chatbot_progress_dialog);
        if (progressDialog.getWindow() != null) {
            WindowManager.LayoutParams lp = progressDialog.getWindow()
                    .getAttributes();
            lp.gravity = Gravity.CENTER;
        }
        // Outside taps are ignored, but the back key still cancels the dialog.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        return progressDialog;
    }

    /**
     * 带提示信息的Dialog 如果Msg为空 保留布局中的默认消息
     */
    public static ProgressDialog2 show(Context context, String msg) {
        ProgressDialog2 progressDialog = create(context);
        // Null or empty text leaves the layout's message untouched.
        if (!TextUtils.isEmpty(msg)) {
            TextView tv = (TextView) progressDialog
                    .findViewById(R.id.id_tv_loadingmsg);
            tv.setText(msg);
        }
        return progressDialog;
    }

    /**
     * 提供Dialog重新设置Message消息，为空时设置默认消息"请稍候"
     */

    public static void setMessage(Context context, ProgressDialog2 dialog, String msg) {
        TextView tv = (TextView) dialog.findViewById(R.id.id_tv_loadingmsg);
        // Null or empty text falls back to a fixed default string instead of keeping the current
        // one.
        if (!TextUtils.isEmpty(msg)) {
            tv.setText(msg);
        } else {
            tv.setText("\u8bf7\u7a0d\u5019");
        }
    }

    /**
     * window焦点变化时启动动画
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on both gaining and losing focus because hasFocus is not checked; the background
        // must be an AnimationDrawable or the cast throws ClassCastException.
        ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
        // 获取ImageView上的动画背景
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();
    }
}
