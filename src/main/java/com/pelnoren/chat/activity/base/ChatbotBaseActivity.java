/*
 * Base class for the module's screens that fixes the start-up order for subclasses. onCreate
 * inflates the subclass layout, looks up the three title-bar views, then calls loadBundleState,
 * initViews and initData in that order. Subclasses fill in the title bar through setTitle,
 * showLeftMenu and showRightMenu, and override onBackButtonClick or showDeleteDialog to change
 * what the side menus do. Resource lookups by name and the storage permission check are shared
 * helpers for all subclasses.
 */
package com.pelnoren.chat.activity.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.pelnoren.chat.R;
import com.pelnoren.chat.common.ResourceUtils;

/**
 * 客服模块页面基类：装载布局，标题栏（左侧返回、标题、右侧菜单），按名取资源，存储权限检查
 */
public abstract class ChatbotBaseActivity extends FragmentActivity {

    /**
     * These three may be null when a subclass layout has no view with the matching id, so every
     * helper below checks for null first.
     */
    protected TextView leftMenu;
    protected TextView titleView;
    protected TextView rightMenu;

    /**
     * Layout resource inflated by onCreate; it must contain the title-bar ids for the menu helpers
     * to have any effect.
     */
    protected abstract int getLayoutId();

    /**
     * Called before initViews with the saved state, which is null on a fresh start; the default
     * does nothing.
     */
    protected void loadBundleState(Bundle savedState) {
    }

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls, otherwise all three title-bar
        // fields would be null.
        setContentView(getLayoutId());
        leftMenu = (TextView) findViewById(R.id.chatbot_tv_left);
        titleView = (TextView) findViewById(R.id.chatbot_text_title);
        rightMenu = (TextView) findViewById(R.id.chatbot_tv_right);
        // State is restored before initViews and initData, so both can rely on values read from
        // the bundle.
        loadBundleState(savedInstanceState);
        initViews();
        initData();
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 左侧菜单：图标加文字，点击返回
     */
    protected void showLeftMenu(int drawableId, String text, boolean visible) {
        if (leftMenu == null) {
            return;
        }
        leftMenu.setText(text);
        // A drawableId of 0 leaves the current icon in place and changes only the text.
        if (drawableId != 0) {
            leftMenu.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        }
        leftMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
        leftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonClick(v);
            }
        });
    }

    /**
     * Defaults to the normal back behaviour; subclasses override this to intercept the left menu.
     */
    protected void onBackButtonClick(View v) {
        onBackPressed();
    }

    /**
     * 右侧菜单：点击弹出删除确认
     */
    protected void showRightMenu(int drawableId, String text, boolean visible) {
        if (rightMenu == null) {
            return;
        }
        rightMenu.setText(text);
        if (drawableId != 0) {
            // The icon goes on the right side of the text here, while the left menu puts it on the
            // left.
            rightMenu.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
        }
        rightMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(v);
            }
        });
    }

    /**
     * Empty by default, so the right menu does nothing when clicked unless a subclass overrides
     * this.
     */
    protected void showDeleteDialog(View view) {
    }

    public String getResString(String name) {
        int id = ResourceUtils.getResourceId(this, "string", name);
        // A name with no matching string resource yields an empty string rather than an exception.
        return id == 0 ? "" : getResources().getString(id);
    }

    public CharSequence getResText(String name) {
        int id = ResourceUtils.getResourceId(this, "string", name);
        return id == 0 ? "" : getResources().getText(id);
    }

    public int getResDrawableId(String name) {
        return ResourceUtils.getResourceId(this, "drawable", name);
    }

    /**
     * 没有读写存储权限时申请权限并返回 false
     */
    protected boolean checkStoragePermission() {
        // Returns true only when write access is already granted. Otherwise it starts the request
        // with code 1001 and returns false, so the caller must retry after the permission result
        // arrives.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            return false;
        }
        return true;
    }
}
