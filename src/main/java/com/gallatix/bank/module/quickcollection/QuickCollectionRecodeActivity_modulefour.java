/*
 * Shows quick-collection transaction records in a three-tab pager, where each tab holds its own
 * list page inflated from the same layout. Choosing a tab by swipe or tap restyles the tab labels
 * and calls queryRecords with the tab's one-based flag. queryRecords posts a query through
 * startDoHttp and, if the response parses successfully, passes the body to showRecords.
 * showRecords gives the list for that flag a new adapter, or shows that page's tip layout when no
 * records come back. An indicator line one third of the display wide follows the pager's scroll.
 */
package com.gallatix.bank.module.quickcollection;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhquicktransquery.InPacketquickTransQueryBody;
import com.gallatix.bank.entity.transcode.ejyhquicktransquery.InPacketquickTransQueryEntity;
import com.gallatix.bank.entity.transcode.ejyhquicktransquery.OutPacketquickTransQueryEntity;
import com.gallatix.bank.entity.transcode.ejyhquicktransquery.ReceiveTransHty;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷收款交易记录
 */
public class QuickCollectionRecodeActivity_modulefour extends TitleBarActivity implements View.OnClickListener {

	private ViewPager pager;
	private TextView todayTab;
	private TextView oneMonthTab;
	private TextView threeMonthTab;
	private LinearLayout todayTabLayout;
	private LinearLayout oneMonthTabLayout;
	private LinearLayout threeMonthTabLayout;
	private View indicatorLine;
	private PageAdapter pagerAdapter;
	private List<View> pageViews;
	private View todayPage;
	private View oneMonthPage;
	private View threeMonthPage;
	private ListView todayList;
	private ListView oneMonthList;
	private ListView threeMonthList;
	/**
	 * All three lists share this adapter at first, over an empty list; showRecords replaces it on
	 * each non-empty response, so it only refers to the latest list filled.
	 */
	private TransRecordAdapter recordAdapter;
	/**
	 * Reassigned in showRecords to the tip layout of whichever page the latest response was for.
	 */
	private LinearLayout tipLayout;

	@Override
	protected void installViews() {
		setContentView(R.layout.module_wallet_bill_histery_view_new);
		findViewById(R.id.content).setBackgroundColor(Color.WHITE);
		pager = (ViewPager) findViewById(R.id.wallet_bill_histery_viewPager);
		todayTab = (TextView) findViewById(R.id.tv_tab_today);
		oneMonthTab = (TextView) findViewById(R.id.tv_tab_onemonth);
		threeMonthTab = (TextView) findViewById(R.id.tv_tab_threemonth);
		todayTabLayout = (LinearLayout) findViewById(R.id.ll_tab_today);
		oneMonthTabLayout = (LinearLayout) findViewById(R.id.ll_tab_onemonth);
		threeMonthTabLayout = (LinearLayout) findViewById(R.id.ll_tab_threemonth);
		indicatorLine = findViewById(R.id.v_indicate_line);
		// initPages reads the pager's current item and sizes the indicator, so pager and
		// indicatorLine must already be found.
		initPages();
	}

	private void initPages() {
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		todayPage = inflater.inflate(R.layout.fragment_wallet_getmoney_history, null);
		oneMonthPage = inflater.inflate(R.layout.fragment_wallet_getmoney_history, null);
		threeMonthPage = inflater.inflate(R.layout.fragment_wallet_getmoney_history, null);
		todayList = (ListView) todayPage.findViewById(R.id.lv_wollet_history);
		oneMonthList = (ListView) oneMonthPage.findViewById(R.id.lv_wollet_history);
		threeMonthList = (ListView) threeMonthPage.findViewById(R.id.lv_wollet_history);
		// Every list starts with the same empty adapter so each has an adapter before any response
		// arrives.
		List<ReceiveTransHty> records = new ArrayList<>();		
		recordAdapter = new TransRecordAdapter(mContext, records);
		todayList.setAdapter(recordAdapter);	
		oneMonthList.setAdapter(recordAdapter);
		threeMonthList.setAdapter(recordAdapter);
		// Runs before the pager has an adapter, so getCurrentItem returns 0 and the first tab is
		// styled as selected.
		updateTabStyle();
		initIndicator();
		// Loads the first tab's records up front; the response fills todayList once it arrives.
		queryRecords("1");
		// This order binds pager positions 0, 1 and 2 to the flags "1", "2" and "3" used by
		// queryRecords and showRecords.
		pageViews.add(todayPage);
		pageViews.add(oneMonthPage);
		pageViews.add(threeMonthPage);
		pagerAdapter = new PageAdapter(pageViews);
		pager.setAdapter(pagerAdapter);
	}

