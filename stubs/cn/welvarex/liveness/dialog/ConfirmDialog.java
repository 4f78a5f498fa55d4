// Stand-in for the face liveness SDK's retry dialog: title, message, "退出" (cancel) and "重试" (confirm).
package cn.welvarex.liveness.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

public class ConfirmDialog {

    private final Context context;
    private AlertDialog dialog;
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;
    private String title;
    private String message;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public ConfirmDialog init() {
        return this;
    }

    public ConfirmDialog setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public ConfirmDialog setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("退出", null)
                .setPositiveButton("重试", null)
                .create();
        dialog.show();
        Button cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        cancel.setOnClickListener(cancelListener);
        confirm.setOnClickListener(confirmListener);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
