/*
 * Scroll view that does not take over a touch gesture when it moves more horizontally than
 * vertically, leaving it to its children.
 */
package com.gallatix.bank.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	
	private float startX=0.0f;
	private float startY=0.0f;

	public MyScrollView(Context context) {
		super(context);
	}
	
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@TargetApi(21)
	public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x= ev.getX();
		float y= ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX=x;
			startY=y;
		case MotionEvent.ACTION_MOVE:
			//横向滑动时不拦截，交给子视图处理
			if (Math.abs((x-startX))>Math.abs((y-startY))) {
				return false;
			}
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

}
