/*
 * Base LinearLayout for labelled rows. The attribute constructors read an enum index and a label
 * from the FroadLineRootView styleable into protected fields that subclasses can use. The
 * context-only constructor reads nothing and leaves both fields at their defaults.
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
 * 标签末尾补全冒号
 * 
 */
public class ColonLineRootLayout extends LinearLayout {

	protected int visibility ;
	
	protected String label ;
	
	public ColonLineRootLayout(Context context) {
		super(context);
	}
	
	public ColonLineRootLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0) ;
		
	}
	
	public ColonLineRootLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		readAttrs(context, attrs) ;
	}

	private void readAttrs(Context context, AttributeSet attrs) {
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FroadLineRootView);
		
		visibility = a.getInt(0, 0) ;
		label = a.getString(1) ;
		
		a.recycle() ;
		// Indexes 0, 1 and 2 become VISIBLE, INVISIBLE and GONE; any other value is kept as read.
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
		if (!label.endsWith("\uff1a")) {
			label = label + "\uff1a" ;
		}
		
	}
	
}
