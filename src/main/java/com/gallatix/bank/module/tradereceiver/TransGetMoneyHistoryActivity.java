/*
 * Shows a member's transaction records on three swipeable list pages, each fetched with its own
 * query flag, "0" followed by the page index. installViews finds the tab views and calls
 * setupPages, which inflates one page per tab, sizes the indicator line and requests the first
 * page's records. Swiping or tapping a tab restyles the tabs and calls loadHistory with that
 * page's flag. The response is passed to showRecords with the same flag, which fills that page's
 * list or shows its empty-state tip, while the indicator line follows the pager's scroll offset.
 */
package com.gallatix.bank.module.tradereceiver;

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
import com.gallatix.bank.entity.transcode.ejyhwktransrecord.InPacketwkTransRecordBody;
import com.gallatix.bank.entity.transcode.ejyhwktransrecord.InPacketwkTransRecordEntity;
import com.gallatix.bank.entity.transcode.ejyhwktransrecord.OutPacketwkTransRecordEntity;
import com.gallatix.bank.entity.transcode.ejyhwktransrecord.TransRecordBean;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the three tab layouts registered in registerEvents.
 */
public class TransGetMoneyHistoryActivity extends TitleBarActivity implements View.OnClickListener{

    private TextView tabTodayText;
    private TextView tabOneMonthText;
    private TextView tabThreeMonthText;
    private LinearLayout tabTodayLayout;
    private LinearLayout tabOneMonthLayout;
    private LinearLayout tabThreeMonthLayout;
    /**
     * Page roots in pager order, so a page's index is the second digit of its query flag.
     */
    private List<View> pageViews;
    private BillPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Underline whose width is set to a third of the screen and whose translationX tracks the
     * pager scroll.
     */
    private View indicateLine;
    /**
     * Refetched in showRecords from the page that matches the flag, so it only refers to the page
     * handled last.
     */
    private LinearLayout tipLayout;
    private View todayView, oneMonthView, threeMonthView;

    private ListView todayList, oneMonthList, threeMonthList;
    /**
     * At first one adapter over an empty list, shared by all three lists; showRecords replaces it
     * per page, so the field then refers to the most recently filled page only.
     */
    private TransRecordAdapter recordAdapter;
    /**
     * Read from the "title" extra; initTitleBar uses a fixed title when it is null or empty.
     */
    private String title = "";
    @Override
    protected void installViews() {
        setContentView(R.layout.module_bill_history_view);
        findViewById(R.id.content).setBackgroundColor(Color.WHITE);
        title = getIntent().getStringExtra("title");
        viewPager = (ViewPager)findViewById(R.id.wallet_bill_histery_viewPager);
        tabTodayText = (TextView)findViewById(R.id.tv_tab_today);
        tabOneMonthText = (TextView)findViewById(R.id.tv_tab_onemonth);
        tabThreeMonthText = (TextView)findViewById(R.id.tv_tab_threemonth);
        tabTodayLayout = (LinearLayout)findViewById(R.id.ll_tab_today);
        tabOneMonthLayout = (LinearLayout)findViewById(R.id.ll_tab_onemonth);
        tabThreeMonthLayout = (LinearLayout)findViewById(R.id.ll_tab_threemonth);
        indicateLine = findViewById(R.id.v_indicate_line);
        // setupPages styles the tabs and sets the pager adapter, so the lookups above must come
        // first.
        setupPages();
    }


    private void setupPages(){
        pageViews = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);
        // The same layout is inflated three times so each page has its own list and tip layout;
        // there is no parent because the pager attaches each view in instantiateItem.
        todayView = inflater.inflate(R.layout.trans_getmoney_history, null);
        oneMonthView = inflater.inflate(R.layout.trans_getmoney_history, null);
        threeMonthView = inflater.inflate(R.layout.trans_getmoney_history, null);
        todayList = (ListView)todayView.findViewById(R.id.lv_wollet_history);
        oneMonthList = (ListView)oneMonthView.findViewById(R.id.lv_wollet_history);
        threeMonthList = (ListView)threeMonthView.findViewById(R.id.lv_wollet_history);
        // Gives every list an adapter before any response arrives.
        List<TransRecordBean> dataList = new ArrayList<>();
        recordAdapter = new TransRecordAdapter(mContext, dataList);
        todayList.setAdapter(recordAdapter);
        oneMonthList.setAdapter(recordAdapter);
        threeMonthList.setAdapter(recordAdapter);

