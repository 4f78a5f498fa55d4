/*
 * Hosts the chat screen as a single fragment placed in the content frame and tints the strip
 * behind the status bar with the configured theme colour. The chat information bundle comes from
 * the launching intent on first creation and from saved state after recreation. It is saved again
 * each time, so the fragment can always be rebuilt with the same data. initViews reuses a fragment
 * the fragment manager has already restored and creates one only when none is found. Back presses
 * go to that fragment.
 */
package com.pelnoren.chat.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pelnoren.sdk.AppManager;
import com.pelnoren.chat.R;
import com.pelnoren.chat.activity.base.ChatbotBaseActivity;
import com.pelnoren.chat.fragment.ChatbotChatFragment;

// 装载Fragment的Activity
public class ChatbotChatActivity extends ChatbotBaseActivity {

  /**
   * Chat information handed to the fragment; null when neither the intent nor saved state carries
   * a bundle under this key.
   */
  Bundle bundleInformation;
  ChatbotChatFragment chatFragment;

  @Override
  protected int getLayoutId() {
    return R.layout.chatbot_chat_act;
  }

  @Override
  protected void loadBundleState(Bundle savedState) {
    // A null savedState means a fresh launch, so the intent is the only source; after recreation
    // the intent may be stale, so the saved copy wins.
    if (null == savedState) {
      bundleInformation = getIntent().getBundleExtra("chatbot_bundle_information");
    } else {
      bundleInformation = savedState.getBundle("chatbot_bundle_information");
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    // Writing the bundle here is what lets loadBundleState find it again after the activity is
    // recreated.
    outState.putBundle("chatbot_bundle_information", bundleInformation);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void initViews() {
    // After a configuration change the fragment manager restores the fragment by itself, so it is
    // looked up first to avoid stacking a second copy in the same frame.
    chatFragment =
        (ChatbotChatFragment) getSupportFragmentManager().findFragmentById(R.id.chatbot_contentFrame);

    if (null == chatFragment) {
      chatFragment = ChatbotChatFragment.newInstance(bundleInformation);
      replaceFragment(getSupportFragmentManager(), chatFragment, R.id.chatbot_contentFrame);
    }
  }

  public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment,
      int contentId) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // replace removes whatever fragment already sits in the container; commit is asynchronous, so
    // the fragment attaches on a later pass of the main thread.
    transaction.replace(contentId, fragment);
    transaction.commit();
  }

  // 在透明状态栏下方加一个着色的视图
  @Override
  protected void initData() {
    Window window = this.getWindow();
    // The translucent flag lets content draw under the status bar; the view added below fills that
    // strip with the theme colour.
    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    ViewGroup decorView = (ViewGroup) window.getDecorView();
    View statusBarView = new View(window.getContext());
    int statusBarHeight = getStatusBarHeight(window.getContext());
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
    lp.gravity = Gravity.TOP;
    statusBarView.setLayoutParams(lp);
    // Color.parseColor throws IllegalArgumentException when the configured theme string is not a
    // colour it recognises, such as a "#RRGGBB" value.
    int color = Color.parseColor(
        AppManager.getInstance(getApplicationContext()).getConfig().getUiConfig().getThemeColor());
    statusBarView.setBackgroundColor(color);
    decorView.addView(statusBarView);
  }

  private static int getStatusBarHeight(Context context) {
    Resources resources = context.getResources();
    int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
    // getIdentifier returns 0 when no such system dimension exists, and the height then falls back
    // to 0, leaving the tinted view with no height.
    return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
  }

  @Override public void onBackPressed() {
    // Once a fragment exists it decides what back does; the default behaviour runs only if
    // initViews never set one.
    if (null != chatFragment) {
      chatFragment.handleBackPressed();
    } else {
      super.onBackPressed();
    }
  }
}
