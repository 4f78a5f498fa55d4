/*
 * Shows the signed-in user's withdrawal records as a paged list grouped by month, with a header
 * row for the cumulative total and a floating month title that tracks scrolling. installViews
 * builds the header, footer and adapter and loads page 1. A pull-down reloads from page 1 and a
 * pull-up requests the next page. loadBillList turns each response's month groups into flat rows
 * in bills, and each row carries its month's title and total so the scroll listener can show them.
 * Tapping a row fetches that record's detail and opens the detail screen. The fields pageNumber,
 * isLoadMore and firstLoad tie each response back to the gesture that started it.
 */
package com.gallatix.bank.module.wallet;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhquerywithdrawlist.InPacketqueryWithDrawListBody;
import com.gallatix.bank.entity.transcode.ejyhquerywithdrawlist.InPacketqueryWithDrawListEntity;
import com.gallatix.bank.entity.transcode.ejyhquerywithdrawlist.OutPacketqueryWithDrawListEntity;
import com.gallatix.bank.entity.transcode.ejyhquerywithdrawlist.WithDrawListBeanMore;
import com.gallatix.bank.entity.transcode.ejyhwithdrawdetail.InPacketwithDrawDetailEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawdetail.OutPacketwithDrawDetailEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.widget.adapter.WithDrawListAdapter;
import com.gallatix.bank.widget.pull.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *账单查询提现记录
 */
public class WalletBillActivity extends TitleBarActivity {

    /**
     * Floating month bar drawn over the list. It is hidden while the header row is at the top, and
     * its top margin is made negative to push it up as the next month's rows arrive.
     */
    private LinearLayout titleLayout;
    private TextView titleMonthView;
    private TextView titleMoneyView;
    //账单的数据集合
    private List<WithDrawListBeanMore> bills;

    private WithDrawListAdapter adapter;
    /**
     * First visible position seen by the previous onScroll, compared with the current one to tell
     * the scroll direction. It starts at -1, so the first scroll reads as moving down.
     */
    private int lastFirstVisible = -1;

    /**
     * Footer added when a page returns fewer than 10 rows or none at all. It is removed before
     * each pull-down reload so it is never added twice.
     */
    private View footerView;

    private ListView listView;
    private PullToRefreshLayout refreshLayout;

    /**
     * Next page to request. It is incremented before a load-more request and decremented again if
     * that request fails.
     */
    private int pageNumber = 1;//第几页
    /**
     * Stays true until the first response arrives. That response has no pull gesture to finish, so
     * it skips the refresh-layout calls.
     */
    private boolean firstLoad = true;
    /**
     * True appends the response to bills and false replaces it. It starts true, which is harmless
     * for the first load because bills is still empty.
     */
    private boolean isLoadMore = true;

    /**
     * listLayout and tipLayout are shown one at a time by showContent: the list when there are
     * rows, the tip when there are none.
     */
    private ViewGroup listLayout;
    private ViewGroup tipLayout;

