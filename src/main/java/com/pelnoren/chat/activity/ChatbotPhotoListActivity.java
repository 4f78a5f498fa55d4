/*
 * Full-screen pager over a list of chat image items, titled with the page position and offering a
 * delete action. The list and current index come from the intent on first creation and from saved
 * state afterwards, and both are saved back so recreation keeps them. Confirming a delete puts the
 * list in a result intent with code 302 and removes the image on screen. The screen then closes if
 * the list is empty; otherwise the adapter is rebuilt and the pager moves to a valid index.
 */
package com.pelnoren.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelnoren.chat.R;
import com.pelnoren.chat.activity.base.ChatbotBaseActivity;
import com.pelnoren.chat.adapter.ChatbotImageScaleAdapter;
import com.pelnoren.chat.model.ChatItem;
import com.pelnoren.chat.widget.dialog.PicturePopupDialog;
import com.pelnoren.chat.widget.photoview.HackyViewPager;

import java.util.ArrayList;

/**
 * 消息-图片列表 操作
 */
public class ChatbotPhotoListActivity extends ChatbotBaseActivity {

  private HackyViewPager viewPager;
  private ChatbotImageScaleAdapter imageAdapter;
  /**
   * Shared with the adapter and placed in the result intent; deletes remove items from this same
   * list.
   */
  private ArrayList<ChatItem> photoList;
  /**
   * Index of the page on screen, kept current by onPageSelected and by the delete handler so it
   * survives recreation.
   */
  private int currentIndex;
  protected PicturePopupDialog deleteDialog;

  @Override
  protected int getLayoutId() {
    return R.layout.chatbot_activity_photo_list;
  }

  @Override
  protected void loadBundleState(Bundle savedState) {
    if (null == savedState) {
      Intent intent = getIntent();
      photoList = (ArrayList<ChatItem>) intent.getSerializableExtra("chatbot_keytype_pic_list");
      // A missing index extra falls back to the first image.
      currentIndex = intent.getIntExtra("chatbot_keytype_pic_list_current_item", 0);
    } else {
      photoList = (ArrayList<ChatItem>) savedState.getSerializable("chatbot_keytype_pic_list");
      currentIndex = savedState.getInt("chatbot_keytype_pic_list_current_item");
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putInt("chatbot_keytype_pic_list_current_item", currentIndex);
    outState.putSerializable("chatbot_keytype_pic_list", photoList);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void initData() {
    viewPager = (HackyViewPager) findViewById(R.id.chatbot_viewPager);
    imageAdapter = new ChatbotImageScaleAdapter(this, photoList);
    viewPager.setAdapter(imageAdapter);
    viewPager.setCurrentItem(currentIndex);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
        // While a swipe is in progress, position is the page on the left, so the title follows the
        // drag before a page is settled.
        updateTitle(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }

      @Override
      public void onPageSelected(int position) {
        // Only a settled page updates currentIndex, which is what gets saved.
        currentIndex = position;
      }
    });
  }

  public void updateTitle(int position) {
    // The title counts from 1: position 0 of three images shows "1/3".
    setTitle((position + 1) + "/" + photoList.size());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void initViews() {
    showRightMenu(getResDrawableId("chatbot_pic_delete_selector"), "", true);
    updateTitle(currentIndex);
    String backLabel = getResString("chatbot_back");
    showLeftMenu(getResDrawableId("chatbot_btn_back_selector"), backLabel, true);
  }

  @Override
  protected void showDeleteDialog(View view) {
    String betit = "要删除这张图片吗？";
    // The dialog reports whichever of its buttons was clicked to deleteClickListener.
    deleteDialog = new PicturePopupDialog(this, betit, deleteClickListener);
    deleteDialog.show();
  }

  private View.OnClickListener deleteClickListener = new View.OnClickListener() {

    @Override public void onClick(View v) {
      deleteDialog.dismiss();
      int id = v.getId();
      // Only this button confirms the delete; any other button just closes the dialog.
      if (id == R.id.btn_pick_photo) {
        Intent intent = new Intent();
        intent.putExtra("chatbot_keytype_pic_list", photoList);
        setResult(302, intent);

        // 取得当前显示的item
        int currentItem = viewPager.getCurrentItem();
        // Removes by index the image on screen at the moment of confirmation.
        photoList.remove(currentItem);

        if (photoList.size() == 0) {
          finish();
        } else {
          // 刷新界面
          imageAdapter = new ChatbotImageScaleAdapter(ChatbotPhotoListActivity.this, photoList);
          viewPager.setAdapter(imageAdapter);
          // Clamps the index into the shortened list: deleting index 2 of three leaves two items
          // and min(2, 1) = 1, the new last image, while deleting index 0 stays on 0, the next
          // image.
          currentIndex = Math.min(currentItem, photoList.size() - 1);
          viewPager.setCurrentItem(currentIndex);
        }
      }
    }
  };
}
