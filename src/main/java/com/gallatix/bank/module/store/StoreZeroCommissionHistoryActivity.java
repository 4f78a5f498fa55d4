/*
 * Shows the user's zero-fee gathering history in three swipeable pages: today, one month and three
 * months. Each page has its own list and empty-state tip. Selecting a page by tab tap or swipe
 * sends a query whose flag is "0" plus the page index. The response handler fills only the page
 * that flag names. Tab colours, tab scaling and a sliding indicator one third of the screen wide
 * follow the pager's current page.
 */
package com.gallatix.bank.module.store;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhqueryzerofeegathering.InPacketqueryZeroFeeGatheringBody;
import com.gallatix.bank.entity.transcode.ejyhqueryzerofeegathering.InPacketqueryZeroFeeGatheringEntity;
import com.gallatix.bank.entity.transcode.ejyhqueryzerofeegathering.OutPacketqueryZeroFeeGatheringEntity;
import com.gallatix.bank.entity.transcode.ejyhqueryzerofeegathering.ZefoFeeHistoryBody;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.widget.adapter.GetMoneyHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs, pages and query flags share one order: index 0 is today ("00"), 1 is one month ("01"), 2
 * is three months ("02").
 */
public class StoreZeroCommissionHistoryActivity extends TitleBarActivity implements View.OnClickListener {

    private ViewPager viewPager;

    private TextView todayText;

    private TextView oneMonthText;

    private TextView threeMonthText;

    private LinearLayout todayTab;

    private LinearLayout oneMonthTab;

    private LinearLayout threeMonthTab;

    /**
     * Underline below the selected tab; its width is set to a third of the display and it is moved
     * during page scrolls.
     */
    private View indicatorLine;

    private HistoryPagerAdapter pagerAdapter;

    /**
     * Reassigned by showHistory to the tip layout of whichever page the latest response targets.
     */
    private LinearLayout emptyTipLayout;

    /**
     * Pages in tab order, handed to HistoryPagerAdapter.
     */
    private List<View> pageViews;

    private View todayPage;

    private View oneMonthPage;

    private View threeMonthPage;

    private ListView todayList;

    private ListView oneMonthList;

    private ListView threeMonthList;

