/*
 * A ListView whose height is measured to fit all its rows instead of the height its parent offers.
 */
package com.gallatix.bank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 类说明：高度完全展开的ListView
 * 
 */
public class ExpandedListView extends ListView{
	public ExpandedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
	   // An AT_MOST spec lets the list grow to the full height of its rows; the shift keeps the
	   // size within the bits MeasureSpec keeps for size, since the top two bits hold the mode.
	   int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST); 

	   //动态的进行测量ListView 替换heightMeasureSpec
	   super.onMeasure(widthMeasureSpec, expandSpec); 
	}
}
