/*
 * Shows one dot per page in an inflated container and marks the dot of the selected page.
 * setPageCount rebuilds the dots, then reapplies the last selection, which setSelectedIndex keeps
 * in a static field.
 */
package com.gallatix.bank.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.view.base.BaseLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PageControlView extends BaseLinearLayout {

	private LinearLayout container;
	/**
	 * Static, so every instance shares it; an index beyond a new page count is ignored by
	 * setSelectedIndex, leaving no dot selected.
	 */
	private static int selectedIndex = 0;

	private List<TextView> dots;

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		dots = new ArrayList<TextView>();

		setContentView(R.layout.page_control_view);

		container = (LinearLayout) findViewById(R.id.llPageControl);
	}

	public void setPageCount(int pageCount) {
		container.removeAllViews();
		dots.clear();

		// 只有一页没有必要进行翻页提示
		if (pageCount == 1) {
			return;
		}

		// 圆点大小宽高
		int pointHeight = (int) BankApp.getInstance().getResources().getDimension(R.dimen.page_control_point_height_width);
		// 圆点的左右边距
		int pointMarginLeftRight = (int) BankApp.getInstance().getResources().getDimension(R.dimen.page_control_point_marin_left_right);

		LayoutParams params = new LayoutParams(pointHeight, pointHeight);
		params.leftMargin = pointMarginLeftRight;
		params.rightMargin = pointMarginLeftRight;
		for (int i = 0; i < pageCount; i++) {
			TextView textView = new TextView(BankApp.getInstance());
			textView.setBackgroundResource(R.drawable.page_control_point_select);
			textView.setLayoutParams(params);
			container.addView(textView);
			dots.add(textView);
		}

		setSelectedIndex(selectedIndex);
	}

	public void setSelectedIndex(int page) {
		// With no dots, dots.size() - 1 is -1, so every page is rejected and the stored index
		// stays unchanged.
		if ((page < 0) || (page > dots.size() - 1)) {
			return;
		}

		selectedIndex = page;
		int length = dots.size();
		for (int i = 0; i < length; i++) {
			dots.get(i).setSelected(page == i);
		}
	}

	@Override
	protected void initData() {

	}

}
