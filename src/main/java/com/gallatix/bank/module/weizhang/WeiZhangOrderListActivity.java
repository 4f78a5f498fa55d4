/*
 * Lists the user's orders in three swipeable tabs: in progress, succeeded and not succeeded.
 * installViews wires the tab headers, and initPages builds three pages from one layout, shows an
 * empty first page, starts requestOrderList and attaches the pager adapter. The response is stored
 * in orderList and the tab labels get counts. showList then copies the matching sublist into a
 * fresh OrderListAdapter for the page shown. Swiping or tapping a tab calls showList again with
 * the 1-based page number, while the indicator line slides under the tabs in step with the pager.
 */
package com.gallatix.bank.module.weizhang;

import com.nineoldandroids.view.ViewPropertyAnimator;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetorderlist.InPacketgetOrderListBody;
import com.gallatix.bank.entity.transcode.ejyhgetorderlist.InPacketgetOrderListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetorderlist.OutPacketgetOrderListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;

import java.util.ArrayList;
import java.util.List;

public class WeiZhangOrderListActivity extends TitleBarActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private List<View> pages;
    private TextView inTabText;
    private TextView successTabText;
    private TextView loseTabText;
    private LinearLayout inTabLayout;
    private LinearLayout successTabLayout;
    private LinearLayout loseTabLayout;
    private View indicateLine;
    private LinearLayout noOrderLayout;

    private View inPage;
    private View successPage;
    private View losePage;
    private ListView inListView;
    private ListView successListView;
    private ListView loseListView;

    private OrderListAdapter orderAdapter;
    /**
     * Last successful response body; it stays null until the request returns, and until then
     * showList treats all three sublists as empty.
     */
    private InPacketgetOrderListBody orderList;
    /**
     * Working copies refilled from orderList on every showList call; the adapter built for a page
     * holds one of these lists.
     */
    private List<InPacketgetOrderListBody.ProcessListBean> processList = new ArrayList<>();
    private List<InPacketgetOrderListBody.SuccessListBean> successList = new ArrayList<>();
    private List<InPacketgetOrderListBody.UnSuccessListBean> unSuccessList = new ArrayList<>();


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("订单列表");
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_weizhang_order_list_activity);

        viewPager = (ViewPager) findViewById(R.id.weizhang_viewPager);
        inTabText = (TextView) findViewById(R.id.tv_tab_in);
        successTabText= (TextView) findViewById(R.id.tv_tab_success);
        loseTabText = (TextView) findViewById(R.id.tv_tab_lose);
        inTabLayout = (LinearLayout) findViewById(R.id.ll_tab_in);
        inTabLayout.setOnClickListener(this);
        successTabLayout= (LinearLayout) findViewById(R.id.ll_tab_success);
        successTabLayout.setOnClickListener(this);
        loseTabLayout= (LinearLayout) findViewById(R.id.ll_tab_lose);
        loseTabLayout.setOnClickListener(this);
        indicateLine= findViewById(R.id.v_indicate_line);

        initPages();
    }

    private void initPages(){

        pages = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);

        // All three pages inflate the same layout, so each has its own list view and no-order
        // layout with the same ids, looked up through its page view.
        inPage = inflater.inflate(R.layout.fragment_weizhang_order_list_history, null);
        successPage = inflater.inflate(R.layout.fragment_weizhang_order_list_history, null);
        losePage = inflater.inflate(R.layout.fragment_weizhang_order_list_history, null);

        inListView = (ListView) inPage.findViewById(R.id.lv_wz_order_history);
        successListView = (ListView) successPage.findViewById(R.id.lv_wz_order_history);
        loseListView = (ListView) losePage.findViewById(R.id.lv_wz_order_history);
        ArrayList<InPacketgetOrderListBody.ProcessListBean> list = new ArrayList<>();

        // One adapter over an empty list is shared by the three list views as a placeholder;
        // showList replaces it per page once there is data.
        orderAdapter = new OrderListAdapter(mContext, list, null, null);
        inListView.setAdapter(orderAdapter);
        successListView.setAdapter(orderAdapter);
        loseListView.setAdapter(orderAdapter);

        updateTabs();

        setupIndicator();

        // orderList is still null here, so this shows the no-order layout on the first page until
        // the response arrives.
        showList(1);

        requestOrderList();

        pages.add(inPage);
        pages.add(successPage);
        pages.add(losePage);

        // ViewPagerAdapter keeps this list instance and reports its size as the page count, so all
        // three pages are added before the pager is given the adapter.
        pagerAdapter = new ViewPagerAdapter(pages);
        viewPager.setAdapter(pagerAdapter);

    }

    @Override protected void registerEvents() {

        // Pager positions are 0-based while showList takes 1-based page numbers, hence position +
        // 1.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override public void onPageSelected(int position) {
                updateTabs();
                showList(position + 1);
            }

            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // The indicator is a third of the screen wide, so when the pager spans the screen,
                // dividing the scroll offset by three moves it one tab width per page. E.g. on a
                // 1080 px screen the line is 360 px wide, and halfway from page 0 to 1 (540 px)
                // puts it at 180 px.
                final int offset = positionOffsetPixels / 3;
                ViewPropertyAnimator.animate(indicateLine)
                        .translationX(offset + position * indicateLine.getWidth())
                        .setDuration(0L);
            }

            @Override public void onPageScrollStateChanged(int state) {
                // Any change of scroll state hides the soft keyboard.
                InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // The text views get the same listener as their enclosing tab layouts, and onClick treats
        // both ids alike.
        inTabText.setOnClickListener(this);
        successTabText.setOnClickListener(this);
        loseTabText.setOnClickListener(this);

    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tab_in:
            case R.id.tv_tab_in:
                // showList is also called directly, so the list is refreshed even when the tapped
                // tab is already current and the pager reports no page change.
                viewPager.setCurrentItem(0);
                showList(1);
                break;

            case R.id.ll_tab_success:
            case R.id.tv_tab_success:
                viewPager.setCurrentItem(1);
                showList(2);
                break;

            case R.id.ll_tab_lose:
            case R.id.tv_tab_lose:
                viewPager.setCurrentItem(2);
                showList(3);
                break;
        }
    }

    /**
     * Highlights the current pager item: its label gets the car_yellow color and a 1.1 scale over
     * 200 ms, while the other labels get the fixed color constant and normal scale.
     */
    private void updateTabs() {
        final int position = viewPager.getCurrentItem();

        inTabText.setTextColor(position == 0 ? getResources().getColor(R.color.car_yellow) : 0xAA666666);
        successTabText.setTextColor(position == 1 ? getResources().getColor(R.color.car_yellow) : 0xAA666666);
        loseTabText.setTextColor(position == 2 ? getResources().getColor(R.color.car_yellow) : 0xAA666666);

        ViewPropertyAnimator.animate(inTabText).scaleX(position == 0 ? 1.1F : 1.0F).setDuration(200L);
        ViewPropertyAnimator.animate(successTabText).scaleX(position == 1 ? 1.1F : 1.0F).setDuration(200L);
        ViewPropertyAnimator.animate(loseTabText).scaleX(position == 2 ? 1.1F : 1.0F).setDuration(200L);

        ViewPropertyAnimator.animate(inTabText).scaleY(position == 0 ? 1.1F : 1.0F).setDuration(200L);
        ViewPropertyAnimator.animate(successTabText).scaleY(position == 1 ? 1.1F : 1.0F).setDuration(200L);
        ViewPropertyAnimator.animate(loseTabText).scaleY(position == 2 ? 1.1F : 1.0F).setDuration(200L);
    }

    private void setupIndicator() {

        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        indicateLine.setBackgroundColor(getResources().getColor(R.color.car_yellow));
        // The width is set on the existing layout params and takes effect at the next layout pass;
        // e.g. a 1080 px screen gives 360 px, one tab width.
        indicateLine.getLayoutParams().width = screenWidth / 3;
    }

    private ViewPagerAdapter pagerAdapter;

    /**
     * Serves the three prebuilt page views. instantiateItem adds the stored view to the pager and
     * returns the view itself as the key, which is why isViewFromObject compares by identity;
     * destroyItem removes that same view.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private List<View> pages = new ArrayList<>();

        public ViewPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position + "";
        }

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
     * Rebuilds the three sublists from orderList on every call and shows only the one for page 1,
     * 2 or 3; any other value changes nothing on screen. When orderList is set, its three lists
     * must be non-null, since addAll throws on null.
     */
    private void showList(int page) {

        processList.clear();
        successList.clear();
        unSuccessList.clear();
        if (orderList != null) {
            processList.addAll(orderList.getProcessList());
            successList.addAll(orderList.getSuccessList());
            unSuccessList.addAll(orderList.getUnSuccessList());
        }

        if (page == 1) {
            // noOrderLayout is reassigned to the empty-state view of the page being shown, so it
            // refers only to the last page shown.
            noOrderLayout = (LinearLayout) inPage.findViewById(R.id.ll_no_order_layout);
            if (processList != null && processList.size() > 0) {
                noOrderLayout.setVisibility(View.GONE);
                // A new adapter is created on each refresh, with only this page's sublist passed
                // and the other two as null.
                orderAdapter = new OrderListAdapter(mContext, processList, null, null);
                inListView.setAdapter(orderAdapter);
                orderAdapter.notifyDataSetChanged();
            } else {
                noOrderLayout.setVisibility(View.VISIBLE);

            }
        } else if (page == 2) {
            noOrderLayout = (LinearLayout) successPage.findViewById(R.id.ll_no_order_layout);
            if (successList != null && successList.size() > 0) {
                noOrderLayout.setVisibility(View.GONE);
                orderAdapter = new OrderListAdapter(mContext, null, successList, null);
                successListView.setAdapter(orderAdapter);
                orderAdapter.notifyDataSetChanged();
            } else {
                noOrderLayout.setVisibility(View.VISIBLE);
            }
        } else if (page == 3) {
            noOrderLayout = (LinearLayout) losePage.findViewById(R.id.ll_no_order_layout);
            if (unSuccessList != null && unSuccessList.size() > 0) {
                noOrderLayout.setVisibility(View.GONE);
                orderAdapter = new OrderListAdapter(mContext, null, null, unSuccessList);
                loseListView.setAdapter(orderAdapter);
                orderAdapter.notifyDataSetChanged();
            } else {
                noOrderLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void requestOrderList() {
        showProgress(null);
        final OutPacketgetOrderListEntity request = new OutPacketgetOrderListEntity();
        // The member code comes from the app's session configuration and is sent as a string.
        request.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");
        Requestsecurity security = new Requestsecurity();
        String postString = PostRequest.getPostString(request.getFunctionName(),
                security, request);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                handleOrderListResponse(result);
            }
            public void handleOrderListResponse(String result){
                dismissDialog();
                LogFactory.d("test", "response" + result);

                InPacketgetOrderListEntity inPacket = (InPacketgetOrderListEntity) getInPacketEntity(request.getFunctionName(), result.toString());
                // On a failed result orderList keeps its previous value and no view changes here.
                if (praseResult(inPacket)) {
                    orderList = inPacket.getResponsebody();
                    if (orderList != null) {
                        // Each label carries the size of its sublist, e.g. two orders in progress
                        // give "办理中(2)"; like showList, this expects the three lists to be
                        // non-null.
                        inTabText.setText("办理中(" + orderList.getProcessList().size() + ")");
                        successTabText.setText("已成功(" + orderList.getSuccessList().size() + ")");
                        loseTabText.setText("未成功(" + orderList.getUnSuccessList().size() + ")");
                    }
                    // Only the first page is refreshed here, whichever tab is current; the other
                    // pages pick up the data when showList runs for them.
                    showList(1);
                }
            }
        });
    }

}
