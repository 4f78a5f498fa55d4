/*
 * Shows a paged list of withdrawal records with pull-down refresh and pull-up paging. installViews
 * binds the adapter to withDrawItems and asks for page 1, and the refresh listener asks for page 1
 * again or for the page after pageNumber. Each reply goes to parseWithDrawList, which ends the
 * pull animation, checks the result and passes the body to bindWithDrawBody. That method clears or
 * appends rows, sets the no-more hint and pull-up, and then switches between the list and the
 * empty tip. isLoadMore must be set before a request is sent, because the callback reads it when
 * the reply arrives.
 */
package com.gallatix.bank.module.wallet;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.widget.adapter.WithDrawHistoryAdapter;
import com.gallatix.bank.widget.pull.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现历史界面
 */
public class WalletGetMoneyHisteryActivity extends TitleBarActivity {
    /**
     * The adapter holds this list, so after installViews it is changed only in place with clear
     * and addAll. installViews replaces it just before it builds the adapter; assigning a new list
     * after that would leave the adapter on the old one.
     */
    private List<WithDrawList> withDrawItems = new ArrayList<WithDrawList>();
    private PullToRefreshLayout refreshLayout;
    private ListView historyListView;
    private WithDrawHistoryAdapter adapter;
    /**
     * The last page that loaded with a successful result. Load-more asks for pageNumber + 1, and
     * refresh resets it to 1.
     */
    private int pageNumber = 1;
    /**
     * True until the first reply arrives. That reply answers the request from installViews, not a
     * pull gesture, so there is no refresh or load-more animation to finish.
     */
    private boolean isFirstLoad = true;
    /**
     * Starts true, so the first reply appends like a load-more instead of clearing. The list is
     * empty at that point, so the result is the same.
     */
    private boolean isLoadMore = true;
    private LinearLayout noMoreLayout;
    private LinearLayout emptyTipLayout;//列表为空时的提示布局

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText(R.string.module_wallet_get_money_histery_title);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_wallet_bill_histery_view_new_change);

        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setCanPullDown(true);
        refreshLayout.setCanPullUp(true);
        historyListView = (ListView) findViewById(R.id.module_wallet_bill_histery_list_value);
        noMoreLayout = (LinearLayout) findViewById(R.id.ll_no_more);
        emptyTipLayout = (LinearLayout) findViewById(R.id.wallet_bill_history_tip_layout);

        withDrawItems = new ArrayList<WithDrawList>();
        adapter = new WithDrawHistoryAdapter(mContext, withDrawItems);
        historyListView.setAdapter(adapter);

        //进入页面请求第一页数据
        requestWithDrawList("4", "1", "10");
    }

    @Override
    protected void registerEvents() {
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh replaces the rows, so isLoadMore must be false before the reply is
                // bound.
                isLoadMore = false;
                pageNumber = 1;
                requestWithDrawList("4", pageNumber + "", "10");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                isLoadMore = true;
                // The page number moves forward only when the response succeeds.
                requestWithDrawList("4", (pageNumber + 1) + "", "10");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        refreshLayout.release();
    }

    /**
     * 查询提现记录
     */
    private void requestWithDrawList(String queryTime, final String page, String pageSize) {
        // dismissDialog at the start of parseWithDrawList closes this progress dialog when a reply
        // arrives.
        showProgress(null);//显示进度条
        //1、组织数据
        final OutPacketwithDrawListEntity outPacket = new OutPacketwithDrawListEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setQueryTime(queryTime);
        outPacket.setPageNumber(page);
        outPacket.setPageSize(pageSize);
        //2、生成请求数据
        Requestsecurity requestsecurity = new Requestsecurity();
        String postbodyString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
        // page is final, so the callback knows which page this reply belongs to even if pageNumber
        // changed in the meantime.
        startDoHttp(1, Contant.MODULE_USER, postbodyString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseWithDrawList((String) response);
            }

            /**
             * 解析提现记录
             * @param responseText
             */
            public void parseWithDrawList(String responseText) {
                dismissDialog();
                LogFactory.d("test", "withDrawListResponse=" + responseText);
                InPacketwithDrawListEntity inPacketEntity = (InPacketwithDrawListEntity) getInPacketEntity(outPacket.getFunctionName(), responseText.toString());
                // The pull animation ends before the result is checked, so a failed reply still
                // stops the spinner.
                if (isFirstLoad) {
                    isFirstLoad = false;
                } else {
                    // 刷新完后调用该方法结束刷新
                    if (isLoadMore) {//加载更多完成
                        refreshLayout.loadMoreFinish(0);
                    } else {//刷新数据完成
                        refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        // Refresh turns pull-up back on because an earlier short or empty page may
                        // have turned it off. bindWithDrawBody turns it off again if this first
                        // page is also short.
                        refreshLayout.setCanPullUp(true);
                    }
                }
                //判断接口是否返回成功
                if (praseResult(inPacketEntity)) {
                    InPacketwithDrawListBody responsebody = inPacketEntity.getResponsebody();
                    // page always holds a whole number produced by this class, so parseInt
                    // succeeds. pageNumber moves to this page even when the page is empty.
                    pageNumber = Integer.parseInt(page);
                    bindWithDrawBody(responsebody, page);
                }
            }
        });
    }

    /**
     * 绑定提现历史记录
     *
     * @param responsebody
     */
    private void bindWithDrawBody(InPacketwithDrawListBody responsebody, String page) {
        List<WithDrawList> withDrawList = responsebody.getWithDrawList();
        // A null or empty page clears the current items only on refresh, so an empty refresh
        // removes the old rows from the screen.
        if (withDrawList != null && withDrawList.size() > 0) {//列表数据不为空
            //刷新时清空数据源
            if (!isLoadMore) {
                withDrawItems.clear();
            }
            // The 10 matches the page size sent with every request. For example, a page of 7 rows
            // is appended, the no-more hint shows and pull-up stops. A page of exactly 10 keeps
            // pull-up on, so only the next, empty page shows that nothing remains.
            if (withDrawList.size() < 10) {//列表数据少于10条，代表加载更多中没有更多数据
                //显示没有更多数据提示
                noMoreLayout.setVisibility(View.VISIBLE);
                refreshLayout.setCanPullUp(false);
            } else {
                //隐藏没有更多数据提示
                noMoreLayout.setVisibility(View.GONE);
            }
            //数据加入列表中，刷新列表
            withDrawItems.addAll(withDrawList);
            adapter.notifyDataSetChanged();
        } else {
            if (!isLoadMore) {
                withDrawItems.clear();
                adapter.notifyDataSetChanged();
            }
            // No code in this class turns pull-down back on after this. An empty first page
            // therefore leaves the screen without refresh until installViews runs again.
            if (page.equals("1")) {//代表在第一页就没有请求到数据，不允许加载更多和刷新
                refreshLayout.setCanPullDown(false);
                refreshLayout.setCanPullUp(false);
                //隐藏没有更多数据提示
                noMoreLayout.setVisibility(View.GONE);
            } else {
                //显示没有更多数据提示
                noMoreLayout.setVisibility(View.VISIBLE);
                // An empty later page means the previous page was the last, so pull-up stops and
                // the hint shows under the rows already loaded.
                refreshLayout.setCanPullUp(false);
            }

        }
        //根据数据显示列表和提示布局

        refreshListVisibility(withDrawItems);
    }

    /**
     * 根据数据源判断显示对应的布局
     * 列表列表或提示布局
     *
     * @param dataList
     */
    private void refreshListVisibility(List<?> dataList) {
        //如果列表不为空
        if (dataList != null && dataList.size() > 0) {
            // The check uses the whole accumulated list, not the last page, so an empty load-more
            // keeps earlier rows on screen.
            historyListView.setVisibility(View.VISIBLE);
            emptyTipLayout.setVisibility(View.GONE);
        } else {
            historyListView.setVisibility(View.GONE);
            emptyTipLayout.setVisibility(View.VISIBLE);
        }
    }

}
