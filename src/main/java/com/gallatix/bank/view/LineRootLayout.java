/*
 * Base LinearLayout for labelled rows, such as LineTextEditView. The attribute constructors read
 * an enum index and a label from the LineRootView styleable into protected fields. The index
 * becomes a View visibility constant and a missing label becomes an empty string, with no suffix
 * added. The context-only constructor reads nothing.
 */
package com.gallatix.bank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.gallatix.app.oem1001.R;

/**
 * 类说明：自定义View的ROOT
 * 
 */
public class LineRootLayout extends LinearLayout {

	protected int visibility ;
	
	protected String label ;
	
	public LineRootLayout(Context context) {
		super(context);
	}
	
	public LineRootLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0) ;
		
		
	}
	
	public LineRootLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		
		readAttrs(context, attrs) ;
	}

	private void readAttrs(Context context, AttributeSet attrs) {
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineRootView);
		
		visibility = a.getInt(0, 0) ;
		label = a.getString(1) ;
		
		// Both values are copied out before recycle, because the TypedArray must not be read once
		// it is recycled.
		a.recycle() ;
		switch (visibility) {
		case 0:
			visibility = View.VISIBLE ;
			break;
			
		case 1:
			visibility = View.INVISIBLE ;
			break;
			
		case 2:
			visibility = View.GONE ;
			break;
		}

		label = null == label ? "" : label ;
	}


}