	@Override
	protected void registerEvents() {
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updateTabStyle();
				// Positions are zero-based and flags are one-based, so position 2 sends "3".
				queryRecords(String.valueOf(position + 1));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The indicator is a third of the display wide, so scrolled pixels are divided by
				// three. On a 1080-pixel display the line is 360 wide; at position 1 with 540
				// pixels scrolled it moves to 360 + 180 = 540.
				int offset = positionOffsetPixels / 3;
				int pageStart = position * indicatorLine.getWidth();
				// A zero duration makes the line jump straight to its new position on each scroll
				// callback.
				ViewPropertyAnimator.animate(indicatorLine).translationX(pageStart + offset).setDuration(0);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Any change of scroll state hides the soft keyboard for this window.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		todayTabLayout.setOnClickListener(this);
		oneMonthTabLayout.setOnClickListener(this);
		threeMonthTabLayout.setOnClickListener(this);
		indicatorLine = findViewById(R.id.v_indicate_line);
	}

	@Override
	public void onClick(View v) {
		// Each tab tap moves the pager to that tab and queries with the tab's flag.
		switch (v.getId()) {
		case R.id.ll_tab_today:
			pager.setCurrentItem(0);
			queryRecords("1");
			break;
		case R.id.ll_tab_onemonth:
			pager.setCurrentItem(1);
			queryRecords("2");
			break;
		case R.id.ll_tab_threemonth:
			pager.setCurrentItem(2);
			queryRecords("3");
			break;
		default:
			break;
		}
	}

	private void updateTabStyle() {
		// The selected tab gets the title bar color and scales to 1.2 on both axes over 200 ms;
		// the other two get the fixed color literal and scale back to 1.
		int p = pager.getCurrentItem();
		todayTab.setTextColor(p == 0 ? getResources().getColor(R.color.titlebar_global) : 0xAA666666);
		oneMonthTab.setTextColor(p == 1 ? getResources().getColor(R.color.titlebar_global) : 0xAA666666);
		threeMonthTab.setTextColor(p == 2 ? getResources().getColor(R.color.titlebar_global) : 0xAA666666);
		ViewPropertyAnimator.animate(todayTab).scaleX(p == 0 ? 1.2f : 1).setDuration(200);
		ViewPropertyAnimator.animate(oneMonthTab).scaleX(p == 1 ? 1.2f : 1).setDuration(200);
		ViewPropertyAnimator.animate(threeMonthTab).scaleX(p == 2 ? 1.2f : 1).setDuration(200);

		ViewPropertyAnimator.animate(todayTab).scaleY(p == 0 ? 1.2f : 1).setDuration(200);
		ViewPropertyAnimator.animate(oneMonthTab).scaleY(p == 1 ? 1.2f : 1).setDuration(200);
		ViewPropertyAnimator.animate(threeMonthTab).scaleY(p == 2 ? 1.2f : 1).setDuration(200);
	}

	private void initIndicator() {
		// The indicator width is a third of the default display width, so it lines up with one of
		// three equal tabs across the display.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		indicatorLine.setBackgroundColor(getResources().getColor(R.color.titlebar_global));
		indicatorLine.getLayoutParams().width = width / 3;
	}

