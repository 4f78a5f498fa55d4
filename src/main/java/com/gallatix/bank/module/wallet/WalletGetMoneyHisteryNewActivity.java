/*
 * Shows the user's cash-withdrawal records on three swipeable pages: today, one month and three
 * months. Each page is an inflated list with a tip shown when it has no results. Choosing a page,
 * by swiping or by tapping its tab, restyles the tabs and requests records with query time "1",
 * "2" or "3", which is the page index plus one. The request carries the login ID and goes out over
 * HTTP. The reply is unpacked and sent back to the page that asked, matched by the captured query
 * time, while an indicator line one third of the screen wide follows the pager's scroll.
 */
package com.gallatix.bank.module.wallet;

import com.nineoldandroids.view.ViewPropertyAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhwithdrawlist.InPacketwithDrawListBody;
import com.gallatix.bank.entity.transcode.ejyhwithdrawlist.InPacketwithDrawListEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawlist.OutPacketwithDrawListEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawlist.WithDrawList;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.widget.adapter.WithDrawBankHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：取现记录
 */
public class WalletGetMoneyHisteryNewActivity extends TitleBarActivity  implements OnClickListener{

	/**
	 * The three page views in tab order; index i must match query time i + 1, or replies would
	 * fill the wrong page.
	 */
	private List<View> pageViews;
	private ViewPager viewPager;
	private WalletGetMoneyHisteryNewActivity.ViewListPagerAdapter pagerAdapter;

	private View todayView, oneMonthView, threeMonthView;
	private TextView todayTab, oneMonthTab, threeMonthTab;
	private LinearLayout todayTabLayout, oneMonthTabLayout, threeMonthTabLayout;
	private ListView todayListView, oneMonthListView, threeMonthListView;
	private View indicateLine;
	/**
	 * Starts as one empty adapter shared by all three lists, then is replaced by the adapter of
	 * whichever page last received records.
	 */
	private WithDrawBankHistoryAdapter adapter;
	/**
	 * Reassigned on each reply to the tip view inside the page being filled.
	 */
	private LinearLayout tipLayout;

