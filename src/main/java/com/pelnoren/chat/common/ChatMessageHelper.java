/*
 * Shows a short toast centred on the screen instead of at the default bottom position.
 */
package com.pelnoren.chat.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

// 会话内提示：居中显示
public class ChatMessageHelper {

    /**
     * Unlike ToastUtil, this does not switch threads, so it must be called on the main thread.
     */
    public static void showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
