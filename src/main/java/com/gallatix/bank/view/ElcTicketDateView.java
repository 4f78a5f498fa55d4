/*
 * A row view with three date labels, built on BaseLinearLayout. initViews inflates the
 * elc_ticket_date_lineview layout and caches the three TextViews that setDates writes to, so
 * setDates works only after initViews has run.
 */
package com.gallatix.bank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.view.base.BaseLinearLayout;

public class ElcTicketDateView  extends BaseLinearLayout{
	
	private TextView leftTopText;
	
	private TextView leftBottomText;
	
	private TextView rightText;
	
	/**
	 * Arguments map in order to the top-left, bottom-left and right labels; each string replaces
	 * that label's text.
	 */
	public void setDates(String leftTopString, String leftBottomString, String rightString) {
		leftTopText.setText(leftTopString);
		leftBottomText.setText(leftBottomString);
		rightText.setText(rightString);
	}

	public ElcTicketDateView(Context context) {
		super(context);
	}

	public ElcTicketDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.elc_ticket_date_lineview);
		leftTopText = (TextView) findViewById(R.id.elc_date_lefttop_text);
		leftBottomText = (TextView) findViewById(R.id.elc_date_leftbottom_text);
		rightText = (TextView) findViewById(R.id.elc_date_right_text);
		
	}

	/**
	 * Left empty because the row holds no data beyond what setDates passes in.
	 */
	@Override
	protected void initData() {
		
	}

}