    /**
     * Starts as one empty adapter shared by all three lists and is replaced by a fresh adapter for
     * each non-empty response.
     */
    private GetMoneyHistoryAdapter historyAdapter;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("零手续费查询");
        mTitleBar.setBtnVisibility(
                View.VISIBLE,
                View.VISIBLE,
                View.GONE);

    }

    @Override
    public void onClick(View v) {
        // Each tab moves the pager to its page and queries with the matching flag.
        switch (v.getId()) {
            case R.id.ll_tab_onemonth:
                viewPager.setCurrentItem(1);
                requestHistory("01");
                break;
            case R.id.ll_tab_threemonth:
                viewPager.setCurrentItem(2);
                requestHistory("02");
                break;
            case R.id.ll_tab_today:
                viewPager.setCurrentItem(0);
                requestHistory("00");
                break;
            default:
                break;
        }

    }

    @Override
    protected void installViews() {
        // Tab views must be bound before initViews, which colours the tabs and sizes the
        // indicator.
        setContentView(R.layout.module_wallet_bill_histery_view_new);
        this.findViewById(R.id.content).setBackgroundColor(Color.WHITE);
        // 初始化选项卡控件
        viewPager = (ViewPager) findViewById(R.id.wallet_bill_histery_viewPager);
        todayText = (TextView) findViewById(R.id.tv_tab_today);
        oneMonthText = (TextView) findViewById(R.id.tv_tab_onemonth);
        threeMonthText = (TextView) findViewById(R.id.tv_tab_threemonth);
        todayTab = (LinearLayout) findViewById(R.id.ll_tab_today);
        oneMonthTab = (LinearLayout) findViewById(R.id.ll_tab_onemonth);
        threeMonthTab = (LinearLayout) findViewById(R.id.ll_tab_threemonth);
        indicatorLine = findViewById(R.id.v_indicate_line);
        initViews();
    }

    /**
     * 初始化选卡控件
     */
    private void initViews() {
        // The three pages come from the same layout, so each lookup is done on its own inflated
        // page to get separate lists and tips.
        pageViews = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(this);
        todayPage = inflater.inflate(R.layout.fragment_wallet_getmoney_history, null);
        oneMonthPage = inflater.inflate(R.layout.fragment_wallet_getmoney_history, null);
        threeMonthPage = inflater.inflate(R.layout.fragment_wallet_getmoney_history, null);
        todayList = (ListView) todayPage.findViewById(R.id.lv_wollet_history);
        oneMonthList = (ListView) oneMonthPage.findViewById(R.id.lv_wollet_history);
        threeMonthList = (ListView) threeMonthPage.findViewById(R.id.lv_wollet_history);
        ArrayList<ZefoFeeHistoryBody> historyList = new ArrayList<ZefoFeeHistoryBody>();
        // One empty adapter is set on all three lists so each has an adapter before any data
        // arrives.
        historyAdapter = new GetMoneyHistoryAdapter(mContext, historyList);
        todayList.setAdapter(historyAdapter);
        oneMonthList.setAdapter(historyAdapter);
        threeMonthList.setAdapter(historyAdapter);
        // No adapter is on the pager yet, so getCurrentItem reports 0 and the today tab is
        // highlighted first.
        updateTabColors();
        updateIndicatorWidth();
        // Today's data is requested at once; its response is matched to todayPage, which already
        // exists.
        requestHistory("00");
        pageViews.add(todayPage);
        pageViews.add(oneMonthPage);
        pageViews.add(threeMonthPage);
        // Pages are added in tab order, so pager position equals tab index.
        pagerAdapter = new HistoryPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void registerEvents() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Recolours the tabs from getCurrentItem and queries with "0" plus the index, e.g.
                // position 2 gives "02".
                updateTabColors();
                requestHistory("0" + position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator moves a third of the scrolled pixels because it is a third of the
                // screen wide; e.g. on a 1080 px wide screen with a screen-wide pager, position 1
                // and a 540 px offset give 180 + 360 = 540 px.
                int tempInt = positionOffsetPixels / 3;
                // A zero duration makes the move immediate, so the line tracks the finger.
                ViewPropertyAnimator.animate(indicatorLine).translationX((tempInt + position * indicatorLine.getWidth()))
                        .setDuration(0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any change of scroll state hides the soft keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        todayTab.setOnClickListener(this);
        oneMonthTab.setOnClickListener(this);
        threeMonthTab.setOnClickListener(this);
        indicatorLine = this.findViewById(R.id.v_indicate_line);
    }

    /**
     * The selected tab gets the title bar colour and grows to 1.2 times over 200 ms; the others
     * take a fixed semi-transparent grey and return to normal size.
     */
    private void updateTabColors() {
        int currentPagerIdx = viewPager.getCurrentItem();
        todayText.setTextColor(currentPagerIdx == 0 ? getResources().getColor(R.color.titlebar_global)
                : 0xaa666666);
        oneMonthText.setTextColor(currentPagerIdx == 1 ? getResources().getColor(R.color.titlebar_global)
                : 0xaa666666);
        threeMonthText.setTextColor(currentPagerIdx == 2 ? getResources().getColor(R.color.titlebar_global)
                : 0xaa666666);
        ViewPropertyAnimator.animate(todayText).scaleX(currentPagerIdx == 0 ? 1.2f : 1)
                .setDuration(200);
        ViewPropertyAnimator.animate(oneMonthText).scaleX(currentPagerIdx == 1 ? 1.2f : 1)
                .setDuration(200);
        ViewPropertyAnimator.animate(threeMonthText).scaleX(currentPagerIdx == 2 ? 1.2f : 1)
                .setDuration(200);
        ViewPropertyAnimator.animate(todayText).scaleY(currentPagerIdx == 0 ? 1.2f : 1)
                .setDuration(200);
        ViewPropertyAnimator.animate(oneMonthText).scaleY(currentPagerIdx == 1 ? 1.2f : 1)
                .setDuration(200);
        ViewPropertyAnimator.animate(threeMonthText).scaleY(currentPagerIdx == 2 ? 1.2f : 1)
                .setDuration(200);
    }

    private void updateIndicatorWidth() {
        WindowManager wm = this.getWindowManager();
        // Width of the default display in pixels, split into thirds for the three tabs.
        int width = wm.getDefaultDisplay().getWidth();
        indicatorLine.setBackgroundColor(getResources().getColor(R.color.titlebar_global));
        indicatorLine.getLayoutParams().width = width / 3;
    }

    /**
     * Pager adapter over a fixed list of prebuilt views, where each view is also its own key
     * object.
     */
    private class HistoryPagerAdapter extends PagerAdapter {

        private List<View> pages = new ArrayList<View>();

        public HistoryPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        /**
         * Removes the page view that instantiateItem added for this position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are just the index as text, e.g. "1".
            return position + "";
        }

        /**
         * Adds the prebuilt page to the pager and returns the view itself, so isViewFromObject can
         * match by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position));

            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * Queries history for one flag ("00" today, "01" one month, "02" three months), with progress
     * shown until the response arrives.
     */
    private void requestHistory(final String timeType) {
        showProgress(null);
        final OutPacketqueryZeroFeeGatheringEntity historyRequest = new OutPacketqueryZeroFeeGatheringEntity();
        historyRequest.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        // timeType is final so the response handler can pass it to showHistory, which uses it to
        // pick the page.
        historyRequest.setQueryFlag(timeType);
        Requestsecurity security = new Requestsecurity();
        String paramsString = PostRequest.getPostString(historyRequest.getFunctionName(), security, historyRequest);
        startDoHttp(1, Contant.MODULE_USER, paramsString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                // Progress is dismissed before parsing, whatever the outcome.
                dismissDialog();
                InPacketqueryZeroFeeGatheringEntity bodyRef = (InPacketqueryZeroFeeGatheringEntity) getInPacketEntity(
                        historyRequest.getFunctionName(), response.toString());

                if (praseResult(bodyRef)) {
                    showHistory(bodyRef.getResponsebody(), timeType);
                }
            }
        });
    }

    /**
     * @param historyInfo
     *        获取到的历史记录
     * @param timeType
     *        时间类型
     */
    private void showHistory(InPacketqueryZeroFeeGatheringBody historyInfo, String timeType) {
        // Each branch works only on the page matching timeType; any other flag changes nothing.
        List<ZefoFeeHistoryBody> historyList = historyInfo.getZefoFeeHistory();
        if (timeType.equals("00")) {
            emptyTipLayout = (LinearLayout) todayPage.findViewById(R.id.ll_user_getmoney_tip_layout);
            // A null or empty list shows the tip and leaves the list's current adapter and rows as
            // they were; a non-empty one hides the tip and gets a new adapter over the returned
            // list.
            if (historyList != null && historyList.size() > 0) {
                emptyTipLayout.setVisibility(View.GONE);
                // Each response gets a new adapter, so the three pages stop sharing rows once data
                // arrives; the field only tracks the latest one.
                historyAdapter = new GetMoneyHistoryAdapter(mContext, historyList);
                todayList.setAdapter(historyAdapter);
                historyAdapter.notifyDataSetChanged();
            } else {
                emptyTipLayout.setVisibility(View.VISIBLE);
            }
        } else if (timeType.equals("01")) {
            // Same handling as the today branch, applied to the one-month page.
            emptyTipLayout = (LinearLayout) oneMonthPage.findViewById(R.id.ll_user_getmoney_tip_layout);
            if (historyList != null && historyList.size() > 0) {
                emptyTipLayout.setVisibility(View.GONE);
                historyAdapter = new GetMoneyHistoryAdapter(mContext, historyList);
                oneMonthList.setAdapter(historyAdapter);
                historyAdapter.notifyDataSetChanged();
            } else {
                emptyTipLayout.setVisibility(View.VISIBLE);
            }
        } else if (timeType.equals("02")) {
            // Same handling, applied to the three-month page.
            emptyTipLayout = (LinearLayout) threeMonthPage.findViewById(R.id.ll_user_getmoney_tip_layout);
            if (historyList != null && historyList.size() > 0) {
                emptyTipLayout.setVisibility(View.GONE);
                historyAdapter = new GetMoneyHistoryAdapter(mContext, historyList);
                threeMonthList.setAdapter(historyAdapter);
                historyAdapter.notifyDataSetChanged();
            } else {
                emptyTipLayout.setVisibility(View.VISIBLE);
            }
        }

    }
}
