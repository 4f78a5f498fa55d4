/*
 * Vertical layout with a row of equal-width text tabs above a ViewPager that fills the remaining
 * height. setupLayout rebuilds the tabs and the adapter from a title-to-page map, pairing the i-th
 * key with the i-th value. Tab clicks set the pager's page, and the page listener recolors the
 * tabs, so both paths end in selectTab. Subclasses change only the selected color.
 */
package com.gallatix.bank.global.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 顶部标签 + ViewPager：setupLayout 传入 标签名 -> 页面，按 Map 的顺序排列，点标签或滑动切换
 */
public class ViewPagerIndicatorView extends LinearLayout {

    private final LinearLayout tabs;
    private final ViewPager pager;
    private final List<TextView> tabViews = new ArrayList<TextView>();

    public ViewPagerIndicatorView(Context context) {
        this(context, null);
    }

    public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabs = new LinearLayout(context);
        tabs.setOrientation(HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pager = new ViewPager(context);
        // A generated id lets the ViewPager's state be saved and restored with the view hierarchy.
        pager.setId(View.generateViewId());
        // Height 0 with weight 1 gives the pager all space left below the tabs.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    /**
     * 选中标签的文字颜色
     */
    protected int getSelectedColor() {
        return getResources().getColor(R.color.titlebar_global);
    }

    public void setupLayout(Map<String, View> pages) {
        // Values follow the map's iteration order, which matches keySet order below, so tab i
        // shows page i; a LinkedHashMap keeps the caller's insertion order.
        final List<View> views = new ArrayList<View>(pages.values());
        // Clearing first lets setupLayout run again without duplicating tabs.
        tabs.removeAllViews();
        tabViews.clear();
        int i = 0;
        for (String title : pages.keySet()) {
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            // 12 dp in pixels, e.g. density 2.0 gives 24 px above and below the text.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(0, padding, 0, padding);
            // Captured in a final local so each click listener keeps its own position.
            final int index = i++;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 shares the row equally among the tabs.
            tabs.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabViews.add(tab);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the views themselves, so a view matches only its own object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A page view must not already have a parent, or addView throws
                // IllegalStateException.
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Colors the tabs for the current page now, since onPageSelected does not fire for the
        // initial page.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            // A position outside 0..size-1 leaves every tab dark gray.
            tabViews.get(i).setTextColor(i == position ? getSelectedColor() : Color.DKGRAY);
        }
    }
}