    private TextView allMoneyView;//金额
    private TextView allTitleView;


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(R.string.module_wallet_query_bill_title);
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_wallet_bill_view);

        //账单的数据集合
        bills = new ArrayList<>();

        //添加账单列表的头部和尾部，
        View head = LayoutInflater.from(this).inflate(R.layout.module_wallet_bill_view_head, null);
        allMoneyView = (TextView) head.findViewById(R.id.tv_wallet_bill_all_money);
        allTitleView = (TextView) head.findViewById(R.id.tv_wallet_bill_all_title);

        footerView = LayoutInflater.from(this).inflate(R.layout.module_wallet_bill_view_foot, null);
        listView = (ListView) findViewById(R.id.clv_wallet_bill_value);
        // The header is added as non-selectable and takes list position 0, so every list position
        // is one more than its index in bills.
        listView.addHeaderView(head, null, false);
        //适配器
        adapter = new WithDrawListAdapter(this, bills);
        listView.setAdapter(adapter);

        titleLayout = (LinearLayout) this.findViewById(R.id.title_layout);
        titleLayout.setVisibility(View.GONE);
        titleMonthView = (TextView) this.findViewById(R.id.title_layout_mouth);
        titleMoneyView = (TextView) this.findViewById(R.id.title_layout_mouth_money);

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setCanPullDown(true);
        refreshLayout.setCanPullUp(true);

        listLayout = (ViewGroup) findViewById(R.id.wallet_bill_list_layout);
        tipLayout = (ViewGroup) findViewById(R.id.wallet_bill_tip_layout);
        // The first load passes isRefresh true, so a failure does not decrement pageNumber below
        // 1.
        loadBillList(true);

    }

    @Override
    protected void registerEvents() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header. Position p maps to bills.get(p - 1); for example,
                // position 3 opens bills[2].
                if (position > 0) {
                    final WithDrawListBeanMore tempBill = bills.get(position - 1);
                    if (tempBill == null) return;
                    loadBillDetail(tempBill.getBean().getWithDrawNo());
                }
            }
        });

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down switches to replace mode and restarts at page 1. The footer is
                // removed because the new results decide again whether it is needed.
                isLoadMore = false;
                pageNumber = 1;
                listView.removeFooterView(footerView);
                loadBillList(true);

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // pageNumber is advanced before the request; loadBillList steps it back if the
                // response fails.
                isLoadMore = true;
                pageNumber++;
                loadBillList(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, so each resume replaces the previous listener on the same
        // ListView.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (bills == null) {
                    return;
                }

                // First visible position 0 is the header, which already shows the total, so the
                // floating bar stays hidden.
                if (firstVisibleItem == 0) {
                    titleLayout.setVisibility(View.GONE);
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                }

                // A -1 from the adapter ends this callback early, and lastFirstVisible is then
                // left unchanged.
                int section = adapter.getSectionForPosition(firstVisibleItem);
                String sectionDate = "";
                String sectionTotal = "";
                if (section == -1) {
                    return;
                }
                // firstVisibleItem - 1 converts a list position to a bills index. The bounds check
                // skips the header (position 0) and anything past the last row.
                if (firstVisibleItem > 0 && firstVisibleItem <= bills.size()) {
                    sectionDate = bills.get(firstVisibleItem - 1).getMonthTitle();
                    sectionTotal = bills.get(firstVisibleItem - 1).getMonthTotalAmt();
                }

                int nextSection = adapter.getSectionForPosition(firstVisibleItem + 1);
                if (nextSection == -1) {
                    return;
                }

                String lastDate = "";
                String lastTotal = "";
                if (firstVisibleItem > 0) {
                    int lastSection = adapter.getSectionForPosition(firstVisibleItem - 1);
                    if (lastSection == -1) {
                        return;
                    }
                    if (bills != null && bills.size() > 0) {
                        lastDate = bills.get(firstVisibleItem - 1).getMonthTitle();
                        lastTotal = bills.get(firstVisibleItem - 1).getMonthTotalAmt();
                    }
                }


                // When the first visible row sits one past the adapter's position for the next
                // section, the bar goes back to a zero margin. When scrolling down, it also takes
                // the current row's month title and total, shown with a leading minus.
                int position = adapter.getPositionForSection(nextSection);
                if (firstVisibleItem == (position + 1)) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                    mlp.topMargin = 0;
                    titleLayout.setLayoutParams(mlp);

                    if (firstVisibleItem > lastFirstVisible) {
                        titleMonthView.setText(sectionDate);
                        titleMoneyView.setText("-" + MoneyUtil.toShow(sectionTotal));
                    }
                }


                // When the first visible row is exactly at that position, the bar is pushed up by
                // the top child. For example, child bottom 30 and bar height 48 give a topMargin
                // of -18, so the bar slides up with the row. Scrolling up also swaps the text to
                // lastDate and lastTotal.
                if (firstVisibleItem == position) {
                    if (firstVisibleItem < lastFirstVisible) {
                        titleMonthView.setText(lastDate);
                        titleMoneyView.setText("-" + MoneyUtil.toShow(lastTotal));
                    }


                    View view2 = view.getChildAt(0);
                    if (view2 != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = view2.getBottom();
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) titleLayout
                                .getLayoutParams();
                        if (bottom < titleHeight) {
                            float pushedDistance = bottom - titleHeight;
                            mlp.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(mlp);
                        } else {
                            if (mlp.topMargin != 0) {
                                mlp.topMargin = 0;
                                titleLayout.setLayoutParams(mlp);
                            }
                        }
                    }
                }
                // Stored only when no earlier return was taken, so direction is measured against
                // the last fully handled scroll.
                lastFirstVisible = firstVisibleItem;
            }


        });
    }

    private void loadBillList(final boolean isRefresh) {
        showProgress(null, true);
        final OutPacketqueryWithDrawListEntity entity = new OutPacketqueryWithDrawListEntity();
        entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        // The page number is sent as a decimal string.
        entity.setPageNumber(pageNumber + "");

        Requestsecurity security = new Requestsecurity();
        String param = PostRequest.getPostString(entity.getFunctionName(), security, entity);
        startDoHttp(1, Contant.MODULE_USER, param, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "queryWithDrawListResponse:" + response);
                InPacketqueryWithDrawListEntity inPacketEntity = (InPacketqueryWithDrawListEntity) getInPacketEntity(entity.getFunctionName(), response.toString());
                // The first response only clears firstLoad. Later responses finish either the
                // load-more or the refresh animation. A refresh re-enables pull-up, which a short
                // earlier page may have turned off.
                if (firstLoad) {
                    firstLoad = !firstLoad;
                } else {
                    if (isLoadMore) {
                        refreshLayout.loadMoreFinish(0);
                    } else {
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        refreshLayout.setCanPullUp(true);
                    }
                }

                // A failed load-more (isRefresh false) undoes its increment so the next pull-up
                // asks for the same page. For example, if page 3 fails, pageNumber goes back to 2.
                boolean flag = praseResult(inPacketEntity);
                if (!flag && !isRefresh) {
                    pageNumber--;
                }
                if (flag) {
                    InPacketqueryWithDrawListBody responsebody = inPacketEntity.getResponsebody();

                    // This local shadows the field and holds the page number the server echoed.
                    // Only a page "1" response rewrites the header total.
                    String pageNumber = responsebody.getPageNumber();
                    if (pageNumber.equals("1")) {
                        allTitleView.setText("累计");
                        String totalAmount = responsebody.getTotalAmount();
                        allMoneyView.setText("¥" + MoneyUtil.toShow(totalAmount));
                    }
                    //每个月记录集合，
                    List<InPacketqueryWithDrawListBody.MonthRecordListBean> monthRecordList = inPacketEntity.getResponsebody().getMonthRecordList();
                    if (monthRecordList != null && monthRecordList.size() > 0) {
                        showContent(true);
                        // In replace mode the old rows are dropped before this response's rows are
                        // added.
                        if (!isLoadMore) {
                            bills.clear();
                        }
                        int size = 0;

                        for (int i = 0; i < monthRecordList.size(); i++) {

                            //第i月提现记录信息
                            InPacketqueryWithDrawListBody.MonthRecordListBean info = monthRecordList.get(i);
                            //该月提现记录集合
                            List<InPacketqueryWithDrawListBody.MonthRecordListBean.WithDrawListBean> infoList = info.getWithDrawList();

                            // Flattens month groups into rows, copying each month's title and
                            // total onto its rows. For example, months with 3 and 4 records give 7
                            // rows and size 7.
                            for (InPacketqueryWithDrawListBody.MonthRecordListBean.WithDrawListBean temp : infoList) {
                                size++;
                                WithDrawListBeanMore tempMore = new WithDrawListBeanMore();
                                tempMore.setBean(temp);
                                tempMore.setMonthTitle(info.getMonthTitle());
                                tempMore.setMonthTotalAmt(info.getMonthTotalAmt());
                                bills.add(tempMore);
                            }
                        }

                        // A response with fewer than 10 rows counts as the last page: the footer
                        // is shown and pull-up is disabled. For example, size 7 does this, and
                        // size 10 keeps pull-up on.
                        if (size < 10) {
                            listView.addFooterView(footerView, null, false);
                            refreshLayout.setCanPullUp(false);
                        }

                        if (bills != null) {
                            adapter.notifyDataSetChanged();
                            // A load-more also finishes the animation here, after the same call
                            // made in the firstLoad branch above.
                            if (!isRefresh) {
                                refreshLayout.loadMoreFinish(0);
                            }
                        }

                    } else {
                        //加载成功，但是没有更多的数据了，尾部添加显示尾部就已经没有更多的view
                        if (pageNumber.equals("1")) {
                            // An empty first page disables both pulls, so the empty tip cannot be
                            // refreshed by a gesture.
                            refreshLayout.setCanPullDown(false);
                            refreshLayout.setCanPullUp(false);
                        } else {
                            listView.addFooterView(footerView, null, false);
                            refreshLayout.setCanPullUp(false);
                        }
                        // An empty result in replace mode also clears any rows still on screen.
                        if (!isLoadMore) {
                            bills.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // The tip replaces the list only when no rows remain. An empty load-more
                        // keeps the existing rows visible.
                        if (bills == null || bills.size() <= 0) {
                            showContent(false);
                        }
                    }

                }
            }
        });

    }

    private void showContent(boolean b) {
        if (b) {
            listLayout.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
        } else {
            listLayout.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests one record's detail by its withdrawal number. On success, the response body is
     * serialized with Gson and passed to WalletGetMoneyHisteryDetailActivity.
     */
    private void loadBillDetail(String withDrawNo) {
        //先请求网络
        showProgress(null);
        final OutPacketwithDrawDetailEntity entity = new OutPacketwithDrawDetailEntity();
        entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        entity.setWithDrawNo(withDrawNo);
        Requestsecurity requestsecurity = new Requestsecurity();
        String param = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
        startDoHttp(1, Contant.MODULE_USER, param, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                LogFactory.d("test", "withDrawDetailResponse" + response.toString());
                InPacketwithDrawDetailEntity inPacketEntity = (InPacketwithDrawDetailEntity) getInPacketEntity(entity.getFunctionName(), response.toString());
                boolean flag = praseResult(inPacketEntity);
                if (flag) {
                    Gson gson = new Gson();
                    Intent intent = new Intent(mContext, WalletGetMoneyHisteryDetailActivity.class);
                    // The detail screen receives the body as a JSON string under the
                    // "withDrawNoBody" key.
                    intent.putExtra("withDrawNoBody",gson.toJson(inPacketEntity.getResponsebody()));
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because onDestroy can run without installViews having assigned
        // refreshLayout.
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
