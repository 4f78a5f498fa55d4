/*
 * Abstract base for bottom-anchored, full-width dialogs whose layout is looked up by resource name
 * rather than by a generated id. onCreate fixes the subclass call order: getLayoutName supplies
 * the layout and init runs first. createContentView then returns the panel view, which is
 * measured, and setupViews runs last. onTouchEvent uses that view's height to decide whether a tap
 * falls inside the panel, and the helper methods resolve ids, drawables, layouts and strings by
 * name through ResourceUtils.
 */
package com.pelnoren.chat.widget.dialog.base;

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

import com.pelnoren.chat.R;
import com.pelnoren.chat.common.ResourceUtils;

public abstract class BaseDialog extends Dialog {

    private final int screenHeight;

    protected View contentView;
    /**
     * Set through setListener for subclasses to invoke; it stays null until set.
     */
    protected Callback listener;

    public BaseDialog(Activity context) {
        super(context, R.style.chatbot_clearHistoryDialogStyle);
        screenHeight = getScreenHeight(context);

        Window window = this.getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            setDialogWidth(context, lp);
            window.setAttributes(lp);
        }
    }

    private void setDialogWidth(Context context, WindowManager.LayoutParams lp) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        // lp.width is set only when the dialog has a window; otherwise the default width is kept.
        if (getWindow() != null) {
            View view = getWindow().getDecorView();
            view.getWindowVisibleDisplayFrame(rect);
            lp.width = dm.widthPixels;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float midX = -10.0f;
            float midY = -10.0f;
            if (event.getX() >= midX && event.getY() >= midY) {
                // Falls back to 70% of the screen while contentView is null: for a 2000 px screen,
                // minY is 2000 - 1400 - 20 = 580, so taps above y 580 dismiss.
                double minY = screenHeight - (null != contentView ? contentView.getHeight() : (screenHeight * 0.7)) - 20.0;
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
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(getContext(),"layout",getLayoutName()));
        // init runs before createContentView, so subclasses can prepare any state that view
        // creation needs.
        init();
        contentView = createContentView();
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so the view reports its natural
        // size before layout.
        contentView.measure(0, 0);
        setupViews();
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public interface Callback {
        void onAction();
    }

    protected abstract String getLayoutName();
    protected abstract View createContentView();
    protected abstract void setupViews();
    protected abstract void init();


    /**
     * 获得屏幕高度
     */
    public static int getScreenHeight(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        // Needs an Activity for its WindowManager and returns the default display's height in
        // pixels.
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public int getIdResource(String name){
        return ResourceUtils.getResourceId(getContext(),"id",name);
    }


    public int getDrawableResource(String Id){
        return ResourceUtils.getResourceId(getContext(),"drawable",Id);
    }

    public int getLayoutResource(String layout){
        return ResourceUtils.getResourceId(getContext(),"layout",layout);
    }

    public int getStringResource(String name){
        return ResourceUtils.getResourceId(getContext(),"string",name);
    }

    public String getString2(String string){
        // Resolves the name with getStringResource, then loads the text from the context's
        // resources.
        return getContext().getResources().getString(getStringResource(string));
    }
}