	/**
	 * Serves the fixed page views by position: instantiateItem adds that page's view to the pager
	 * and returns the same view as its key, which isViewFromObject then checks by identity.
	 */
	private class PageAdapter extends PagerAdapter {
		private List<View> pageViews = new ArrayList<View>();

		public PageAdapter(List<View> pageViews) {
			this.pageViews = pageViews;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		/**
		 * Only detaches the view from the pager; it stays in pageViews and is added again when the
		 * pager needs that position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The title is just the position as text, e.g. "0" for the first page.
			return position + "";
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Shows progress, builds the query from the login ID and the flag, and posts it to the user
	 * module; the listener parses the reply.
	 */
	private void queryRecords(final String flag) {
		showProgress(null);
		final OutPacketquickTransQueryEntity queryEntity = new OutPacketquickTransQueryEntity();
		String userId = ServiceLocator.getConfig().getDataProvider().getLoginID();
		queryEntity.setLoginID(userId);
		// Flags "1", "2" and "3" map to query flags "00", "01" and "02"; any other flag leaves the
		// query flag empty.
		String type = "";
		if (flag.equals("1")) {
			type = "00";
		} else if (flag.equals("2")) {
			type = "01";
		} else if (flag.equals("3")) {
			type = "02";
		}
		queryEntity.setQueryFlag(type);
		String postString = PostRequest.getPostString(queryEntity.getFunctionName(), new Requestsecurity(),
				queryEntity);
		startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				parseResponse((String) response);
			}

			public void parseResponse(String str) {
				// The dialog is dismissed before the result check, so it closes whether or not
				// praseResult accepts the response.
				dismissDialog();
				InPacketquickTransQueryEntity outPacketEntity = (InPacketquickTransQueryEntity) getInPacketEntity(
						queryEntity.getFunctionName(), str.toString());
				// Records are shown only when praseResult accepts the parsed packet; otherwise the
				// lists are left as they were.
				if (praseResult(outPacketEntity)) {
					// The flag is captured from the original call, so the response lands on the
					// tab it was requested for, even if the user has since switched tabs.
					showRecords(outPacketEntity.getResponsebody(), flag);

				}
			}

		});
	}

	private void showRecords(InPacketquickTransQueryBody responsebody, String flag) {
		// A null or empty record list shows that page's tip layout and leaves the page's list
		// adapter unchanged.
		final List<ReceiveTransHty> records = responsebody.getReceiveTransHtyList();
		if (flag.equals("1")) {
			tipLayout = (LinearLayout)todayPage.findViewById(R.id.ll_user_getmoney_tip_layout);
			if (records!=null&&records.size() > 0) {
				tipLayout.setVisibility(View.GONE);
				// Each non-empty response gets its own adapter, so from then on this list no
				// longer shares the initial empty one.
				recordAdapter = new TransRecordAdapter(mContext, records);
				todayList.setAdapter(recordAdapter);					
				recordAdapter.notifyDataSetChanged();			
			} else {
				tipLayout.setVisibility(View.VISIBLE);
			}
		} else if (flag.equals("2")) {
			tipLayout = (LinearLayout)oneMonthPage.findViewById(R.id.ll_user_getmoney_tip_layout);
			if (records!=null&&records.size() > 0) {
				tipLayout.setVisibility(View.GONE);
				recordAdapter = new TransRecordAdapter(mContext, records);
				oneMonthList.setAdapter(recordAdapter);
				recordAdapter.notifyDataSetChanged();
			} else {
				tipLayout.setVisibility(View.VISIBLE);
			}
		} else if (flag.equals("3")) {
			tipLayout = (LinearLayout)threeMonthPage.findViewById(R.id.ll_user_getmoney_tip_layout);
			if (records!=null&&records.size() > 0) {
				tipLayout.setVisibility(View.GONE);
				recordAdapter = new TransRecordAdapter(mContext, records);
				threeMonthList.setAdapter(recordAdapter);
				recordAdapter.notifyDataSetChanged();
			} else {
				tipLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText("账单查询");
	}
}