	/**
	 * Set from the launching intent's "title" extra in installViews; initTitleBar uses fixed text
	 * while this still holds the empty default.
	 */
	private String title = "";

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		if(title!=""){
			mTitleBar.setTitleText(title);
		}else{
			mTitleBar.setTitleText("取现查询");
		}
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_wallet_bill_histery_view_new);

		View view = findViewById(R.id.content);
		view.setBackgroundColor(Color.WHITE);
		title = getIntent().getStringExtra("title");
		viewPager = (ViewPager) findViewById(R.id.wallet_bill_histery_viewPager);

		todayTab = (TextView) findViewById(R.id.tv_tab_today);
		oneMonthTab = (TextView) findViewById(R.id.tv_tab_onemonth);
		threeMonthTab = (TextView) findViewById(R.id.tv_tab_threemonth);
		todayTabLayout = (LinearLayout) findViewById(R.id.ll_tab_today);
		oneMonthTabLayout = (LinearLayout) findViewById(R.id.ll_tab_onemonth);
		threeMonthTabLayout = (LinearLayout) findViewById(R.id.ll_tab_threemonth);
		indicateLine = findViewById(R.id.v_indicate_line);

		setupPages();
	}

	private void setupPages()
	{
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);

		// The same layout is inflated three times so that each page gets its own list and tip
		// view; there is no parent because the pager attaches the views in instantiateItem.
		todayView = inflater.inflate( R.layout.fragment_wallet_getmoney_history, null);
		oneMonthView = inflater.inflate(R.layout.fragment_wallet_getmoney_history, null);
		threeMonthView = inflater.inflate(R.layout.fragment_wallet_getmoney_history, null);

		todayListView = (ListView)todayView.findViewById(R.id.lv_wollet_history);
		oneMonthListView = (ListView)oneMonthView.findViewById(R.id.lv_wollet_history);
		threeMonthListView = (ListView)threeMonthView.findViewById(R.id.lv_wollet_history);

		//初始化设置适配器，默认传递一个空的ArrayList对象
		ArrayList<WithDrawList> list = new ArrayList<WithDrawList>();
		// All three lists show this empty adapter until showWithdrawList gives the requesting list
		// its own adapter.
		adapter = new WithDrawBankHistoryAdapter(mContext,list);
		todayListView.setAdapter(adapter);
		oneMonthListView.setAdapter(adapter);
		threeMonthListView.setAdapter(adapter);

		updateTabStyles();
		setupIndicator();
		// Loads today's records up front, because the pager opens on page 0.
		loadWithdrawList("1");

		// The order here fixes the page indexes that onClick, onPageSelected and showWithdrawList
		// rely on.
		pageViews.add(todayView);
		pageViews.add(oneMonthView);
		pageViews.add(threeMonthView);

		pagerAdapter = new ViewListPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	public void onClick(View view) {
		// Each tab jumps to its page and loads that page's range, for example the one-month tab
		// gives page 1 and query "2".
		switch (view.getId()) {
			case R.id.ll_tab_today:
				viewPager.setCurrentItem(0);
				loadWithdrawList("1");
				break;
			case R.id.ll_tab_onemonth:
				viewPager.setCurrentItem(1);
				loadWithdrawList("2");
				break;
			case R.id.ll_tab_threemonth:
				viewPager.setCurrentItem(2);
				loadWithdrawList("3");
				break;
		}
	}

	@Override
	protected void registerEvents() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// By this point getCurrentItem already returns the new position, so the
				// highlighted tab matches the page.
				updateTabStyles();
				// Maps page 0, 1 or 2 to query time "1", "2" or "3".
				loadWithdrawList(String.valueOf(position + 1));
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				int currentItem = position;
				// The line is a third of the screen wide, so a third of the page's pixel offset
				// moves it proportionally. On a 1080px screen, half a swipe from page 0 gives
				// 540/3 = 180 plus 0 × 360, so x = 180; a full swipe reaches 360, the next tab.
				int offset = (positionOffsetPixels / 3);
				ViewPropertyAnimator.animate(indicateLine).translationX(offset + currentItem * indicateLine.getWidth()).setDuration(0L);
			}
			// Hides any open soft keyboard whenever the pager starts, settles or stops scrolling.
			@Override
			public void onPageScrollStateChanged(int state) {
				((InputMethodManager) WalletGetMoneyHisteryNewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(WalletGetMoneyHisteryNewActivity.this.getWindow().getDecorView().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		todayTabLayout.setOnClickListener(this);
		oneMonthTabLayout.setOnClickListener(this);
		threeMonthTabLayout.setOnClickListener(this);

		indicateLine = findViewById(R.id.v_indicate_line);
	}

	private void updateTabStyles() {

		// The current page's tab gets the title-bar color and grows to 1.2 scale over 200 ms; the
		// other tabs go gray at scale 1.0.
		int currentItem = viewPager.getCurrentItem();

		todayTab.setTextColor(currentItem == 0 ? getResources().getColor(R.color.titlebar_global) : 0xaa666666);  //0xaa666666 相当于……文字#aa666666   灰颜色
		oneMonthTab.setTextColor(currentItem == 1 ? getResources().getColor(R.color.titlebar_global) : 0xaa666666);
		threeMonthTab.setTextColor(currentItem == 2 ? getResources().getColor(R.color.titlebar_global) : 0xaa666666);

		ViewPropertyAnimator.animate(todayTab).scaleX(currentItem == 0 ? 1.2f : 1.0f).setDuration(200L);
		ViewPropertyAnimator.animate(oneMonthTab).scaleX(currentItem == 1 ? 1.2f : 1.0f).setDuration(200L);
		ViewPropertyAnimator.animate(threeMonthTab).scaleX(currentItem == 2 ? 1.2f : 1.0f).setDuration(200L);

		ViewPropertyAnimator.animate(todayTab).scaleY(currentItem == 0 ? 1.2f : 1.0f).setDuration(200L);
		ViewPropertyAnimator.animate(oneMonthTab).scaleY(currentItem == 1 ? 1.2f : 1.0f).setDuration(200L);
		ViewPropertyAnimator.animate(threeMonthTab).scaleY(currentItem == 2 ? 1.2f : 1.0f).setDuration(200L);

	}

	private void setupIndicator() {
		// Sizes the line to one tab width, for example 1080 / 3 = 360px, which is the step that
		// onPageScrolled multiplies by the page index.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		indicateLine.setBackgroundColor(getResources().getColor(R.color.titlebar_global));
		indicateLine.getLayoutParams().width = width/3;
	}

	private void loadWithdrawList(final String queryTime) {
		// The progress dialog shown here is closed by dismissDialog in onResponse.
		showProgress(null);
		final OutPacketwithDrawListEntity entity = new OutPacketwithDrawListEntity();
		// Only the login ID and the query time are filled in before the entity is packed.
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		//查询时间（1：今日，2：一个月，3：3个月）
		entity.setQueryTime(queryTime);

		Requestsecurity requestsecurity= new Requestsecurity();
		// The function name, a fresh security object and the entity are combined into the request
		// body.
		final String postString = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
		startDoHttp(1, Contant.MODULE_USER,postString, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				//解密及拆包
				InPacketwithDrawListEntity inPacketEntity = (InPacketwithDrawListEntity) getInPacketEntity(entity.getFunctionName(), response.toString());
				// Records are shown only when praseResult accepts the unpacked reply; otherwise
				// the page is left as it was.
				if (praseResult(inPacketEntity) ) {
					// The captured queryTime, not the pager's current page, decides which list is
					// filled, so a late reply still lands on the page that asked for it.
					showWithdrawList(inPacketEntity.getResponsebody(), queryTime);
				}
			}
		});
	}

	private void showWithdrawList(InPacketwithDrawListBody body, String queryTime){

		// The list may be null; each case treats null the same as empty.
		List<WithDrawList> list = body.getWithDrawList();
		switch (queryTime){
			case "1":{
				// Each page has its own tip view, so it is looked up inside that page's view.
				tipLayout = (LinearLayout) todayView.findViewById(R.id.ll_user_getmoney_tip_layout);
				if(list != null && list.size()>0){
					tipLayout.setVisibility(View.GONE);
					// A new adapter is built around the returned list each time, replacing the
					// shared field.
					adapter = new WithDrawBankHistoryAdapter(mContext,list);
					todayListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}else{
					// With no records the tip is shown, but the list keeps whatever adapter and
					// rows it already had.
					tipLayout.setVisibility(View.VISIBLE);
				}
			}
			break;
			case "2":{
				tipLayout = (LinearLayout) oneMonthView.findViewById(R.id.ll_user_getmoney_tip_layout);
				if(list != null && list.size()>0){
					tipLayout.setVisibility(View.GONE);
					adapter = new WithDrawBankHistoryAdapter(mContext,list);
					oneMonthListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}else{
					tipLayout.setVisibility(View.VISIBLE);
				}
			}
			break;
			case "3":{
				tipLayout = (LinearLayout) threeMonthView.findViewById(R.id.ll_user_getmoney_tip_layout);
				if(list != null && list.size()>0){
					tipLayout.setVisibility(View.GONE);
					adapter = new WithDrawBankHistoryAdapter(mContext,list);
					threeMonthListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}else{
					tipLayout.setVisibility(View.VISIBLE);
				}
			}
			break;
		}

	}

	/**
	 * Serves the three prebuilt views; no pages are created or recycled.
	 */
	private class ViewListPagerAdapter extends PagerAdapter
	{
		private List<View> views = new ArrayList<View>();

		public ViewListPagerAdapter(List<View> vlist) {
			// Keeps the caller's list itself, not a copy.
			this.views = vlist;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * Only detaches the view; it stays in the list and is added again when the pager returns
		 * to that position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The title is just the index as text, for example "0".
			return position + "";
		}

		/**
		 * Attaches the prebuilt view and returns that same view as the page's key.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}


		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The identity check works because instantiateItem returns the view itself.
			return view == object;
		}
	}

}
