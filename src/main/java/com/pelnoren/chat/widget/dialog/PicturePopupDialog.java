/*
 * A bottom-anchored, full-width dialog that shows a hint and two buttons, both wired to one click
 * listener supplied by the caller. It closes itself when a touch lands outside the popup area.
 * That check uses the screen height read at construction and the popup layout's current height.
 */
package com.pelnoren.chat.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnoren.chat.R;
import com.pelnoren.chat.common.DrawableUtils;

public class PicturePopupDialog extends Dialog {

    private String hint;
    private TextView hintText;
    private Button pickPhotoButton, cancelButton;
    private View.OnClickListener clickListener;
    private LinearLayout popLayout;
    private final int screenHeight;

    /**
     * Gravity and width are set in the constructor, before onCreate inflates the layout.
     */
    public PicturePopupDialog(Activity activity, String hint, View.OnClickListener clickListener) {
        super(activity, R.style.chatbot_clearHistoryDialogStyle);;
        this.clickListener = clickListener;
        this.hint = hint;
        screenHeight = DrawableUtils.getScreenHeight(activity);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            adjustWidth(activity, lp);
            window.setAttributes(lp);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bindViews must follow this call, because its lookups need this layout.
        setContentView(R.layout.chatbot_delete_picture_popup);

        bindViews();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dismiss on a touch outside the popup area
        if (event.getAction() == MotionEvent.ACTION_DOWN && (!(event.getX() >= -10) || !(event.getY() >= -10) || event.getY() <= screenHeight - popLayout.getHeight() - 20)) {
            dismiss();
        }
        return true;
    }

    private void bindViews() {
        hintText = (TextView) findViewById(R.id.tv_photo_hint);
        pickPhotoButton = (Button) findViewById(R.id.btn_pick_photo);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        popLayout = (LinearLayout) findViewById(R.id.pop_layout);

        // Both buttons call the same listener, so the caller must check the view id to tell
        // picking a photo from cancelling.
        pickPhotoButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        hintText.setText(hint);
    }

    /**
     * Only the width changes, to the default display's width in pixels.
     */
    private void adjustWidth(Context context, WindowManager.LayoutParams attributes) {
        // Set a cute width
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        Rect displayRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRect);
        attributes.width = displayMetrics.widthPixels;
    }
}
