/*
 * Shows a member's participation records on two swipeable pages: page 0 lists all records and page
 * 1 lists awarded ones, each with its own list, adapter, empty view, page counters and pull-up
 * loader. installViews inflates both pages and sends the first "00" request. Selecting a pager
 * page resets that page and reloads page 1, and pulling up loads the next page for whichever tab
 * currentTab names. requestRecords posts the query through startDoHttp, and a successful response
 * body goes to handleRecords, which updates counters, tab labels, rows and row click listeners.
 * Tab colour, tab scale and the sliding indicator line follow the pager's current item.
 */
package com.gallatix.bank.module.paihangbang;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhparticipationrecord.InPacketparticipationRecordBody;
import com.gallatix.bank.entity.transcode.ejyhparticipationrecord.InPacketparticipationRecordEntity;
import com.gallatix.bank.entity.transcode.ejyhparticipationrecord.OutPacketparticipationRecordEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.widget.pull.PullToRefreshLayout;
import com.gallatix.bank.widget.pull.PullableListView;
import com.gallatix.bank.widget.view.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PaiHangBangRecordActivity extends TitleBarActivity implements View.OnClickListener{

    private LinearLayout allTabLayout;
    private TextView allTabText;
    private LinearLayout haveTabLayout;
    private TextView haveTabText;
    private View indicatorLine;
    private ViewPager recordPager;
    private List<View> pageViews;
    private RecordPagerAdapter pagerAdapter;

    private View allView;
    private LinearLayout allEmptyLayout;
    private PullToRefreshLayout allRefreshLayout;
    private PullableListView allListView;
    private List<InPacketparticipationRecordBody.RecordListBean> allRecords;
    private RecordListAdapter allAdapter;

    private View haveView;
    private LinearLayout haveEmptyLayout;
    private PullToRefreshLayout haveRefreshLayout;
    private PullableListView haveListView;
    private List<InPacketparticipationRecordBody.RecordListBean> haveRecords;
    private RecordListAdapter haveAdapter;

    /**
     * Next page number to request for the all tab, not the last one shown. handleRecords sets it
     * to the server's page number plus one, so after page 3 arrives it holds 4.
     */
    private int allPage = 1;
    /**
     * Starts at 1 so the load-more bound check in requestRecords passes before any response has
     * set the real total.
     */
    private int allTotalPages = 1;
    private int havePage = 1;
    private int haveTotalPages = 1;
    /**
     * Written only in onPageSelected, and read by onResume and RefreshListener to pick which list
     * to load.
     */
    private int currentTab = 0;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("参与记录");
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_paihangbang_record_acitvity);

        allTabLayout = (LinearLayout) findViewById(R.id.ll_tab_all);
        allTabText = (TextView) findViewById(R.id.tv_tab_all);
        allTabLayout.setOnClickListener(this);
        haveTabLayout = (LinearLayout) findViewById(R.id.ll_tab_have);
        haveTabText = (TextView) findViewById(R.id.tv_tab_have);
        haveTabLayout.setOnClickListener(this);
        indicatorLine = findViewById(R.id.v_indicate_line);
        recordPager = (ViewPager) findViewById(R.id.vp_record);

        initPages();

    }

    /**
     * Builds both pager pages, wires each list to its adapter and backing list, and starts loading
     * the all tab. The pager adapter is attached last, so refreshTabs here reads the pager before
     * it has any pages.
     */
    private void initPages() {
        pageViews = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(this);
        allView = inflater.inflate(R.layout.fragment_paihangbang_record_all, null);
        haveView = inflater.inflate(R.layout.fragment_paihangbang_record_have, null);

        allRefreshLayout = (PullToRefreshLayout) allView.findViewById(R.id.refresh_view);
        // The all list starts with both pull directions off. handleRecords turns pull-up on once
        // the server reports more than one page.
        allRefreshLayout.setCanPullDown(false);
        allRefreshLayout.setCanPullUp(false);
        allRefreshLayout.setOnRefreshListener(new RefreshListener());
        allListView = (PullableListView) allView.findViewById(R.id.lv_phb_record_all);
        allRecords = new ArrayList<InPacketparticipationRecordBody.RecordListBean>();
        allRecords.clear();
        allAdapter = new RecordListAdapter(PaiHangBangRecordActivity.this, allRecords);
        allListView.setAdapter(allAdapter);
        allEmptyLayout = (LinearLayout) allView.findViewById(R.id.ll_no_record_all_layout);

        haveRefreshLayout = (PullToRefreshLayout) haveView.findViewById(R.id.refresh_view);
        // Only pull-down is turned off here. Pull-up on the awarded list keeps the layout's own
        // setting until handleRecords sets it from the page total.
        haveRefreshLayout.setCanPullDown(false);
        haveRefreshLayout.setOnRefreshListener(new RefreshListener());
        haveListView = (PullableListView) haveView.findViewById(R.id.lv_phb_record_have);
        haveRecords = new ArrayList<InPacketparticipationRecordBody.RecordListBean>();
        haveRecords.clear();
        haveAdapter = new RecordListAdapter(PaiHangBangRecordActivity.this, haveRecords);
        haveListView.setAdapter(haveAdapter);
        haveEmptyLayout = (LinearLayout) haveView.findViewById(R.id.ll_no_record_have_layout);

        refreshTabs();
        updateIndicator();

        // The pager does not report its first page through onPageSelected, so this is the only
        // initial load for tab 0. The awarded tab is not requested until the user moves to it.
        requestRecords("00", allPage, false);

        pageViews.add(allView);
        pageViews.add(haveView);
        pagerAdapter = new RecordPagerAdapter(pageViews);
        recordPager.setAdapter(pagerAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reads an int extra keyed by this class's simple name, and only the value 1 reloads the
        // current tab from page 1. If the extra is 1 on first start, tab 0 gets a second page-1
        // request after the one in initPages. That is harmless because fresh loads clear the rows
        // before adding.
        int pageType = getIntent().getIntExtra(PaiHangBangRecordActivity.class.getSimpleName(), -1);
        if (pageType == 1) {
            if (currentTab == 0) {
                allPage = 1;
                allRecords.clear();
                requestRecords("00", allPage, false);
            } else if (currentTab == 1) {
                havePage = 1;
                haveRecords.clear();
                requestRecords("01", havePage, false);
            }
        }
    }

    @Override
    protected void registerEvents() {
        recordPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // refreshTabs reads the pager's current item, not currentTab, so updating
                // currentTab after it does not affect the colours.
                refreshTabs();
                currentTab = position;
                if (position == 0) {
                    // Every page switch drops the rows already loaded and starts again from page
                    // 1, so each visit shows fresh data.
                    allPage = 1;
                    allRecords.clear();
                    requestRecords("00", allPage, false);
                } else if (position == 1) {
                    havePage = 1;
                    haveRecords.clear();
                    requestRecords("01", havePage, false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Move the indicator line along with the pager scroll
                int offset = positionOffsetPixels / 2;
                // The indicator is half the screen wide while a page is the full width, so the
                // scroll pixels are halved. For example, 540 px into a 1080 px swipe from page 0
                // gives 270 + width*0 = 270. Duration 0 makes the line track the finger frame by
                // frame instead of easing.
                ViewPropertyAnimator.animate(indicatorLine).translationX(offset + (indicatorLine.getWidth() * position)).setDuration(0L);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Every scroll state change hides the soft keyboard from the whole window.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    private void refreshTabs() {
        int currentIndex = recordPager.getCurrentItem();

        // The selected tab takes the title bar colour and the other tab takes the fixed literal
        // colour, decided from the pager's current item.
        allTabText.setTextColor(currentIndex == 0 ? getResources().getColor(R.color.titlebar_global) : 0xaa666666);
        haveTabText.setTextColor(currentIndex == 1 ? getResources().getColor(R.color.titlebar_global) : 0xaa666666);

        // Enlarge the selected tab's text
        ViewPropertyAnimator.animate(allTabText).scaleX(currentIndex == 0 ? 1.2f : 1.f).setDuration(200L);
        ViewPropertyAnimator.animate(haveTabText).scaleX(currentIndex == 1 ? 1.2f : 1.f).setDuration(200L);
        ViewPropertyAnimator.animate(allTabText).scaleY(currentIndex == 0 ? 1.2f : 1.f).setDuration(200L);
        ViewPropertyAnimator.animate(haveTabText).scaleY(currentIndex == 1 ? 1.2f : 1.f).setDuration(200L);

    }

    /**
     * Sizes the indicator to half the display width to match the two tabs, and gives it the title
     * bar colour. It edits the view's existing layout params object in place.
     */
    private void updateIndicator() {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        indicatorLine.setBackgroundColor(getResources().getColor(R.color.titlebar_global));

        ViewGroup.LayoutParams params = indicatorLine.getLayoutParams();
        // For example, a display 1080 wide gives a 540 wide line, which onPageScrolled then moves
        // by whole widths per page.
        params.width = width / 2;
    }

    // typeFlag "00" queries all records, "01" the awarded ones
    private void requestRecords(final String typeFlag, final int pageNo, final boolean isRefresh) {
        if (isRefresh) {
            if (typeFlag.equals("00")) {
                // The counter already points one past the last page shown. After page 3 of 3 it is
                // 4, so the toast appears and the loader is closed without a request.
                if (allPage > allTotalPages) {
                    ToastUtil.show(mContext, "全部记录已到最后一页");
                    allRefreshLayout.loadMoreFinish(0);
                    return;
                }
            } else if (typeFlag.equals("01")) {
                if (havePage > haveTotalPages) {
                    ToastUtil.show(mContext, "获奖记录已到最后一页");
                    haveRefreshLayout.loadMoreFinish(0);
                    return;
                }
            }
        }
        // The progress dialog opened here is dismissed at the start of handleResponse.
        showProgress(null);

        final OutPacketparticipationRecordEntity request = new OutPacketparticipationRecordEntity();
        // The member code is turned into a string by concatenation before it goes into the
        // request.
        request.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");
        request.setQueryFlag(typeFlag);
        request.setPageNo(pageNo + "");

        Requestsecurity requestsecurity = new Requestsecurity();
        // The post body is built from the request's function name, a new Requestsecurity and the
        // request entity. The same function name is used later to parse the reply.
        String postStr = PostRequest.getPostString(request.getFunctionName(), requestsecurity,
                request);
        startDoHttp(
                1,
                Contant.MODULE_USER,
                postStr,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        dismissDialog();
                        System.out.println("response" + response);
                        LogFactory.d("test", "response" + response);
                        // The reply string is parsed by the same function name and cast to the
                        // record reply type.
                        InPacketparticipationRecordEntity inPacketEntity = (InPacketparticipationRecordEntity) getInPacketEntity(request.getFunctionName(), response.toString());
                        // When praseResult fails, a load-more still closes the loader so the
                        // spinner stops. A fresh load leaves the list and empty view as they were.
                        if (praseResult(inPacketEntity)) {
                            InPacketparticipationRecordBody body = inPacketEntity.getResponsebody();
                            handleRecords(body, typeFlag, isRefresh);
                        } else if (isRefresh) {
                            (typeFlag.equals("00") ? allRefreshLayout : haveRefreshLayout).loadMoreFinish(0);
                        }
                    }
                });
    }

    /**
     * Applies one page of results to the tab named by typeFlag. The pageNo and totalPage strings
     * must be numeric, or Integer.valueOf throws NumberFormatException.
     */
    private void handleRecords(InPacketparticipationRecordBody body, String typeFlag, boolean isRefresh) {
        List<InPacketparticipationRecordBody.RecordListBean> recordList = body.getRecordList();
        String total = body.getTotalCount();
        String currentPageNo = body.getPageNo();
        String totalPages = body.getTotalPage();

        if (typeFlag.equals("00")) {

            // Example: server pageNo "2" and totalPage "5" give allPage 3 and allTotalPages 5, and
            // pull-up is switched on.
            allPage = Integer.valueOf(currentPageNo) + 1;
            allTotalPages = Integer.valueOf(totalPages);
            if (allTotalPages > 1) {
                allRefreshLayout.setCanPullUp(true);
            } else {
                allRefreshLayout.setCanPullUp(false);
            }

            // The tab label shows the server's total count, and a null or empty count is shown as
            // 0.
            if (!TextUtils.isEmpty(total)) {
                allTabText.setText("全部(" + total + ")");
            } else {
                allTabText.setText("全部(" + "0" + ")");
            }

            // A page with no rows leaves the existing rows untouched.
            if (recordList != null && recordList.size() > 0) {
                // A fresh load (not load-more) replaces the rows, so overlapping page 1 requests
                // cannot duplicate them; load-more appends.
                if (!isRefresh) {
                    allRecords.clear();
                }
                allRecords.addAll(recordList);
                allAdapter.setRecords(allRecords);
                allAdapter.notifyDataSetChanged();
            }

            // The empty view follows the accumulated list, not the page just received, so an empty
            // later page keeps earlier rows visible.
            if (allRecords != null && allRecords.size() > 0) {
                allEmptyLayout.setVisibility(View.GONE);
            } else {
                allEmptyLayout.setVisibility(View.VISIBLE);
            }
            if (isRefresh) {
                allRefreshLayout.loadMoreFinish(0);
            }

            // Listeners are set again on every response and index into allRecords by position.
            // Status "00" opens AwardCommentShowActivity with the member code and activity number.
            // Status "01" opens PaiHangBangSpeechActivity with the comment status fields. Any
            // other status does nothing.
            allAdapter.setAwardListener(new RecordListAdapter.AwardClickListener() {
                @Override
                public void onAwardClick(View view, int pos, String status) {
                    if (status.equals("00")) {
                        Intent intent = new Intent(mContext, AwardCommentShowActivity.class);
                        intent.putExtra("memberCode", ServiceLocator.getConfig().getDataProvider().getMemberCode());
                        intent.putExtra("activityNo", allRecords.get(pos).getActivityNo());
                        startActivity(intent);
                    } else if (status.equals("01")) {
                        Intent intent = new Intent(PaiHangBangRecordActivity.this, PaiHangBangSpeechActivity.class);
                        intent.putExtra("commentStatus", allRecords.get(pos).getCommentStatus());
                        intent.putExtra("commentStatusDesc", allRecords.get(pos).getCommentStatusDesc());
                        intent.putExtra("activityNo", allRecords.get(pos).getActivityNo());
                        mContext.startActivity(intent);
                    }

                }
            });

            // The comment button uses the same status mapping as the award button, again reading
            // from allRecords.
            allAdapter.setCommentListener(new RecordListAdapter.CommentClickListener() {
                @Override
                public void onCommentClick(View view, int pos, String status) {
                    if (status.equals("00")) {
                        Intent intent = new Intent(mContext, AwardCommentShowActivity.class);
                        intent.putExtra("memberCode", ServiceLocator.getConfig().getDataProvider().getMemberCode());
                        intent.putExtra("activityNo", allRecords.get(pos).getActivityNo());
                        startActivity(intent);
                    } else if (status.equals("01")) {
                        Intent intent = new Intent(PaiHangBangRecordActivity.this, PaiHangBangSpeechActivity.class);
                        intent.putExtra("commentStatus", allRecords.get(pos).getCommentStatus());
                        intent.putExtra("commentStatusDesc", allRecords.get(pos).getCommentStatusDesc());
                        intent.putExtra("activityNo", allRecords.get(pos).getActivityNo());
                        mContext.startActivity(intent);
                    }
                }
            });

        } else if (typeFlag.equals("01")) {

            // Same page arithmetic as the all tab: server page plus one, and pull-up only when
            // more than one page exists.
            havePage = Integer.valueOf(currentPageNo) + 1;
            haveTotalPages = Integer.valueOf(totalPages);
            if (haveTotalPages > 1) {
                haveRefreshLayout.setCanPullUp(true);
            } else {
                haveRefreshLayout.setCanPullUp(false);
            }


            // The awarded tab label shows the total count, or 0 when the count is null or empty.
            if (!TextUtils.isEmpty(total)) {
                haveTabText.setText("已获奖(" + total + ")");
            } else {
                haveTabText.setText("已获奖(" + "0" + ")");
            }

            // A fresh load replaces the awarded rows and a load-more appends to them, as on the
            // all tab.
            if (recordList != null && recordList.size() > 0) {
                if (!isRefresh) {
                    haveRecords.clear();
                }
                haveRecords.addAll(recordList);
                haveAdapter.setRecords(haveRecords);
                haveAdapter.notifyDataSetChanged();
            }

            // The empty view is shown only when no awarded rows have been collected at all.
            if (haveRecords != null && haveRecords.size() > 0) {
                haveEmptyLayout.setVisibility(View.GONE);
            } else {
                haveEmptyLayout.setVisibility(View.VISIBLE);
            }
            if (isRefresh) {
                haveRefreshLayout.loadMoreFinish(0);
            }

            // Same status mapping as the all tab, but positions index haveRecords, the list this
            // adapter shows.
            haveAdapter.setCommentListener(new RecordListAdapter.CommentClickListener() {
                @Override
                public void onCommentClick(View view, int pos, String status) {
                    if (status.equals("00")) {
                        Intent intent = new Intent(mContext, AwardCommentShowActivity.class);
                        intent.putExtra("memberCode", ServiceLocator.getConfig().getDataProvider().getMemberCode());
                        intent.putExtra("activityNo", haveRecords.get(pos).getActivityNo());
                        startActivity(intent);
                    } else if (status.equals("01")) {
                        Intent intent = new Intent(PaiHangBangRecordActivity.this, PaiHangBangSpeechActivity.class);
                        intent.putExtra("commentStatus", haveRecords.get(pos).getCommentStatus());
                        intent.putExtra("commentStatusDesc", haveRecords.get(pos).getCommentStatusDesc());
                        intent.putExtra("activityNo", haveRecords.get(pos).getActivityNo());
                        mContext.startActivity(intent);
                    }
                }
            });

            // The award button repeats the comment button's mapping over haveRecords.
            haveAdapter.setAwardListener(new RecordListAdapter.AwardClickListener() {
                @Override
                public void onAwardClick(View view, int pos, String status) {
                    if (status.equals("00")) {
                        Intent intent = new Intent(mContext, AwardCommentShowActivity.class);
                        intent.putExtra("memberCode", ServiceLocator.getConfig().getDataProvider().getMemberCode());
                        intent.putExtra("activityNo", haveRecords.get(pos).getActivityNo());
                        startActivity(intent);
                    } else if (status.equals("01")) {
                        Intent intent = new Intent(PaiHangBangRecordActivity.this, PaiHangBangSpeechActivity.class);
                        intent.putExtra("commentStatus", haveRecords.get(pos).getCommentStatus());
                        intent.putExtra("commentStatusDesc", haveRecords.get(pos).getCommentStatusDesc());
                        intent.putExtra("activityNo", haveRecords.get(pos).getActivityNo());
                        mContext.startActivity(intent);
                    }

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Tab taps only move the pager; any loading then happens through onPageSelected.
        switch (v.getId()) {
            case R.id.ll_tab_all:
                recordPager.setCurrentItem(0);
                break;
            case R.id.ll_tab_have:
                recordPager.setCurrentItem(1);

                break;
            default:
                break;
        }
    }

    /**
     * One instance is given to each list's layout. Pull-down is off on both, so onRefresh only
     * closes the header as succeeded.
     */
    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // The tab is chosen from currentTab, not from the layout passed in, and the stored
            // next-page counter is sent.
            if (currentTab == 0) {
                requestRecords("00", allPage, true);
            } else if (currentTab == 1) {
                requestRecords("01", havePage, true);
            }
        }
    }

    /**
     * Serves the two prebuilt page views in list order. The list passed to the constructor
     * replaces the field's initial empty list.
     */
    private class RecordPagerAdapter extends PagerAdapter {
        private List<View> pageViews = new ArrayList<View>();

        public RecordPagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        /**
         * Removes the page view held at that position. The views are kept in the list, so they can
         * be added again later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        /**
         * The title is just the position as text, for example "0" and "1".
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return position + "";
        }

        /**
         * Adds the stored view to the pager and returns that same view as the page key.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        /**
         * A page matches only when the key is the very same view instance, which holds because
         * instantiateItem returns the view itself.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
