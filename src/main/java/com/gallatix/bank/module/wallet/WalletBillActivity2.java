/*
 * Lists the user's wallet bills in two tabs, unpaid (status 1) and paid (status 2), fetched page
 * by page from the server and shown under a section header that sticks to the top while scrolling.
 * Tab changes go through valueChange and switchBillStatus to queryBills. That either restarts at
 * page 1 and replaces the list, or, on pull-up, appends the next page. Paging state lives in
 * static fields, so every instance of this activity shares it. Long-press deletes one unpaid bill,
 * the title-bar button deletes all, and a successful delete reloads the first page of the current
 * tab.
 */
package com.gallatix.bank.module.wallet;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhdelorder.InPacketdelOrderEntity;
import com.gallatix.bank.entity.transcode.ejyhdelorder.OutPacketdelOrderEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbillqueryinfo.InPacketgetBillQueryInfoBody;
import com.gallatix.bank.entity.transcode.ejyhgetbillqueryinfo.InPacketgetBillQueryInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbillqueryinfo.Order;
import com.gallatix.bank.entity.transcode.ejyhgetbillqueryinfo.OutPacketgetBillQueryInfoEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutItem;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.DateUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.adapter.BillListAdapter;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.gallatix.bank.widget.entity.BillPullEntity;
import com.gallatix.bank.widget.entity.DateListSort;
import com.gallatix.bank.widget.pull.PullToRefreshLayout;
import com.gallatix.bank.widget.view.RadioCheckTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WalletBillActivity2 extends TitleBarActivity implements
		RadioCheckTextView.RadioCheckTextViewChangeListener {

	/**
	 * Rows shown by adapter; the same list object is handed to the adapter, so it is cleared and
	 * refilled in place and never replaced.
	 */
	private List<BillPullEntity> billList;
	BillListAdapter adapter;

	private RadioCheckTextView noPayTab;

	private RadioCheckTextView havePayTab;

	/**
	 * Page count from the latest successful response, compared with currentPage before each
	 * load-more.
	 */
	private static int totalPages = 1;

	private static final int PAGE_SIZE = 10;

	/**
	 * Number of the last page requested, 0 meaning none yet; being static, a value left by an
	 * earlier instance persists until the next fresh load resets it.
	 */
	private static int currentPage = 0;

	private ListView listView;

	private LinearLayout titleLayout;

	private PullToRefreshLayout refreshlayout;

	private TextView catalog;

	private ViewGroup listLayout;

	private ViewGroup tipLayout;

	/**
	 * First visible position seen by the previous onScroll call; -1 makes the very first call set
	 * the header text.
	 */
	private int lastItem = -1;

	/**
	 * Tab whose bills are loaded: 0 before the first load, 1 unpaid, 2 paid; switchBillStatus sets
	 * it after sending the query.
	 */
	private int billStatus = 0;

	/**
	 * Becomes false on the first status change and stays false, after which selecting the tab
	 * already loaded sends no request.
	 */
	private boolean alwaysLoad = true;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText(R.string.module_wallet_query_bill_title);
		mTitleBar.setRightBtnRes(R.string.module_wallet_query_bill_empty_nopay,
				new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						showDeleteAllDialog();
					}
				});
		// The right-hand "empty unpaid" button starts visible, as the unpaid tab is selected at
		// start, and is shown only on the unpaid tab.
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_wallet_bill_view_old);
		noPayTab = ((RadioCheckTextView) findViewById(R.id.rct_wallet_bill_no_pay));
		havePayTab = ((RadioCheckTextView) findViewById(R.id.rct_wallet_bill_have_pay));
		noPayTab.setChecked(true);

		listView = (ListView) findViewById(R.id.clv_wallet_bill_value);
		
		billList = new ArrayList<BillPullEntity>();
		// The first query is sent here, before adapter is assigned; its response handler uses
		// adapter, so that handler must run only after installViews returns.
		loadInitialBills();
		
		adapter = new BillListAdapter(this, billList);
		listView.setAdapter(adapter);
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		catalog = (TextView) findViewById(R.id.title_layout_catalog);
		refreshlayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// 设置没有头部刷新
		refreshlayout.setCanPullDown(false);
		listLayout = (ViewGroup)findViewById(R.id.wallet_bill_list_layout);
		tipLayout = (ViewGroup)findViewById(R.id.wallet_bill_tip_layout);
	}

	/**
	 * Shows either the bill list or the tip view, never both; the tip view appears when a fresh
	 * load returns no orders.
	 */
	private void setListVisible(boolean visible){		
		if(visible){
			listLayout.setVisibility(View.VISIBLE);
			tipLayout.setVisibility(View.GONE);
		}else{
			listLayout.setVisibility(View.GONE);
			tipLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void registerEvents() {
		List<RadioCheckTextView> group = new ArrayList<RadioCheckTextView>();
		group.add(noPayTab);
		group.add(havePayTab);
		noPayTab.setGroup(group);
		noPayTab.setOnchange(this);
		havePayTab.setOnchange(this);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Paid bills cannot be deleted: the long-press is consumed without any dialog.
				if (billStatus == 2) {
					
					return true;
				}
				BillListAdapter adapter = (BillListAdapter) listView
						.getAdapter();
				BillPullEntity billLogEntity = (BillPullEntity) adapter
						.getItem(position);
				final String billNo = billLogEntity.getBillNumber();
				final String loginId = ServiceLocator.getConfig()
						.getDataProvider().getLoginID();
				// Type "2" deletes a single order, per deleteOrder's doc; the delete-all path uses
				// "1".
				final String delType = "2";
				new ConfirmDialog(WalletBillActivity2.this,
						R.string.string_WalletBillActivity_tip05, 0,
						R.string.string_WalletBillActivity_tip04,
						R.string.string_WalletBillActivity_tip03) {

					@Override
					public void rightBtDo() {
						deleteOrder(billNo, loginId, delType);
					}

					@Override
					public void leftBtDo() {

					}
				}.show();
				return true;
			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					BillPullEntity entity=billList.get(position);
					if(entity!=null){
						// On either tab the bill number fills both string fields of the
						// CheckoutItem, sent under the extra key "CheckOutDispalyActivity".
						if(billStatus==1){
							Intent intent = new Intent(WalletBillActivity2.this.mContext, CheckOutDispalyNewActivity.class);
							intent.putExtra("CheckOutDispalyActivity", new CheckoutItem(PayType.CheckoutTypePay, entity.getBillNumber(),entity.getBillNumber()));
							startActivity(intent);
						}else{
							Intent intent = new Intent(WalletBillActivity2.this.mContext, CheckOutDispalyNewActivity.class);
							intent.putExtra("CheckOutDispalyActivity", new CheckoutItem(PayType.CheckoutTypePay, entity.getBillNumber(),entity.getBillNumber()));
							startActivity(intent);
						}
					}
					
			}
		});

		refreshlayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 暂时不用
			}

			@Override
			public void onLoadMore(PullToRefreshLayout refreshLayout) {

				// Pull-up asks for the next page of the current tab; queryBills stops once the
				// last page is reached.
				queryBills(billStatus, false);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume; a ListView holds one scroll listener, so each call replaces the
		// last. It drives the floating header, pushing titleLayout up as the next section's first
		// row reaches it.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (billList != null) {
					// 获取所在节的id
					int section = adapter.getSectionForPosition(firstVisibleItem);
					// -1 means this position has no section, so the header is left as it is.
					if (section == -1) {
						
						return;
					}
					// 获取下一个item所在节的id
					int nextsection = adapter.getSectionForPosition(firstVisibleItem + 1);
					if (nextsection == -1) {
						return;
					}

					// 获取第一次出现相应id的item的位置
					int position = adapter.getPositionForSection(nextsection);

					// 当上一个位置不同的时候设置文本并重置偏移
					if (firstVisibleItem != lastItem) {
						// When the first visible row changes, the header goes back to the top and
						// is labeled with the 1-based section number, e.g. section 0 shows 1
						// followed by the tip text.
						ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) titleLayout
								.getLayoutParams();
						mlp.topMargin = 0;
						titleLayout.setLayoutParams(mlp);
						catalog.setText((section + 1) + ValueUtil.getString(R.string.string_wallet_bill_tip01));
					}

					// 下一节即将到顶时上推悬浮标题
					if (position == firstVisibleItem + 1) {
						View childView = view.getChildAt(0);
						if (childView != null) {
							int titleHeight = titleLayout.getHeight();
							int bottom = childView.getBottom();
							ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) titleLayout
									.getLayoutParams();
							// Example: with a 60 px header and the top child's bottom at 40 px,
							// topMargin becomes -20, pushing the header up 20 px; once bottom
							// reaches 60 or more the margin returns to 0.
							if (bottom < titleHeight) {
								mlp.topMargin = (-titleHeight + bottom);
								titleLayout.setLayoutParams(mlp);
							} else {
								if (mlp.topMargin != 0) {
									mlp.topMargin = 0;
									titleLayout.setLayoutParams(mlp);
								}
							}
						}
					}
					lastItem = firstVisibleItem;
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		refreshlayout.release();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void loadInitialBills(){
		switchBillStatus(1);
	}
	
	/**
	 * 切换账单状态
	 * @param status
	 */
	private void switchBillStatus(int status){
		// Trace: the first call comes with field 0 and status 1, so it sends a fresh query for 1,
		// clears alwaysLoad and records 1. A later call with 1 sends nothing, and a call with 2
		// reloads page 1 of paid bills.
		if(this.billStatus != status){
			this.alwaysLoad = false;
			this.queryBills(status, true);
			this.billStatus = status;
		}
		if(this.alwaysLoad){
			this.queryBills(status, true);
		}
	}
	/**
	 * 查询账单
	 * 
	 * @param billStatus
	 *            账单状态：1待付款 2已付款
	 */
	private void queryBills(int billStatus, boolean show) {
		// show means a fresh load: paging restarts, a progress dialog appears and the list is
		// replaced on response. Otherwise it is a load-more that appends, refused with a toast
		// once currentPage has reached totalPages, e.g. after page 3 of 3.
		if (show) {
			currentPage = 0;
			showProgress(null);
		} else {
			if (currentPage >= totalPages) {
				showToast(R.string.alert_page_last);
				refreshlayout.loadMoreFinish(0);
				return;
			}
		}
		final OutPacketgetBillQueryInfoEntity billQuery = new OutPacketgetBillQueryInfoEntity();
		billQuery.setLoginID(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		billQuery.setPageSize(String.valueOf(PAGE_SIZE));
		// The page is advanced before the request is sent and stepped back if the result is an error.
		currentPage += 1;
		// Example: a fresh load requests page 1; each later load-more asks for 2, 3 and so on, up
		// to totalPages.
		billQuery.setPageNo(currentPage + "");
		billQuery.setBillStatus(billStatus + "");

		Requestsecurity requestsecurity = new Requestsecurity();
		String url = PostRequest.getPostString(billQuery.getFunctionName(),
				requestsecurity, billQuery);
		LogFactory.d("test1", "map:" + url);

		startDoHttp(1, Contant.MODULE_USER, url,
				new Response.Listener() {
					@Override
					public void onResponse(Object o) {
						handleResponse((String) o);
					}

					public void handleResponse(String response) {
						// The dialog is dismissed for every response, including error results.
						dismissDialog();
						LogFactory.d("test1", "response:" + response);

						InPacketgetBillQueryInfoEntity inPacketEntity = (InPacketgetBillQueryInfoEntity) getInPacketEntity(
								billQuery.getFunctionName(), response.toString());

						if (praseResult(inPacketEntity)) {
							InPacketgetBillQueryInfoBody responsebody = inPacketEntity
									.getResponsebody();
							// Integer.parseInt throws NumberFormatException if the total-page text
							// is not a whole number.
							totalPages = Integer.parseInt(responsebody
									.getTotalPage());
							List<Order> orderDetails = responsebody
									.getOrderDetails();
							if (show) {
								// Clearing only after a successful response keeps the old rows on
								// screen while a fresh load is pending or if it fails.
								billList.removeAll(billList);
							}

							if (orderDetails != null && orderDetails.size() > 0) {
								setListVisible(true);
								for (Order o : orderDetails) {
									BillPullEntity b = new BillPullEntity();
									b.setBillMoney(o.getOrderAmount());
									b.setState(o.getBillStatusDesc());
									b.setTitle(o.getOrderDesc());
									b.setDate(DateUtil.parseDate(
											o.getCreateTime(), "yyyyMMddHHmmss"));
									// An order whose create time does not parse with
									// yyyyMMddHHmmss shows a toast and finishes the activity; rows
									// already added in this loop stay in the list, unsorted and
									// not redrawn.
									if (b.getDate() == null) {
										showToast(ValueUtil.getString(R.string.string_wallet_bill_tip02));
										((TitleBarActivity) mContext).finish();
										return;
									}
									b.setPay(true);
									b.setBillNumber(o.getBillNo());
									billList.add(b);
								}
								if (billList != null) {
									// The whole list, not just the new page, is resorted with
									// DateListSort after each append.
									Collections.sort(billList,
											new DateListSort());
									adapter.notifyDataSetChanged();
									if (!show) {
										refreshlayout.loadMoreFinish(0);
									}
								}
							}else if (show) {
								// A fresh load with no orders swaps the list for the tip view; a
								// load-more with none only ends the loading state.
								setListVisible(false);
							}else{
								refreshlayout.loadMoreFinish(0);
							}
						}else{
							// Undoing the page advance makes the next pull-up ask for the same
							// page again.
							currentPage -= 1;
							if (!show) {
								refreshlayout.loadMoreFinish(0);
							}
						}
					}
				});
	}

	@Override
	public void valueChange(RadioCheckTextView view) {
		// This local shadows the field; the field changes only inside switchBillStatus.
		int billStatus = 2;
		switch (view.getId()) {
		case R.id.rct_wallet_bill_have_pay:
			billStatus = 2;
			switchBillStatus(billStatus);
			// The delete-all button is hidden on the paid tab and restored, with its listener
			// rebound, on returning to the unpaid tab.
			mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
			mTitleBar.setTitleText(R.string.module_wallet_query_bill_title);
			break;
		case R.id.rct_wallet_bill_no_pay:
			billStatus = 1;
			mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
			mTitleBar.setTitleText(R.string.module_wallet_query_bill_title);
			mTitleBar.setRightBtnRes(R.string.module_wallet_query_bill_empty_nopay,
					new View.OnClickListener() {

						@Override
						public void onClick(final View v) {
							showDeleteAllDialog();
						}
					});
			switchBillStatus(billStatus);
			break;
		}
	}

	/**
	 * 删除账单
	 * 
	 * @param orderNo
	 *            订单号,clear-全部删除
	 * @param loginId
	 *            用户Id
	 * @param delType
	 *            删除类型1全部2单个
	 */
	private void deleteOrder(final String orderNo, final String loginId,
			final String delType) {
		showProgress(ValueUtil
				.getString(R.string.string_WalletBillActivity_tip01));
		final OutPacketdelOrderEntity delOrder = new OutPacketdelOrderEntity();
		delOrder.setLoginID(loginId);
		delOrder.setOrderNo(orderNo);
		delOrder.setDelType(delType);
		Requestsecurity requestsecurity = new Requestsecurity();
		String url = PostRequest.getPostString(delOrder.getFunctionName(),
				requestsecurity, delOrder);
		startDoHttp(1, Contant.MODULE_USER, url,
				new Response.Listener() {
					@Override
					public void onResponse(Object o) {
						handleResponse((String) o);
					}

					public void handleResponse(String response) {
						dismissDialog();
						InPacketdelOrderEntity inPacketEntity = (InPacketdelOrderEntity) getInPacketEntity(
								delOrder.getFunctionName(), response.toString());
						// Only results 0000 and 9999 are acted on: 0000 shows the server message
						// and reloads, 9999 only shows the message, and any other result leaves
						// the list unchanged.
						if (praseResult(inPacketEntity)) {
							if (inPacketEntity.getResponsebody().getResult()
									.equals("0000")) {
								CommonUtils.showToast(inPacketEntity
										.getResponsehead().getRespMsg());
								// Reads the field billStatus, so the reload is for whichever tab
								// is selected when the response arrives.
								queryBills(billStatus, true);
							} else if (inPacketEntity.getResponsebody()
									.getResult().equals("9999")) {
								CommonUtils.showToast(inPacketEntity
										.getResponsehead().getRespMsg());
							}
						}
					}
				});
	}

	private void showDeleteAllDialog() {
		new ConfirmDialog(this, R.string.string_WalletBillActivity_tip06, 0,
				R.string.string_WalletBillActivity_tip04,
				R.string.string_WalletBillActivity_tip03) {

			@Override
			public void rightBtDo() {
				final String loginID = ServiceLocator.getConfig()
						.getDataProvider().getLoginID(); // 登录号
				// A fixed order-number string paired with delType "1" forms the delete-all request
				// for the current login ID.
				final String clear = "000000000";
				deleteOrder(clear, loginID, "1");
			}

			@Override
			public void leftBtDo() {

			}
		}.show();
	}

}
