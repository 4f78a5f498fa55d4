/*
 * Shows a bottom-anchored, full-width dialog with two action buttons and a cancel button, all
 * wired to one click listener supplied by the caller. The constructor positions and sizes the
 * window. onCreate then inflates the layout, and initViews binds the buttons and hides each action
 * button when isAppInstalled does not find its matching package. onTouchEvent reads popLayout's
 * height, so it relies on onCreate having run.
 */
package com.pelnoren.chat.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelnoren.chat.R;
import com.pelnoren.chat.common.DrawableUtils;

import java.util.List;

/**
 * 图片选择 弹出框
 */
public class PhotoPickerDialog extends Dialog {

    private LinearLayout popLayout;
    private Button takePhotoButton;
    private Button pickPhotoButton;
    private Button cancelButton;
    private View rootView;

    /**
     * Screen height in pixels, taken once at construction; onTouchEvent uses it to find the top
     * edge of the bottom panel.
     */
    private final int screenHeight;
    private Context context;
    private View.OnClickListener clickListener;

    /**
     * Package names checked by initViews; each one decides the visibility of one action button.
     */
    public static String mapPackageAmap   = "com.autonavi.minimap";
    public static String mapPackageBaidu  = "com.baidu.BaiduMap";

    public PhotoPickerDialog(final Activity context, View.OnClickListener onClickListener) {
        super(context, R.style.chatbot_clearHistoryDialogStyle);
        this.context = context;
        this.clickListener = onClickListener;
        screenHeight = DrawableUtils.getScreenHeight(context);

        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // The width is written into lp before setAttributes applies it, so the window spans
            // the display width.
            setDialogWidth(context, lp);
            window.setAttributes(lp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatbot_take_pic_pop);
        initViews();
    }

    /**
     * 指定dialog点击外部区域消失和点击内部不消失
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float midX = -10.0f;
            float midY = -10.0f;
            // Taps more than 10 px left of or above the origin count as outside and dismiss the
            // dialog.
            if (event.getX() >= midX && event.getY() >= midY) {
                // This is the panel's top edge less a 20 px margin: a 1920 px screen and a 400 px
                // panel give 1500, so a tap at y 1600 is kept and one at y 1000 dismisses.
                float minY = screenHeight - popLayout.getHeight() - 20;
                if (event.getY() > minY) {
                    return true;
                } else {
                    dismiss();
                }
            } else {
                dismiss();
            }
            return true;
        }
        // Every path consumes the event, so non-down actions are swallowed with no effect.
        return true;
    }

    private void setDialogWidth(Context context, WindowManager.LayoutParams lp) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // Only the display width in pixels is applied; the height is left to the layout.
        lp.width = dm.widthPixels;
    }
    private void initViews() {
        takePhotoButton = (Button) findViewById(R.id.btn_take_photo);
        pickPhotoButton = (Button) findViewById(R.id.btn_pick_photo);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        popLayout = (LinearLayout) findViewById(R.id.pop_layout);
        takePhotoButton.setOnClickListener(clickListener);
        pickPhotoButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        // A button stays visible only when its package appears in the installed list; otherwise it
        // is GONE and takes no space.
        boolean dollarAmap = isAppInstalled(context, mapPackageAmap);
        boolean dollarBaidu = isAppInstalled(context, mapPackageBaidu);
        if (dollarAmap) {
            takePhotoButton.setVisibility(View.VISIBLE);
        } else {
            takePhotoButton.setVisibility(View.GONE);
        }
        if (dollarBaidu) {
            pickPhotoButton.setVisibility(View.VISIBLE);
        } else {
            pickPhotoButton.setVisibility(View.GONE);
        }
    }

    /*
     * 检查是否安装app
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        // A null or empty name returns false without querying the package manager.
        if (TextUtils.isEmpty(packagename))
            return false;
        // Scans every installed application, fetched with flags 0, and compares package names
        // exactly, so the cost grows with the number of installed apps.
        List<ApplicationInfo> listpackageinfo = context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo packageinfo : listpackageinfo) {
            if (packagename.equals(packageinfo.packageName)) {
                return true;
            }
        }

        return false;

    }
}
