/*
 * Shows a screen with one tappable image; a tap opens a centered popup with a show animation and
 * dims the activity window. Tapping the popup's open image plays a close animation, and 200 ms
 * later the first popup is swapped for a second one inflated from the "opened" layout and set up
 * the same way. The popupWindow and popupContentView fields always point at the popup currently on
 * screen, which is what the close button and handlers act on. Each dismissal restores the window
 * alpha to 1.0.
 */
package com.gallatix.bank.module.redpacket;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;

public class RedPacketOpen_newActivity extends TitleBarActivity implements
        View.OnClickListener {

    ImageView openImage;
    /**
     * Reassigned when the second popup replaces the first, so later dismiss calls act on whichever
     * popup is current.
     */
    PopupWindow popupWindow;
    ImageView closeImage;
    View popupContentView;
    View placeholderView;


    @Override
    protected void installViews() {
        setContentView(R.layout.redpacket_open_activity);

        openImage = (ImageView) findViewById(R.id.img_open_redpacket_1);

    }

    @Override
    protected void registerEvents() {
        openImage.setOnClickListener(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("拆红包");
        mTitleBar.getmActionBar().setBackgroundColor(
                RedPacketOpen_newActivity.this.getResources().getColor(
                        R.color.lightred));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the open image is wired to this listener; any other id falls through to default
            // and does nothing.
            case R.id.img_open_redpacket_1:
                showOpenPopup(v);
                break;

            default:
                break;
        }

    }

    /**
     * parent is the tapped image; it anchors the centered popup and is reused for the second popup
     * in the delayed runnable.
     */
    private void showOpenPopup(final View parent) {

        popupContentView = LayoutInflater.from(this).inflate(R.layout.redpacket_open_popupwindow, null);
        // 加载指定动画
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.menushow);
        // 设置菜单内容视图执行动画
        popupContentView.setAnimation(anim);


        // This constructor receives parent as its content view, but setContentView on the next
        // line replaces it. The size is a fixed 540x810 pixels whatever the screen.
        popupWindow = new PopupWindow(parent, 540, 810);
        popupWindow.setContentView(popupContentView);
        popupWindow.setFocusable(true);
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

        // 设置背景颜色变暗
        WindowManager.LayoutParams layoutParams = RedPacketOpen_newActivity.this.getWindow().getAttributes();
        // Dims the whole activity window behind the popup; the dismiss listener below undoes this.
        layoutParams.alpha = 0.5f;
        RedPacketOpen_newActivity.this.getWindow().setAttributes(layoutParams);

        //设置PopupWindow消失监听回调，在这里要设置成：恢复背景颜色。
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = RedPacketOpen_newActivity.this.getWindow().getAttributes();
                layoutParams.alpha = 1.0f;
                RedPacketOpen_newActivity.this.getWindow().setAttributes(layoutParams);
            }

        });
        ImageView redpacketopen = (ImageView) popupContentView.findViewById(R.id.img_open_redpacket_2);
        ImageView dismiss = (ImageView) popupContentView.findViewById(R.id.img_openredpacket_dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        redpacketopen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Animation anim = AnimationUtils.loadAnimation(RedPacketOpen_newActivity.this, R.anim.menuclose);
                // 设置菜单内容视图执行动画
                popupContentView.startAnimation(anim);

                // The 200 ms delay lets the close animation run on the first popup before it is
                // dismissed and replaced.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Dismissing the first popup fires its listener and restores alpha to 1.0,
                        // and the lines below dim the window again for the second popup.
                        popupWindow.dismiss();
                        popupContentView = LayoutInflater.from(RedPacketOpen_newActivity.this).inflate(R.layout.redpacket_open_popupwindow_open, null);
                        // 加载指定动画
                        Animation anim = AnimationUtils.loadAnimation(RedPacketOpen_newActivity.this, R.anim.menushow);
                        // 设置菜单内容视图执行动画
                        popupContentView.setAnimation(anim);
                        popupWindow = new PopupWindow(parent, 540, 810);
                        popupWindow.setContentView(popupContentView);
                        popupWindow.setFocusable(true);
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

                        // 设置背景颜色变暗
                        WindowManager.LayoutParams layoutParams = RedPacketOpen_newActivity.this.getWindow().getAttributes();
                        layoutParams.alpha = 0.5f;
                        RedPacketOpen_newActivity.this.getWindow().setAttributes(layoutParams);

                        //设置PopupWindow消失监听回调，在这里要设置成：恢复背景颜色。
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                WindowManager.LayoutParams layoutParams = RedPacketOpen_newActivity.this.getWindow().getAttributes();
                                layoutParams.alpha = 1.0f;
                                RedPacketOpen_newActivity.this.getWindow().setAttributes(layoutParams);
                            }

                        });
                        // The interceptor dismisses the second popup on any touch, inside or
                        // outside. Returning false lets the touch still be dispatched normally.
                        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View touchedView, MotionEvent event) {
                                popupWindow.dismiss();
                                return false;
                            }
                        });

                    }
                }, 200);

            }
        });


    }

}
