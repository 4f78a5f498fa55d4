/*
 * Builds platform AlertDialogs. The show* methods create and display a dialog at once and remember
 * it in one static field, so dismissAlertDialog closes only the most recent one. newExitDialog and
 * newProgressDialog return dialogs that are not yet shown, and the caller manages them. A new
 * show* call replaces the remembered dialog without closing the earlier one.
 */
package com.gallatix.bank.utils.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.global.BankApp;

public class DialogFactory {

    /** 最近一次弹出的提示框，dismissAlertDialog 关闭它 */
    private static AlertDialog alertDialog;

    /** 单按钮提示框，有标题 */
    public static void showAlert(Context context, String message, String title) {
        showAlert(context, message, title, null);
    }

    /** 单按钮提示框，有标题；listener为空时点击只关闭 */
    public static void showAlert(Context context, String message, String title,
                                 DialogInterface.OnClickListener listener) {
        // The button text is R.string.confirm, and AlertDialog closes itself after the listener
        // runs.
        show(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.confirm, listener));
    }

    /** 单按钮提示框，不显示标题 */
    public static void showNotitleAlert(Context context, String message, String title,
                                        DialogInterface.OnClickListener listener) {
        // title is accepted but never set, so no title shows whatever is passed.
        show(new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(R.string.confirm, listener));
    }

    /** 双按钮提示框 */
    public static void showAlertTwoBtn(Context context, String message, String title,
                                       String positiveText, String negativeText,
                                       DialogInterface.OnClickListener positiveListener,
                                       DialogInterface.OnClickListener negativeListener) {
        show(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener));
    }

    /** wap网络提示框：不能点返回键取消，只能选按钮 */
    public static void showAlertTwoBtnForWapNet(Context context, String message, String title,
                                                String positiveText, String negativeText,
                                                DialogInterface.OnClickListener positiveListener,
                                                DialogInterface.OnClickListener negativeListener) {
        // setCancelable(false) blocks the back key and outside touches, so the user must press one
        // of the two buttons.
        show(new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener));
    }

    public static void dismissAlertDialog() {
        // The isShowing check skips a dialog that is already gone. The field is nulled either way,
        // so a second call does nothing.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = null;
    }

    /** 退出确认框，确认后关闭整个客户端；由调用方show() */
    public static Dialog newExitDialog(Activity activity) {
        // Built with create() but not shown. The message comes from R.string.string_app_exit.
        return new AlertDialog.Builder(activity).setMessage(R.string.string_app_exit)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming hands off to BankApp.shutdownApp. The cancel button has a
                        // null listener and only dismisses.
                        BankApp.getInstance().shutdownApp();
                    }
                })
                .setNegativeButton(R.string.cancel, null).create();
    }

    /** 由调用方设置并show() */
    public static ProgressDialog newProgressDialog(Activity activity, String message) {
        // Returned unshown with only the message set; style, cancelability and show() are left to
        // the caller.
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        return dialog;
    }

    private static void show(AlertDialog.Builder builder) {
        // Overwriting the field means an earlier dialog still on screen can no longer be closed
        // through dismissAlertDialog.
        alertDialog = builder.create();
        alertDialog.show();
    }
}
