/*
 * An empty dispatchSetPressed override means children never get setPressed from this layout when
 * it is pressed.
 */
package com.gallatix.bank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 类说明：不向子View传递按下状态的LinearLayout
 * 
 */
public class NoPressLinearLayout extends LinearLayout {

	public NoPressLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void dispatchSetPressed(boolean pressed) {
		
	}

}
