/*
 * Fills the loan product detail screen's application-requirement rows from an ApplyLimit: credit
 * level, registration date, number of bound bank cards and a medal grid. The constructor replaces
 * a null limit and then calls populateLimit at once. populateLimit looks each row up in the
 * hosting activity and either writes the value or hides the whole row with GONE. The medal section
 * hands off to setupMedalGrid, which attaches a MedalGridAdapter and sizes the grid so that all of
 * its rows fit.
 */
package com.gallatix.bank.module.loan;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.entity.transcode.ejyhproductappinit.ApplyLimit;
import com.gallatix.bank.entity.transcode.ejyhproductappinit.MedalList;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.module.loan.adapter.MedalGridAdapter;
import com.gallatix.bank.utils.common.StringUtil;

import java.util.List;

/**
 * 申请限制面板
 *
 */
public class ApplyLimitPanel {

	/**
	 * Never null after construction, because a null argument is replaced by a fresh ApplyLimit.
	 */
	private ApplyLimit applyLimit;
	
	/**
	 * Assigned only in setupMedalGrid, so it stays null when there are no medals to show.
	 */
	private MedalGridAdapter medalAdapter;
	
	private TitleBarActivity activity;
	
	/**
	 * All binding runs during construction, so the activity must already have set a layout
	 * containing the loan_prodetail ids; apart from the grid, the views looked up are used without
	 * a null check.
	 */
	public ApplyLimitPanel(TitleBarActivity activity, ApplyLimit applyLimit){
		this.activity = activity;
		if (applyLimit != null) {
			this.applyLimit = applyLimit;
		} else {
			this.applyLimit = new ApplyLimit();
		}
		populateLimit();
	}

	private void populateLimit() {
		// 信用等级限制
		RelativeLayout lLayout = (RelativeLayout) activity.findViewById(R.id.loan_prodetail_creditlevel_layout);
		
		// An empty level hides the entire credit-level row rather than showing a blank value.
		if (StringUtil.isNotEmpty(applyLimit.getLevel())) {
			TextView levelTv = (TextView) activity.findViewById(R.id.loan_prodetail_request_level_tv);
			levelTv.setText(applyLimit.getLevel());
		}else{
			lLayout.setVisibility(View.GONE);
		}

		// 注册日期限制
		RelativeLayout rLayout = (RelativeLayout) activity.findViewById(R.id.loan_prodetail_registertime_layout);
		if (StringUtil.isNotEmpty(applyLimit.getRegDate())) {
			TextView regTime = (TextView) activity.findViewById(R.id.loan_prodetail_request_register_tv);
			// Type "01" appends 前, and any other value, null included, appends 后; a date value D
			// with type "01" therefore shows as D前.
			String dateType = "01".equals(applyLimit.getRegDateType()) ? "前" : "后";
			regTime.setText(applyLimit.getRegDate() + dateType);
		}else{
			rLayout.setVisibility(View.GONE);
		}

		// 绑定银行卡数量限制
		RelativeLayout bLayout = (RelativeLayout) activity.findViewById(R.id.loan_prodetail_bankcardnumber_layout);
		if (StringUtil.isNotEmpty(applyLimit.getBankCardCount())) {
			TextView cardNumberView = (TextView) activity.findViewById(R.id.loan_prodetail_bankcard_number_tv);
			cardNumberView.setText(applyLimit.getBankCardCount());
			TextView cardNumber = (TextView) activity.findViewById(R.id.loan_prodetail_cardnumber_number);
			// Card type "01" labels the count as savings cards, and every other value falls back
			// to the credit-card label; count "2" with type "02" shows 2 beside 张(信用卡).
			if ("01".equals(applyLimit.getCardType())) {
				cardNumber.setText("张" + "(储蓄卡)");
			} else {
				cardNumber.setText("张" + "(信用卡)");
			}
		}else{
			bLayout.setVisibility(View.GONE);
		}

		// 勋章
		RelativeLayout mLayout = (RelativeLayout) activity.findViewById(R.id.loan_prodetail_xunzhang_layout);
		// The medal row is hidden when the list is null or empty, or when the layout has no grid
		// view.
		if ((applyLimit.getMedalList() != null) && applyLimit.getMedalList().size() > 0) {
			GridView grid = (GridView) activity.findViewById(R.id.loan_prodetail_grid);
			if(grid!=null){
				setupMedalGrid(grid, applyLimit.getMedalList());
			}else{
				mLayout.setVisibility(View.GONE);
			}
		}else{
			mLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 填充勋章界面数据
	 * @param grid
	 * @param adaptData
	 */
	private void setupMedalGrid(GridView grid, List<MedalList> adaptData){

		// Columns take half of the screen width, giving a two-column grid.
		grid.setColumnWidth(BankApp.getInstance().refreshDisplayMetrics().widthPixels/2);
		grid.setVerticalSpacing(20);
		medalAdapter = new MedalGridAdapter(activity, adaptData);
		grid.setAdapter(medalAdapter);
		// An empty BitmapDrawable background and a cache colour hint of 0 (transparent) leave the
		// grid without a background of its own.
		grid.setBackgroundDrawable(new BitmapDrawable());
		grid.setCacheColorHint(0);

		int rowCount = 0;
		// This is the ceiling of size/2 for the two-column layout: 4 medals give 2 rows, 5 give 3.
		rowCount = (adaptData.size() % 2 == 0) ? (adaptData.size() / 2) : (adaptData.size() / 2 + 1);

		ViewGroup.LayoutParams layoutParams = grid.getLayoutParams();
		// Each row gets margin24 in pixels plus 20 dp. With a density of 2 and margin24 resolving
		// to 48 px, 3 rows give 3 × (48 + 40) = 264 px, and the int cast drops any fraction.
		layoutParams.height = (int)(rowCount * (activity.getResources().getDimensionPixelSize(R.dimen.margin24)
				+ 20 * BankApp.getInstance().refreshDisplayMetrics().density));
		grid.setLayoutParams(layoutParams);
	}
	
}
