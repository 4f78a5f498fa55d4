/*
 * Shows the merchant store home screen in one of two states, chosen by whether the store cert
 * handler reports a store. Without a store, it lists the shop-opening steps with ticks, and each
 * tap opens the screen for that step. The title button then offers to open the store through a
 * confirm dialog and an open-store request. With a store, it inflates the bill stub and wires
 * three drop-down filters whose picks are kept in filterValues. It then requests the newest orders
 * and binds the totals and bill rows on success. onResume picks the state again each time, so work
 * done in the step screens shows on return.
 */
package com.gallatix.bank.module.store;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetnewlyorders.Detail;
import com.gallatix.bank.entity.transcode.ejyhgetnewlyorders.InPacketgetNewlyOrdersBody;
import com.gallatix.bank.entity.transcode.ejyhgetnewlyorders.InPacketgetNewlyOrdersEntity;
import com.gallatix.bank.entity.transcode.ejyhgetnewlyorders.OutPacketgetNewlyOrdersEntity;
import com.gallatix.bank.entity.transcode.ejyhshopopen.InPacketshopOpenEntity;
import com.gallatix.bank.entity.transcode.ejyhshopopen.OutPacketshopOpenEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.baidumap.BaiduMapActivity;
import com.gallatix.bank.module.even.StoreInfoPresenter;
import com.gallatix.bank.module.even.UserInfoPresenter;
import com.gallatix.bank.module.store.enums.StoreFilterType;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.adapter.MyStoreAdapter;
import com.gallatix.bank.widget.adapter.StoreHaveOpenBillAdapter;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.gallatix.bank.widget.dialog.NoFunctionTipListener;
import com.gallatix.bank.widget.entity.PartButton;
import com.gallatix.bank.widget.entity.StoreHaveOpenBillEntity;
import com.gallatix.bank.widget.view.BankPopupWindow;
import com.gallatix.bank.widget.view.DownChoceView;
import com.gallatix.bank.widget.view.DownChoceView.OnChoiceClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyStoreHomeActivity extends TitleBarActivity implements
		OnItemClickListener {
	public static final int REQUEST_CODE_FIRST = 2001;
	public static final int REQUEST_CODE_SECOND = 2002;
	StoreInfoPresenter presenter;
	UserInfoPresenter emptyPresenter;
	private ViewGroup openedLayout;
	private ViewGroup unopenedLayout;
	private ViewStub haveOpenStub;
	private ListView haveOpenListView;
	BankPopupWindow popupMenu;
	StoreHaveOpenBillAdapter billAdapter;
	private List<StoreHaveOpenBillEntity> billList;
	LinearLayout emptyView;
	private DownChoceView newlyFilter, billStatusFilter, sortFilter;
	/**
	 * Current filter choice per group: index 0 is the newly count, 1 the bill status, 2 the sort
	 * order. It starts at NewLy10, Billstatus0 and Sort01, so the first load sends those.
	 * ItemFilterListener overwrites one slot per pick. The array is a field, so picks survive
	 * later rebuilds of the opened state.
	 */
	private String[] filterValues = new String[] { StoreFilterType.NewLy10.getValue(),
			StoreFilterType.Billstatus0.getValue(), StoreFilterType.Sort01.getValue() };
	private TextView totalCntText;
	private TextView totalDetailsText;
	private TextView totalAmountText;
	private TextView totalPayAmountText;

	/**
	 * Picks the right title button from hasStore at setup time. showOpenedState sets the add-goods
	 * button again, because the store may only become open after this runs.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText(R.string.module_mystore_title);
		// 如果店铺开通了，入账功能显示到入账 否者显示 店铺开通
		if (ServiceLocator.getStoreCertHandler().hasStore()) {
			mTitleBar.setRightBtnRes(R.string.module_mystore_right_title1,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(mContext,
									MyStoreAddGoodsActivity.class));
						}
					});
		} else {
			mTitleBar.setRightBtnRes(R.string.module_mystore_right_title,
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// 如果实名认证通过了，就请求开通店铺接口，让店铺开通审核通过
							ConfirmDialog dialog = new ConfirmDialog(
									MyStoreHomeActivity.this,
									R.string.module_mystore_store_dialog_title,
									0,
									R.string.module_mystore_store_dialog_left,
									R.string.module_mystore_store_dialog_right) {

								@Override
								public void leftBtDo() {
									// checkPrerequisites may return a Boolean or a String, and it
									// is called anew for each test. Only Boolean true goes on to
									// open the store. A String is a message shown as a toast.
									// Boolean false, or any other type, does nothing.
									if (ServiceLocator.getStoreCertHandler()
											.checkPrerequisites() instanceof Boolean
											&& (Boolean) ServiceLocator
													.getStoreCertHandler()
													.checkPrerequisites()) {
										// The open request is sent only once showUnopenedState has
										// created emptyPresenter and resetStoreFlag returns true.
										if (null != emptyPresenter
												&& ServiceLocator
														.getStoreCertHandler()
														.resetStoreFlag()) {
											// 开通店铺请求
											openStore();
										}
									} else if (ServiceLocator
											.getStoreCertHandler().checkPrerequisites() instanceof String) {
										MyStoreHomeActivity.this.showToast((String) ServiceLocator
												.getStoreCertHandler().checkPrerequisites());
									}
								}

								@Override
								public void rightBtDo() {
								}
							};
							dialog.show();
						}
					});
		}
	}

	@Override
	protected void installViews() {
		// The presenter built here is replaced each time showOpenedState runs.
		setContentView(R.layout.module_store_mystore_home_view);
		haveOpenStub = (ViewStub) findViewById(R.id.vs_have_open_view);
		// Holds the steps list shown while no store exists.
		unopenedLayout = (ViewGroup) findViewById(com.pelnoren.chat.R.id.view1);
		openedLayout = (ViewGroup) findViewById(R.id.view2);
		presenter = new StoreInfoPresenter(this, ServiceLocator.getConfig()
				.getDataProvider().getStoreType());
	}

	/**
	 * haveOpenListView is only found after the stub is inflated, so this must run after
	 * showOpenedState. emptyView is null-checked because findViewById may not find it.
	 */
	private void showListView(boolean bissble) {
		if (bissble) {
			haveOpenListView.setVisibility(View.VISIBLE);
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
		} else {
			haveOpenListView.setVisibility(View.GONE);
			if (emptyView != null) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the store state on every resume, so returning from a step screen or from the
		// open request shows the right layout.
		refreshPageState();
	}

	private void refreshPageState() {
		if (ServiceLocator.getStoreCertHandler().hasStore()) {
			showOpenedState();
		} else {
			showUnopenedState();
		}
	}

	// 店铺开通之后的功能显示
	private void showOpenedState() {
		unopenedLayout.setVisibility(View.GONE);
		openedLayout.setVisibility(View.VISIBLE);
		presenter = new StoreInfoPresenter(this, ServiceLocator.getConfig()
				.getDataProvider().getStoreType());
		if (ServiceLocator.getStoreCertHandler().hasStore()) {
			mTitleBar
					.setRightBtnRes(R.string.module_mystore_right_title1,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									startActivity(new Intent(mContext,
											MyStoreAddGoodsActivity.class));
								}
							});
		}

		// Making the ViewStub visible inflates its layout the first time. The empty view, list,
		// filters and total fields found below exist only after that.
		haveOpenStub.setVisibility(View.VISIBLE);
		emptyView = (LinearLayout) findViewById(R.id.my_store_open_empty);
		haveOpenListView = (ListView) findViewById(R.id.lv_have_open_bill);

		// billList is the same list the adapter holds, so bindOrders fills it in place and then
		// only notifies the adapter.
		billList = new ArrayList<StoreHaveOpenBillEntity>();
		billAdapter = new StoreHaveOpenBillAdapter(billList, this);
		haveOpenListView.setAdapter(billAdapter);
		newlyFilter = (DownChoceView) findViewById(R.id.down1);
		billStatusFilter = (DownChoceView) findViewById(R.id.down2);
		sortFilter = (DownChoceView) findViewById(R.id.down3);
		// Each drop-down builds a fresh popup of its group's options. Every button is tagged with
		// its label, which ItemFilterListener reads back. popupMenu keeps the latest popup so the
		// listener can dismiss it.
		newlyFilter.setDownChoceOnclick(new OnChoiceClickListener() {

			@Override
			public void onChoiceClick(DownChoceView downChoceView) {
				List<PartButton> partButtons = new ArrayList<PartButton>();
				partButtons.add(new PartButton(StoreFilterType.NewLy10.getLabel(),
						new ItemFilterListener(), StoreFilterType.NewLy10.getLabel()));
				partButtons.add(new PartButton(StoreFilterType.NewLy50.getLabel(),
						new ItemFilterListener(), StoreFilterType.NewLy50.getLabel()));
				partButtons.add(new PartButton(StoreFilterType.NewLy100.getLabel(),
						new ItemFilterListener(), StoreFilterType.NewLy100.getLabel()));
				popupMenu = new BankPopupWindow(mContext, partButtons,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				popupMenu.setChoiceView(downChoceView);
				popupMenu.setAnimationStyle(R.anim.popup_up_in);
				popupMenu.showAsDropDown(downChoceView);
			}
		});
		billStatusFilter.setDownChoceOnclick(new OnChoiceClickListener() {

			@Override
			public void onChoiceClick(DownChoceView downChoceView) {
				List<PartButton> partButtons = new ArrayList<PartButton>();
				partButtons.add(new PartButton(StoreFilterType.Billstatus0
						.getLabel(), new ItemFilterListener(), StoreFilterType.Billstatus0
						.getLabel()));
				partButtons.add(new PartButton(StoreFilterType.Billstatus1
						.getLabel(), new ItemFilterListener(), StoreFilterType.Billstatus1
						.getLabel()));
				partButtons.add(new PartButton(StoreFilterType.Billstatus2
						.getLabel(), new ItemFilterListener(), StoreFilterType.Billstatus2
						.getLabel()));
				popupMenu = new BankPopupWindow(mContext, partButtons,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				popupMenu.setChoiceView(downChoceView);
				popupMenu.setAnimationStyle(R.anim.popup_up_in);
				popupMenu.showAsDropDown(downChoceView);
			}
		});
		sortFilter.setDownChoceOnclick(new OnChoiceClickListener() {

			@Override
			public void onChoiceClick(DownChoceView downChoceView) {
				List<PartButton> partButtons = new ArrayList<PartButton>();
				partButtons.add(new PartButton(StoreFilterType.Sort01.getLabel(),
						new ItemFilterListener(), StoreFilterType.Sort01.getLabel()));
				partButtons.add(new PartButton(StoreFilterType.Sort02.getLabel(),
						new ItemFilterListener(), StoreFilterType.Sort02.getLabel()));
				partButtons.add(new PartButton(StoreFilterType.Sort03.getLabel(),
						new ItemFilterListener(), StoreFilterType.Sort03.getLabel()));
				partButtons.add(new PartButton(StoreFilterType.Sort04.getLabel(),
						new ItemFilterListener(), StoreFilterType.Sort04.getLabel()));
				popupMenu = new BankPopupWindow(mContext, partButtons,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				popupMenu.setChoiceView(downChoceView);
				popupMenu.setAnimationStyle(R.anim.popup_up_in);
				popupMenu.showAsDropDown(downChoceView);
			}
		});

		// The four totals filled by bindOrders: order count, order details, order amount and paid
		// amount.
		totalCntText = (TextView) findViewById(R.id.tv_module_pay_for_person_money_value1);
		totalDetailsText = (TextView) findViewById(R.id.tv_module_pay_for_person_money_value2);
		totalAmountText = (TextView) findViewById(R.id.tv_module_pay_for_person_money_value3);
		totalPayAmountText = (TextView) findViewById(R.id.tv_module_pay_for_person_money_value4);
		// Loads orders right away with the current filterValues.
		loadNewlyOrders();
	}

	/**
	 * Maps a tapped option back to its filter type through its label tag, then stores the type's
	 * value in the slot for its group. Groups 1, 2 and 3 map to indexes 0, 1 and 2. For example, a
	 * type in group 2 writes filterValues[1], which the next request sends as the bill status. Any
	 * other group leaves the filters as they are but still reloads.
	 */
	private class ItemFilterListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String funcValue = (String) v.getTag();
			if (null != popupMenu) {
				popupMenu.dismiss();
			}
			// 判断在哪个下拉里面点击的
			StoreFilterType type = StoreFilterType.fromLabel(funcValue);
			// fromLabel must find a type for the tag. Each tag is set from a StoreFilterType label
			// in the popups above.
			switch (type.getGroup()) {
			case 1:
				filterValues[0] = type.getValue();
				break;
			case 2:
				filterValues[1] = type.getValue();
				break;
			case 3:
				filterValues[2] = type.getValue();
				break;

			default:
				break;
			}
			loadNewlyOrders();
		}

	}

	private void showUnopenedState() {
		unopenedLayout.setVisibility(View.VISIBLE);
		openedLayout.setVisibility(View.GONE);
		// emptyPresenter being non-null is the condition the title dialog checks before opening
		// the store.
		emptyPresenter = new UserInfoPresenter((TitleBarActivity) mContext);
		// The steps of opening a shop, ticked when done; tapping one takes it (onItemClick).
		ListView stepsList = (ListView) findViewById(R.id.lv_module_store_mystore_steps);
		// The tick flags follow the step order. The first step is always ticked, and the rest come
		// from the config's verification, bank card, shop type, name, address and goods flags.
		stepsList.setAdapter(new MyStoreAdapter(this, new boolean[] { true,
				ServiceLocator.getConfig().isRealNameVerified(), ServiceLocator.getConfig().isBankCardBound(),
				ServiceLocator.getConfig().hasShopType(), ServiceLocator.getConfig().hasShopName(),
				ServiceLocator.getConfig().hasShopAddress(), ServiceLocator.getConfig().hasGoods() }));
		stepsList.setOnItemClickListener(this);
		// Hides the orders stub so only the steps layout shows.
		haveOpenStub.setVisibility(View.GONE);
	}

	@Override
	protected void registerEvents() {
	}

	/**
	 * Positions match the tick order used in showUnopenedState. Position 0 is the step that is
	 * always done, so it does nothing. Position 1 asks the cert handler for the real-name status.
	 * Positions 2 to 6 open the bank card, store type, store name, map and add-goods screens. Any
	 * higher position shows the no-function tip.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			break;
		case 1:
			ServiceLocator.getStoreCertHandler().queryCertStatus(this);
			break;
		case 2:
			startActivity(new Intent(mContext, StoreBankCardActivity.class));
			break;
		case 3:
			startActivity(new Intent(mContext, StoreTypeActivity.class));
			break;
		case 4:
			startActivity(new Intent(mContext, StoreNameActivity.class));
			break;
		case 5:
			startActivity(new Intent(mContext, BaiduMapActivity.class));
			break;
		case 6:
			startActivity(new Intent(mContext, MyStoreAddGoodsActivity.class));
			break;
		default:
			new NoFunctionTipListener(mContext, true);
			break;
		}
	}

	private void openStore() {
		// The progress dialog stays up until the response handler dismisses it.
		showProgress(null);
		final OutPacketshopOpenEntity outPacket = new OutPacketshopOpenEntity();
		outPacket.setLoginId(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();
		// Builds the post body from the function name, a new Requestsecurity and the packet.
		// getInPacketEntity later uses the same function name to parse the reply.
		String postString = PostRequest.getPostString(
				outPacket.getFunctionName(), requestsecurity, outPacket);
		startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {

			@Override
			public void onResponse(Object obj) {
				handleResponse((String) obj);
			}

			public void handleResponse(String response) {
				// The dialog is dismissed before the result is checked, so it closes even when the
				// request does not succeed.
				dismissDialog();
				InPacketshopOpenEntity inPacketEntity = (InPacketshopOpenEntity) getInPacketEntity(
						outPacket.getFunctionName(), response.toString());
				// On success the store flag is reset, and refreshPageState switches to the opened
				// layout if hasStore now reports a store.
				if (praseResult(inPacketEntity)) {
					showToast(ValueUtil
							.getString(R.string.string_store_home_tip01));
					// 更改实名认证缓存
					ServiceLocator.getStoreCertHandler().resetStoreFlag();
					// 刷新 界面
					refreshPageState();
				}
			}
		});
	}

	/**
	 * Requests the newest orders for the logged-in user's store number. Empty filter values are
	 * left off the packet rather than sent as empty strings.
	 */
	private void loadNewlyOrders() {
		final OutPacketgetNewlyOrdersEntity outPacket = new OutPacketgetNewlyOrdersEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		outPacket.setShopId(ServiceLocator.getConfig().getDataProvider()
				.getStoreNumber());
		if (!StringUtil.isEmpty(filterValues[0])) {
			outPacket.setNewly(filterValues[0]);
		}
		if (!StringUtil.isEmpty(filterValues[1])) {
			outPacket.setBillStatus(filterValues[1]);
		}
		if (!StringUtil.isEmpty(filterValues[2])) {
			outPacket.setSort(filterValues[2]);
		}
		Requestsecurity requestsecurity = new Requestsecurity();
		String postString = PostRequest.getPostString(
				outPacket.getFunctionName(), requestsecurity, outPacket);
		// Progress is shown after the body is built. The response handler below dismisses it.
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {

			@Override
			public void onResponse(Object obj) {
				handleResponse((String) obj);
			}

			public void handleResponse(String response) {
				dismissDialog();
				LogFactory.d("test", "response" + response);
				InPacketgetNewlyOrdersEntity inPacketEntity = (InPacketgetNewlyOrdersEntity) getInPacketEntity(
						outPacket.getFunctionName(), response.toString());
				// Rows are bound only on a successful result. Otherwise the list keeps whatever it
				// showed before.
				if (praseResult(inPacketEntity)) {
					bindOrders(inPacketEntity.getResponsebody());
				}
			}
		});

	}

	/**
	 * The four totals are set straight from the body's strings before the rows are rebuilt.
	 */
	private void bindOrders(InPacketgetNewlyOrdersBody body) {
		List<Detail> orderDetails = body.getOrderDetails();
		// 订单数
		totalCntText.setText(body.getTotalCnt());
		// 订单明细
		totalDetailsText.setText(body.getTotalDetails());
		// 订单总额
		totalAmountText.setText(body.getTotalAmount());
		// 到帐总额
		totalPayAmountText.setText(body.getTotalPayAmount());
		// Removing the list's own elements from itself empties it in place, so the adapter that
		// holds it sees the new rows.
		billList.removeAll(billList);
		// A null or empty detail list shows the empty view instead of the list.
		if (null != orderDetails && orderDetails.size() > 0) {
			showListView(true);
			for (Detail detail : orderDetails) {
				// Only bill status "2" marks an entity as having the status flag. Any other value,
				// including null, leaves it false.
				boolean mHasStatue = "2".equals(detail.getBillStatus());
				// The create time is read as a 14-digit year, month, day, hour, minute and second
				// stamp. If parsing fails, the date stays at the current time set just above.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				Date date = new Date();
				try {
					date = simpleDateFormat.parse(detail.getCreateTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				StoreHaveOpenBillEntity entity = new StoreHaveOpenBillEntity(
						detail.getBillNo(), detail.getPayerName(),
						detail.getDetailsCnt(), detail.getOrderAmount(), detail
								.getPayAmount(), mHasStatue, date);
				billList.add(entity);
			}
			// The adapter is notified once, after every row is added, so the list redraws a single
			// time.
			billAdapter.notifyDataSetChanged();
		} else {
			showListView(false);
		}
	}
}