        // The pager has no adapter yet, so getCurrentItem is 0 and the first tab is highlighted.
        updateTabStyles();
        setIndicatorWidth();
        // The first request is sent before the pager adapter is set, which is fine because
        // showRecords writes into todayView directly.
        loadHistory("00");

        pageViews.add(todayView);
        pageViews.add(oneMonthView);
        pageViews.add(threeMonthView);
        pagerAdapter = new BillPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
    }



    @Override
    protected void registerEvents() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Hides the soft keyboard on every scroll state change, so it never stays open
                // over a swipe.
                InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int offset) {
                // 指示线随页面滑动平移
                int trans = offset / 3;

                // A zero duration makes the line move with the finger instead of trailing behind
                // it.
                ViewPropertyAnimator.animate(indicateLine).
                        translationX(position * indicateLine.getWidth() + trans).
                        setDuration(0);

            }

            @Override
            public void onPageSelected(int postion) {
                updateTabStyles();
                // Page 0, 1 and 2 become "00", "01" and "02", the same flags used by onClick and
                // showRecords.
                loadHistory("0"+postion);
            }
        });

        tabTodayLayout.setOnClickListener(this);
        tabOneMonthLayout.setOnClickListener(this);
        tabThreeMonthLayout.setOnClickListener(this);
        indicateLine = findViewById(R.id.v_indicate_line);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_tab_today:
                // Each tab's index and flag must match the order of pageViews.
                viewPager.setCurrentItem(0);
                loadHistory("00");
                break;
            case R.id.ll_tab_onemonth:
                viewPager.setCurrentItem(1);
                loadHistory("01");
                break;
            case R.id.ll_tab_threemonth:
                viewPager.setCurrentItem(2);
                loadHistory("02");
                break;
            default:
                break;
        }

    }



    private void updateTabStyles(){
        int currentIndex = viewPager.getCurrentItem();
        // The selected tab takes the same red as the indicator line, and the others get a fixed
        // color constant.
        tabTodayText.setTextColor(currentIndex==0?getResources().getColor(R.color.wuka_red):0xaa666666);
        tabOneMonthText.setTextColor(currentIndex==1?getResources().getColor(R.color.wuka_red):0xaa666666);
        tabThreeMonthText.setTextColor(currentIndex==2?getResources().getColor(R.color.wuka_red):0xaa666666);

        // The selected tab's text grows to 1.2 on both axes over 200 ms, and the other tabs return
        // to 1.
        ViewPropertyAnimator.animate(tabTodayText).
                scaleX(currentIndex==0?1.2f:1f).
                setDuration(200);

        ViewPropertyAnimator.animate(tabOneMonthText).
                scaleX(currentIndex==1?1.2f:1f).
                setDuration(200);

        ViewPropertyAnimator.animate(tabThreeMonthText).
                scaleX(currentIndex==2?1.2f:1f).
                setDuration(200);

        ViewPropertyAnimator.animate(tabTodayText).
                scaleY(currentIndex==0?1.2f:1f).
                setDuration(200);

        ViewPropertyAnimator.animate(tabOneMonthText).
                scaleY(currentIndex==1?1.2f:1f).
                setDuration(200);

        ViewPropertyAnimator.animate(tabThreeMonthText).
                scaleY(currentIndex==2?1.2f:1f).
                setDuration(200);
    }


    private void setIndicatorWidth() {
        int width = getWindowManager().getDefaultDisplay().getWidth();// 获取屏幕宽度
        indicateLine.setBackgroundColor(getResources().getColor(R.color.wuka_red));
        // This runs before the first layout pass, so the new width applies when the view is laid
        // out. Each third matches the per-tab step used in onPageScrolled.
        indicateLine.getLayoutParams().width = width / 3;
    }


    private class BillPagerAdapter extends PagerAdapter {

        private List<View> items = new ArrayList<>();

        /**
         * Uses the given list, not the empty one set at the field.
         */
        public BillPagerAdapter(List<View> items){
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the test.
            return view == object;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ViewPager viewPager = (ViewPager) container;
            // Adds the view inflated earlier instead of building a new one, so a page that is
            // removed and then re-added keeps its list and adapter.
            viewPager.addView(items.get(position));
            return items.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(items.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position){
            // The title is only the page index as text.
            return ""+position;
        }

    }



    private void loadHistory(final String queryFlag){
        // The progress dialog is dismissed only inside the response listener.
        showProgress(null);
        final OutPacketwkTransRecordEntity outPacket = new OutPacketwkTransRecordEntity();
        // The member code comes from the global data provider and is turned into a string by
        // concatenation.
        outPacket.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode()+"");
        outPacket.setQueryFlag(queryFlag);
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                // The response is decoded using the function name that built the request.
                InPacketwkTransRecordEntity inPacket = (InPacketwkTransRecordEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
                // When praseResult fails, the page keeps what it already showed.
                if(praseResult(inPacket)){
                    InPacketwkTransRecordBody inPacketwkTransRecordBody = inPacket.getResponsebody();
                    // The captured queryFlag sends the result to the page that asked for it, even
                    // if the user has switched pages since.
                    showRecords(inPacketwkTransRecordBody, queryFlag);

                }
            }
        });
    }

    private void showRecords(InPacketwkTransRecordBody body, String queryFlag){
        // A null list is handled like an empty one below; any flag other than the three does
        // nothing.
        List<TransRecordBean> dataList = body.getTransRecordList();
        if(queryFlag.equals("00")) {
            tipLayout = (LinearLayout) todayView.findViewById(R.id.ll_user_getmoney_tip_layout);
            if(dataList!=null && dataList.size()>0){
                tipLayout.setVisibility(View.GONE);
                // A new adapter per response stops this page from sharing the initial empty
                // adapter with the others.
                recordAdapter = new TransRecordAdapter(mContext, dataList);
                todayList.setAdapter(recordAdapter);
                recordAdapter.notifyDataSetChanged();
            }else{
                // An empty result shows the tip but leaves the list's current adapter in place.
                tipLayout.setVisibility(View.VISIBLE);

            }
        }
        else if(queryFlag.equals("01")) {
            tipLayout = (LinearLayout) oneMonthView.findViewById(R.id.ll_user_getmoney_tip_layout);
            if(dataList!=null && dataList.size()>0){
                tipLayout.setVisibility(View.GONE);
                recordAdapter = new TransRecordAdapter(mContext, dataList);
                oneMonthList.setAdapter(recordAdapter);
                recordAdapter.notifyDataSetChanged();
            }else{
                tipLayout.setVisibility(View.VISIBLE);

            }
        }
        else if(queryFlag.equals("02")) {
            tipLayout = (LinearLayout) threeMonthView.findViewById(R.id.ll_user_getmoney_tip_layout);
            if(dataList!=null && dataList.size()>0){
                tipLayout.setVisibility(View.GONE);
                recordAdapter = new TransRecordAdapter(mContext, dataList);
                threeMonthList.setAdapter(recordAdapter);
                recordAdapter.notifyDataSetChanged();
            }else{
                tipLayout.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Both null and an empty extra fall back to the default title.
        if(title != null && !title.equals("")){
            mTitleBar.setTitleText(title);
        }else{
            mTitleBar.setTitleText("取现查询");
        }

    }
}
