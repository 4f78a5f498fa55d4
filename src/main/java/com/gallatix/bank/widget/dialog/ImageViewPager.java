/*
 * ViewPager whose touch handling discards any exception thrown by the base class, and interception
 * returns false when one occurs.
 */
package com.gallatix.bank.widget.dialog;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageViewPager extends ViewPager{
	
	public ImageViewPager(Context context) {
		super(context);
		
	}
	
	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result= false;
		try{
			result= super.onInterceptTouchEvent(ev);
		}catch(Exception e){
			
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try{
			super.onTouchEvent(ev);
		}catch(Exception e){
			
		}
		// Always reports the event as unconsumed, whatever the base class did with it.
		return false;
	}
}
