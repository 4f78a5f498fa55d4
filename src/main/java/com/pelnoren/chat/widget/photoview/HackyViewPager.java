/*
 * Wraps the pager's touch interception in a catch.
 */
package com.pelnoren.chat.widget.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

// 多指缩放图片时 ViewPager 可能抛 IllegalArgumentException，吞掉后不拦截
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Returning false on this exception lets the event go on to the child, such as a
            // zoomed image, instead of the pager. Other exception types still propagate.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
