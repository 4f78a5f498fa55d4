package com.pelnoren.chat.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One ProgressDialog2 is shared across all callers; it stays bound to the context it was first
 * created with.
 */
public class DialogHelper {
    public static ProgressDialog2 dialog;

    /**
     * An existing dialog is reused with its message reset to empty; exceptions from show() are
     * swallowed.
     */
    public static void showDialog(Context context) {
        if (context == null) return;
        if (dialog == null) {
            dialog = ProgressDialog2.show(context);


        } else {
            ProgressDialog2.setMessage(context, dialog, "");
        }
        try {
            dialog.show();
        } catch (Exception exc) {
        }
    }

    public static void showDialogWithMessage(Context context, String message) {
        if (context == null) return;
        if (dialog == null) {
            dialog = ProgressDialog2.show(context, message);

        } else {
            ProgressDialog2.setMessage(context, dialog, message);
        }
        try {
            dialog.show();
        } catch (Exception exc) {
        }
    }

    /**
     * The dialog is dismissed even while its activity is finishing, so its window does not leak.
     * The field is cleared in every case, so the next show builds a new dialog.
     */
    public static void dismissDialog(Context context) {
        if (dialog != null && context != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
        }
        dialog = null;

    }

    /**
     * Call only after the dialog is shown, because an AlertDialog's buttons and message view are
     * not available before then.
     */
    public static void styleAlertDialog(AlertDialog alertDialog) {
            TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
            messageText.setTextSize(14.0f);
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextColor(Color.BLACK);


        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(14f);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(14f);
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }

}
