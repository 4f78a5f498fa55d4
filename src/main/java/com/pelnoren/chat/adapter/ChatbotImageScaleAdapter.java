/*
 * Supplies a ViewPager with one full-page image per ChatItem. Each page is a new ImageView that
 * loads the item's URL and is added to the container; destroyItem removes it again. The view
 * itself serves as the page key.
 */
package com.pelnoren.chat.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnoren.chat.common.ImageLoader;
import com.pelnoren.chat.model.ChatItem;

import java.util.ArrayList;

// 图片浏览：每页一张图
public class ChatbotImageScaleAdapter extends PagerAdapter {

    private final Activity activity;
    private final ArrayList<ChatItem> items;

    public ChatbotImageScaleAdapter(Activity activity, ArrayList<ChatItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows no pages instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself, so a page matches its key only by identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        // FIT_CENTER shows the whole image scaled inside the page without cropping.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.displayImage(activity, items.get(position).getUrl(), imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added, so pages that scroll out of range free
        // their image views.
        container.removeView((View) object);
    }
}
