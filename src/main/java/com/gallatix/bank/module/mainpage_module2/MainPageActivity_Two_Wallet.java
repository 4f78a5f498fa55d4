/*
 * Shows a wallet page as a fragment: a header whose left switcher shows the mobile number or login
 * ID and whose two right switchers show masked text or amounts, above menu rows filled with limits
 * and counts from the session's login body. onCreateView inflates the layout and builds the
 * header; each onResume calls initData, which fires a header click and then rebinds the rows, so
 * values refresh whenever the page returns. Row taps go through onClick, which sends a user
 * without a login ID to the login screen and otherwise opens the matching screen or starts a
 * request. Requests are POST bodies sent to Contant.MODULE_USER through the host activity, which
 * also shows progress and parses results, so most paths cast mContext to TitleBarActivity.
 */
package com.gallatix.bank.module.mainpage_module2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.EnestBaseFragment;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.IconList;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.constant.IconType;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.ejyhgettransstatus.InPacketgetTransStatusEntity;
import com.gallatix.bank.entity.transcode.ejyhgettransstatus.OutPacketgetTransStatusEntity;
import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;
import com.gallatix.bank.entity.transcode.ejyhsuperauthresult.InPacketsuperAuthResultEntity;
import com.gallatix.bank.entity.transcode.ejyhsuperauthresult.OutPacketsuperAuthResultEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.InPacketwithDrawInitBody;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.InPacketwithDrawInitEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.OutPacketwithDrawInitEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.creditapply.CreditApply_newActivity;
import com.gallatix.bank.module.mainpage.RealNameAuthClickListener;
import com.gallatix.bank.module.mypay.MyPayActivity;
import com.gallatix.bank.module.profit.ProfitActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivitySecond;
import com.gallatix.bank.module.store.StoreGetMoneyActivity;
import com.gallatix.bank.module.store.StoreRNSuperAttNewActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.wallet.WalletBillActivity;
import com.gallatix.bank.module.wallet.WalletBillHisteryActivity;
import com.gallatix.bank.module.wallet.WalletGetMoneyActivity;
import com.gallatix.bank.module.wallet.WalletPaymentActivity;
import com.gallatix.bank.module.webview.WebViewActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.gallatix.bank.widget.dialog.NoFunctionTipListener;
import com.gallatix.bank.widget.refresh.PageRefreshHelper;
import com.gallatix.bank.widget.view.FormLineItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包主界面
 */
public class MainPageActivity_Two_Wallet extends EnestBaseFragment implements
        OnClickListener {

	//分页刷新帮助类
	PageRefreshHelper pageRefresher;
	/**
	 * Header views; the left switcher alternates between mobile number and login ID, and the two
	 * right switchers alternate between a masked string and the total and account balance amounts.
	 */
	private LinearLayout headLayout;
	private TextView headLeftTitle;
	private TextSwitcher headLeftText;
	private TextView headRightTitle;
	private TextSwitcher headRightText;

	private TextView headRightTitle2;
	private TextSwitcher headRightText2;

	/**
	 * Tracks what the header currently shows; flipped by the header click listener, including each
	 * click fired from initData.
	 */
	private boolean balanceVisible = false;

	/**
	 * Text size for the header switcher views; initHeader overwrites it before any view that reads
	 * it is created.
	 */
	private int balanceTextSize = 14;
	
	View rootView;

	/**
	 * balanceTextSize is read only when makeView runs, which happens during setFactory in
	 * initHeader, after the size has been chosen.
	 */
	ViewFactory leftTextFactory = new ViewFactory() {
		@Override
		public View makeView() {
			TextView textView = new TextView(mContext);
			textView.setTextSize(balanceTextSize);
			textView.setTextColor(getResources().getColor(com.pelnoren.chat.R.color.white));
			textView.setGravity(Gravity.CENTER);
			return textView;
		}
	};
	/**
	 * Same view construction as leftTextFactory, for a right-hand switcher.
	 */
	ViewFactory rightTextFactory = new ViewFactory() {
		@Override
		public View makeView() {
			TextView textView = new TextView(mContext);
			textView.setTextSize(balanceTextSize);
			textView.setTextColor(getResources().getColor(com.pelnoren.chat.R.color.white));
			textView.setGravity(Gravity.CENTER);
			return textView;
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Rebinds on every resume rather than only at creation, so amounts and counts changed
	 * elsewhere in the session appear when the user returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initData();
	}
	
	/**
	 * Ends both the refreshing indicator and the refresh operation, but only when a refresher has
	 * been set.
	 */
	private void stopRefresh(){
		if (pageRefresher!=null) {
			pageRefresher.setRefreshing(false);
			pageRefresher.finishRefresh();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_wallet_two, container, false);
		headLayout = (LinearLayout) rootView
				.findViewById(R.id.head_blue_root_layout);
		headLeftTitle = (TextView) rootView
				.findViewById(R.id.head_blue_left_title);
		headLeftText = (TextSwitcher) rootView
				.findViewById(R.id.head_blue_left_text);
		headRightTitle = (TextView) rootView
				.findViewById(R.id.head_blue_right_title);
		headRightText = (TextSwitcher) rootView
				.findViewById(R.id.head_blue_right_text);

		headRightTitle2 = (TextView) rootView
				.findViewById(R.id.head_blue_right_title2);
		headRightText2 = (TextSwitcher) rootView
				.findViewById(R.id.head_blue_right_text2);

		// Must run after all header views are found, since initHeader uses them without null
		// checks.
		this.initHeader();
		return rootView;
	}
	
	/**
	 * Both branches build the same white, centred view at the current balanceTextSize, so the
	 * index does not change the result; callers pass 1 then 0 to fill a switcher's two slots.
	 */
	private TextView createBalanceTextView(int index) {

		if (index == 0) {
			TextView view = new TextView(mContext);
			view.setTextSize(balanceTextSize);
			view.setTextColor(getResources().getColor(com.pelnoren.chat.R.color.white));
			view.setGravity(Gravity.CENTER);
			return view;

		} else {
			TextView view = new TextView(mContext);
			view.setTextSize(balanceTextSize);
			view.setTextColor(getResources().getColor(com.pelnoren.chat.R.color.white));
			view.setGravity(Gravity.CENTER);
			return view;
		}

	}

	private void initHeader() {

		// 根据屏幕大小自适应标题大小
		try {
			// Widths under 500 px give 14 and all others 15; for example 480 px gives 14 and 1080
			// px gives 15. An exception while reading the metrics also falls back to 15.
			if (BankApp.getInstance().refreshDisplayMetrics().widthPixels < 500) {
				balanceTextSize = 14;
			} else if (BankApp.getInstance().refreshDisplayMetrics().widthPixels > 1280) {
				balanceTextSize = 15;
			} else {
				balanceTextSize = 15;
			}
		} catch (Exception e) {
			balanceTextSize = 15;
		}

		// Setting the factory creates the switcher's two child views at once, so it must follow
		// the size selection above.
		headLeftText.setFactory(leftTextFactory);
		headLeftTitle
				.setText(R.string.module_page_wallet_head_left_title);
		// The header starts on the mobile number; the click fired by initData then switches it to
		// the login ID.
		headLeftText.setText(ServiceLocator.getConfig()
				.getDataProvider().getMobile());
		headRightTitle
				.setText(R.string.module_page_wallet_balance_title);

		// The right switchers get their two children by hand instead of a factory; a TextSwitcher
		// writes setText into its next child, so both must be added before the setText calls
		// below, and a ViewSwitcher refuses a third child.
		headRightText.addView(createBalanceTextView(1), 0, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		headRightText.addView(createBalanceTextView(0), 1, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		headRightText.setText(getResources().getString(
				R.string.module_page_wallet_balance_hide));

		// The label is the localized title with a fixed yuan unit suffix appended.
		headRightTitle2.setText(getResources().getString(
				R.string.module_page_wallet_balance_title2)
				+ "(元):");

		headRightText2.addView(createBalanceTextView(1), 0, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		headRightText2.addView(createBalanceTextView(0), 1, new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		headRightText2.setText(getResources().getString(
				R.string.module_page_wallet_balance_hide));

		// 增加渐变效果
		Animation bscrollAnimIn = AnimationUtils.loadAnimation(
				BankApp.getInstance(), android.R.anim.fade_in);
		// One fade-in and one fade-out Animation instance are shared by all three switchers.
		Animation bscrollAnimOut = AnimationUtils.loadAnimation(
				BankApp.getInstance(), android.R.anim.fade_out);
		headLeftText.setInAnimation(bscrollAnimIn);
		headLeftText.setOutAnimation(bscrollAnimOut);
		headRightText.setInAnimation(bscrollAnimIn);
		headRightText.setOutAnimation(bscrollAnimOut);

		headRightText2.setInAnimation(bscrollAnimIn);
		headRightText2.setOutAnimation(bscrollAnimOut);

		// 点击按钮设置余额可显或隐

		headLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A hidden header reveals the login ID and both amounts as the strings stored in
				// the session; a visible one restores the mobile number and the masked text.
				if (!balanceVisible) {
					balanceVisible = true;
					headLeftText.setText(ServiceLocator
							.getConfig().getDataProvider().getLoginID());
					headRightText.setText(ServiceLocator
							.getConfig().getDataProvider().getAcctTotalAmount());

					headRightText2.setText(ServiceLocator
							.getConfig().getDataProvider()
							.getAccBalance());

				} else {
					balanceVisible = false;
					headLeftText.setText(ServiceLocator
							.getConfig().getDataProvider().getMobile());
					headRightText.setText(getResources().getString(
							R.string.module_page_wallet_balance_hide));
					headRightText2.setText(getResources().getString(
							R.string.module_page_wallet_balance_hide));

				}
			}
		});

	}

	/**
	 * Fills every menu row from the session's login body and wires its click handling; runs on
	 * each resume, so each call re-sets titles, values and listeners on the same views.
	 */
	private void bindMenuItems(View rootView) {

		InPacketloginBody loginBody = ServiceLocator
				.getConfig().getDataProvider();
		// Any account status other than "1" replaces the left header title with the status
		// description and hides the switcher; a null login body takes the normal branch.
		if (loginBody != null && !"1".equals(loginBody.getAcctStatus())) {
			headLeftTitle.setText(loginBody.getAcctStatusDesc());
			headLeftText.setVisibility(View.GONE);
		} else {
			headLeftTitle
					.setText(R.string.module_page_wallet_head_left_title);
			headLeftText.setVisibility(View.VISIBLE);
		}

		// Defaults shown when there is no logged-in body or a field cannot be read.
		String paymoneyLimitText = "0.00";
		String getmoneyLimitText = "0.00";
		int getEnhashmentCount = 0;
		int getHistoryBillCount = 0;
		int getNotPayBillCount = 0;
		int payCardCount = 0;
		int creditCount = 0;
		// Each field is read in its own try block so one bad value doesn't stop the others; an
		// unparsable count such as an empty string becomes 0, and a failed limit conversion keeps
		// "0.00".
		if (loginBody != null
				&& ServiceLocator.getConfig().getDataProvider()
						.getLoginID() != null) {
			try {
				loginBody.getAccBalance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 授信次数
			try {
				// For example a description of "2" shows as 2 followed by the count unit, while
				// non-numeric text shows 0.
				creditCount = Integer.parseInt(loginBody.getLimitApplyDesc());
			} catch (Exception e) {
				creditCount = 0;
				e.printStackTrace();
			}
			// 获取提现额度
			try {
				// The converted limit replaces the default only when MoneyUtil.cutPointAndEnd
				// returns without throwing.
				getmoneyLimitText = MoneyUtil.cutPointAndEnd(loginBody
						.getGetMoneyLimit());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 获取支付额度
			try {
				paymoneyLimitText = MoneyUtil.cutPointAndEnd(loginBody
						.getPayMoneyLimit());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 提现笔数
			try {
				getEnhashmentCount = Integer.parseInt(loginBody
						.getThreeMouthEncNum());
			} catch (Exception e) {
				getEnhashmentCount = 0;
				e.printStackTrace();
			}
			// 未付款账单
			try {
				getNotPayBillCount = Integer.parseInt(loginBody
						.getThreeMouthNotPayNum());
			} catch (Exception e) {
				getNotPayBillCount = 0;
				e.printStackTrace();
			}
			// 未对账账单
			try {
				Integer.parseInt(loginBody.getThreeMouthBillNum());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 历史账单
			try {
				getHistoryBillCount = Integer.parseInt(loginBody
						.getThreeMouthAllBillNum());
			} catch (Exception e) {
				getHistoryBillCount = 0;
				e.printStackTrace();
			}
			// 绑卡数目
			try {
				payCardCount = Integer.parseInt(loginBody
						.getBindingBankCardNum());
			} catch (Exception e) {
				payCardCount = 0;
				e.printStackTrace();
			}
		}

		// Each row gets a title, a value with its unit string appended, and this fragment as click
		// listener, which onClick dispatches by view id.
		FormLineItemView itemFragmentOne = (FormLineItemView) rootView
				.findViewById(R.id.module_page_wallet_getmoney);// 获取提现额度
		itemFragmentOne.setTitleAndValue(
				getResources().getString(R.string.module_page_wallet_getmoney),
				getmoneyLimitText + ValueUtil.getString(R.string.string_yuan));

		itemFragmentOne.setOnClickListener(this);

		FormLineItemView itemFragmentTwo = (FormLineItemView) rootView
				.findViewById(R.id.module_page_wallet_paymoney);// 获取支付额度
		itemFragmentTwo.setTitleAndValue(
				getResources().getString(R.string.module_page_wallet_paymoney),
				paymoneyLimitText + ValueUtil.getString(R.string.string_yuan));

		itemFragmentTwo.setOnClickListener(this);

		FormLineItemView itemFragmentFour = (FormLineItemView) rootView
				.findViewById(R.id.module_page_wallet_enchashment);
		itemFragmentFour.setTitleAndValue(getResources().getString(
				R.string.module_page_wallet_enchashment), getEnhashmentCount
				+ ValueUtil.getString(R.string.string_bi));
		itemFragmentFour.setOnClickListener(this);

		FormLineItemView itemFragmentThree = (FormLineItemView) rootView
				.findViewById(R.id.module_page_wallet_credit);
		itemFragmentThree.setTitleAndValue(
				getResources().getString(R.string.module_page_wallet_credit),
				creditCount + ValueUtil.getString(R.string.string_bi));
		itemFragmentThree
				.setOnClickListener(this);

		FormLineItemView itemFragmentSix = (FormLineItemView) rootView
				.findViewById(R.id.module_page_wallet_bill);
		itemFragmentSix.setTitleAndValue(
				getResources().getString(R.string.module_page_wallet_bill),
				getNotPayBillCount + ValueUtil.getString(R.string.string_bi));
		itemFragmentSix.setOnClickListener(this);

		FormLineItemView itemFragmentSeven = (FormLineItemView) rootView
				.findViewById(R.id.module_page_wallet_payhistery);
		itemFragmentSeven.setTitleAndValue(getResources().getString(
				R.string.module_page_wallet_payhistery), getHistoryBillCount
				+ ValueUtil.getString(R.string.string_bi));
		itemFragmentSeven.setOnClickListener(this);
		// 设置无卡支付按钮并绑定监听器
		FormLineItemView itemFragmentNoCardPay = (FormLineItemView) rootView
				.findViewById(R.id.module_page_wallet_newpay);
		// This row shows a fixed label with an empty title and is forced visible.
		itemFragmentNoCardPay.setTitleAndValue("", "设置无卡");
		itemFragmentNoCardPay.setOnClickListener(this);
		itemFragmentNoCardPay.setVisibility(View.VISIBLE);
		boolean paySwitch = Contant.paySwitch;

		FormLineItemView itemFragmentEight = (FormLineItemView) rootView
				.findViewById(R.id.module_page_wallet_paycard);
		itemFragmentEight.setTitleAndValue(
				getResources().getString(R.string.module_page_wallet_paycard),
				payCardCount + ValueUtil.getString(R.string.string_zhang));
		itemFragmentEight.setOnClickListener(this);

		FormLineItemView itemFragmentNine = (FormLineItemView) rootView
				.findViewById(R.id.module_page_wallet_ddbinformation);
		// The row's left text comes from app configuration, while its value is always the
		// zero-yuan string.
		itemFragmentNine.setLeftText(appConfig.getInstance()
				.getFinancialProductName());
		itemFragmentNine.setTitleAndValue(
				getResources().getString(
						R.string.module_page_wallet_ddbinformation),
				ValueUtil.getString(R.string.string_zero_yuan));

		itemFragmentNine
				.setOnClickListener(this);


		FormLineItemView itemFragmentTargetProfit = (FormLineItemView) rootView
				.findViewById(R.id.module_page_wallet_profit);
		itemFragmentTargetProfit.setOnClickListener(this);

		FormLineItemView itemFragmentCertation = (FormLineItemView) rootView
				.findViewById(R.id.module_page_wallet_safety_center);
		// Null body or status "0" or "3" mean not certified; status "1" with super status "1"
		// means certified; anything else, such as status "1" with super status "0", shows in
		// progress. The null check comes first so getCertStatus is never called on null.
		String certStatus = getString(R.string.comment_attestation_stat_ing);
		if (loginBody == null || "0".equals(loginBody.getCertStatus())
				|| "3".equals(loginBody.getCertStatus())) {
			certStatus = getString(R.string.comment_attestation_stat_false);
		} else if ("1".equals(loginBody.getCertStatus())
				&& "1".equals(loginBody.getSuperCertStatus())) {
			certStatus = getString(R.string.comment_attestation_stat_true);
		} else {
			certStatus = getString(R.string.comment_attestation_stat_ing);
		}
		itemFragmentCertation.setTitleAndValue("", certStatus);
		// This row's taps go to RealNameAuthClickListener, not to this fragment's onClick.
		itemFragmentCertation.setOnClickListener(new RealNameAuthClickListener(
				mContext));


		// Rows are grouped and each group is handed to the host's megerFragmentMenuLine; mContext
		// is cast to TitleBarActivity, so any other host would throw ClassCastException here.
		List<FormLineItemView> menuOnes = new ArrayList<FormLineItemView>();
		menuOnes.add(itemFragmentOne);
		menuOnes.add(itemFragmentTwo);
		menuOnes.add(itemFragmentFour);
		menuOnes.add(itemFragmentThree);

		List<FormLineItemView> menuTwos = new ArrayList<FormLineItemView>();
		menuTwos.add(itemFragmentSeven);
		menuTwos.add(itemFragmentSix);


		List<FormLineItemView> menuThree = new ArrayList<FormLineItemView>();
		menuThree.add(itemFragmentCertation);

		((TitleBarActivity) mContext).megerFragmentMenuLine(menuOnes);
		((TitleBarActivity) mContext).megerFragmentMenuLine(menuTwos);
		((TitleBarActivity) mContext).megerFragmentMenuLine(menuThree);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Every row tap first checks for a login body with a login ID; without one the user is sent to
	 * login and Contant.mainPageActivityDestory is called instead of opening the row's screen.
	 */
	@Override
	public void onClick(View v) {

		// 退出再进回来未登录状态
		if (ServiceLocator.getConfig().getDataProvider() == null
				|| ServiceLocator.getConfig().getDataProvider()
						.getLoginID() == null) {
			startActivity(new Intent(mContext, UserLoginActivity.class));
			Contant.mainPageActivityDestory();
		}

		else {
			switch (v.getId()) {
			case R.id.module_page_wallet_bill:
				startActivity(new Intent(mContext, WalletBillActivity.class));
				break;
			// Requires certification status "1"; otherwise only a toast is shown.
			case R.id.module_page_wallet_newpay:
				// 设置无卡要求用户要实名认证
				if (!"1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
					CommonUtils.showToast("请先去完成实名认证");
				}else{
					startActivity(new Intent(mContext, MyPayActivity.class));
				}
				break;
			case R.id.module_page_wallet_credit:
				startActivity(new Intent(mContext, CreditApply_newActivity.class));
				break;
			case R.id.module_page_wallet_getmoney:
				// Same certification gate, but the refusal is shown as a dialog tip through the
				// host activity.
				if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
					startActivity(new Intent(mContext,
							StoreGetMoneyActivity.class));
				}
				else {
					((TitleBarActivity) mContext)
							.showDialogTip(getResources()
									.getString(
											R.string.quick_start_do_certification_first));
				}
				break;
			case R.id.module_page_wallet_enchashment:
				// Not a direct navigation: the withdraw screen opens only after the init request
				// succeeds.
				requestWithdrawInit(getActivity());
				break;
			case R.id.module_page_wallet_paycard:
				// Scans the function list stored under the IconME type for the IconNum1038 id; a
				// match opens the second card screen, otherwise the first. The list is cast
				// unchecked from the map's value.
				boolean bindCard = false;
				List<FunctionList> itemList = (List<FunctionList>) (List) IconList.getMap().get(IconType.IconME.getId());
				for(FunctionList item : itemList){
					if (item.getFid().equals(IconNum.IconNum1038.getId())) {
						bindCard = true;
					}
				}
				
				if(bindCard){
					startActivity(new Intent(mContext, StoreBankCardNewActivitySecond.class));
				}else{
					startActivity(new Intent(mContext, StoreBankCardNewActivity.class));
				}

				break;
			case R.id.module_page_wallet_payhistery:
				startActivity(new Intent(mContext, WalletBillHisteryActivity.class));
				break;
			case R.id.module_page_wallet_paymoney:
				startActivity(new Intent(mContext,WalletPaymentActivity.class));
				break;
			case R.id.module_page_wallet_ddbinformation:
				// The asset web page opens only for the OEM0001 channel; every other channel gets
				// the no-function tip.
				if (Contant.MOBILE_CHANNEL.equals("OEM0001")) {
					mContext.startActivity(new Intent(mContext,
							WebViewActivity.class).putExtra(WebViewActivity.class.getSimpleName(), "file:///android_asset/application/OEM0001/DDB/index.html"));
				}else{
					new NoFunctionTipListener(mContext, true);
				}
				
				break;



			case R.id.module_page_wallet_profit:
				startActivity(new Intent(mContext,
						ProfitActivity.class));
				break;

			// Certified users get a success dialog; others have their status queried through the
			// store certification handler with the host activity.
			case R.id.module_page_wallet_safety_center:
				if ("1".equals(ServiceLocator.getConfig().getDataProvider()
						.getCertStatus())) {
					((TitleBarActivity) mContext)
							.showDialogTip(
									getString(R.string.module_store_realnamme_attestation_result_msg_success_title),
									getString(R.string.module_store_realnamme_attestation_result_msg_success_info));
				} else {
					ServiceLocator.getStoreCertHandler().queryCertStatus((TitleBarActivity) mContext);
				}
				break;

			default:
				break;
			}
		}

	}

	// 超级认证查询状态
	private void requestSuperAuthResult() {
		((TitleBarActivity) mContext).showProgress(null);
		// Queries the super-authentication result for the current login ID; requestTransStatus
		// calls it when basic certification is done but the super status isn't "1".
		final OutPacketsuperAuthResultEntity outPacket = new OutPacketsuperAuthResultEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());

		Requestsecurity security = new Requestsecurity();
		// The same function name builds this body and later selects how the response is parsed in
		// getInPacketEntity.
		String body = PostRequest.getPostString(outPacket.getFunctionName(),
				security, outPacket);
		LogFactory.d("test", "body:" + Contant.MODULE_USER);
		((TitleBarActivity) mContext).startDoHttp(
				Request.Method.POST, Contant.MODULE_USER, body,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						// The listener is raw, so the response arrives as Object and is cast to
						// String here.
						handleResponse((String) response);
					}

					// The progress dialog is dismissed before parsing so it closes whatever the
					// result turns out to be.
					public void handleResponse(String response) {
						((TitleBarActivity) mContext).dismissDialog();
						LogFactory.d("test", "response" + response);
						InPacketsuperAuthResultEntity inPacket = (InPacketsuperAuthResultEntity) ((TitleBarActivity) mContext)
								.getInPacketEntity(outPacket.getFunctionName(),
										response.toString());
						// Nothing below runs unless the host's praseResult accepts the packet.
						if (((TitleBarActivity) mContext)
								.praseResult(inPacket)) {
							String result = inPacket.getResponsebody()
									.getResult();
							// "0000" marks the session's super status as "1" and shows success,
							// "9999" shows the refusal message with a relaunch option, "0101"
							// shows the under-review tip, and any other code opens the
							// super-attestation screen.
							if ("0000".equals(result)) {
								ServiceLocator.getConfig().getDataProvider().setSuperCertStatus("1");
								((TitleBarActivity) getActivity())
										.showDialogTip(
												getString(R.string.module_store_realnamme_super_attestation_result_success_title),
												getString(R.string.module_store_realnamme_super_attestation_result_success_info));
							} else if ("9999".equals(result)) {
								// The right button starts a new super attestation; the left
								// button's action is empty.
								ConfirmDialog dialog = new ConfirmDialog(
										getActivity(),
										getString(R.string.module_store_realnamme_super_attestation_result_failure_title),
										String.format(
												getString(R.string.module_store_realnamme_super_attestation_result_failure_info),
												inPacket.getResponsebody()
														.getRefuseMsg()),
										getString(R.string.confirm),
										getString(R.string.relunch)) {
									@Override
									public void rightBtDo() {
										MainPageActivity_Two_Wallet.this.startActivity(new Intent(MainPageActivity_Two_Wallet.this.mContext,
												StoreRNSuperAttNewActivity.class));
									}

									@Override
									public void leftBtDo() {

									}
								};
								dialog.show();
							} else if ("0101".equals(result)) {
								((TitleBarActivity) getActivity())
										.showDialogTip(
												getString(R.string.module_store_realnamme_super_attestation_result_audit_title),
												getString(R.string.module_store_realnamme_super_attestation_result_audit_info));
							} else {
								startActivity(new Intent(mContext,
										StoreRNSuperAttNewActivity.class));
							}

						}
					}
				});
	}

	/**
	 * Does nothing, not even showing progress, unless the given activity is a TitleBarActivity.
	 */
	private void requestWithdrawInit(final Activity activity) {
		if (activity instanceof TitleBarActivity) {
			final TitleBarActivity myActivity = (TitleBarActivity) activity;
			myActivity.showProgress(ValueUtil
					.getString(R.string.string_requesting));
			final OutPacketwithDrawInitEntity outPacket = new OutPacketwithDrawInitEntity();
			outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider()
					.getLoginID());

			Requestsecurity security = new Requestsecurity();
			String body = PostRequest.getPostString(
					outPacket.getFunctionName(), security, outPacket);
			LogFactory.d("test", "body:" + Contant.MODULE_USER);
			// Same POST path as the other requests; the handler logs the response body and head
			// separately through Gson before the result check.
			myActivity.startDoHttp(Request.Method.POST, Contant.MODULE_USER,
					body, new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							handleResponse((String) response);
						}

						public void handleResponse(String response) {
							myActivity.dismissDialog();
							LogFactory.d("test", "response" + response);
							InPacketwithDrawInitEntity inPacket = (InPacketwithDrawInitEntity) myActivity
									.getInPacketEntity(
											outPacket.getFunctionName(),
											response.toString());
							Gson gsonbody = new Gson();
							LogFactory.d("test",
									"body"
											+ gsonbody.toJson(inPacket
													.getResponsebody()));

							Gson gsonhead = new Gson();
							LogFactory.d("test",
									"head"
											+ gsonhead.toJson(inPacket
													.getResponsehead()));
							// On success the parsed response body goes to the withdraw screen
							// under the body class's simple name, so that screen reads it with the
							// same key.
							if (myActivity.praseResult(inPacket)) {
								startActivity(new Intent(mContext,
										WalletGetMoneyActivity.class).putExtra(
										InPacketwithDrawInitBody.class
												.getSimpleName(), inPacket
												.getResponsebody()));
							}
						}
					});
		}
	}

	/**
	 * performClick runs the header's toggle listener, so each call flips balanceVisible: the first
	 * resume reveals the login ID and amounts, the next hides them again.
	 */
	@Override
	public void initData() {
		// headLayout is null until onCreateView has run.
		if (headLayout != null) {
			headLayout.performClick();
		}
		// rootView must already be inflated, since every row is looked up in it.
		bindMenuItems(rootView);

	}

	/**
	 * Checks a transaction's status by code, then uses the session's certification fields to
	 * decide whether to ask for basic certification, report success or query the super result.
	 */
	public void requestTransStatus(String transCode) {
		((TitleBarActivity) mContext).showProgress(null);
		final OutPacketgetTransStatusEntity outPacket = new OutPacketgetTransStatusEntity();
		outPacket.setTransCode(transCode);
		Requestsecurity security = new Requestsecurity();
		String body = PostRequest.getPostString(outPacket.getFunctionName(),
				security, outPacket);
		LogFactory.d("test", "body:" + Contant.MODULE_USER);
		((TitleBarActivity) mContext).startDoHttp(
				Request.Method.POST, Contant.MODULE_USER, body,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					public void handleResponse(String response) {
						((TitleBarActivity) mContext).dismissDialog();
						LogFactory.d("test", "response" + response);
						InPacketgetTransStatusEntity inPacket = (InPacketgetTransStatusEntity) ((TitleBarActivity) mContext)
								.getInPacketEntity(outPacket.getFunctionName(),
										response.toString());
						if (((TitleBarActivity) mContext)
								.praseResult(inPacket)) {
							// A respCode of "200" continues; any other code shows the response
							// head's message as a toast.
							if ("200".equals(inPacket.getResponsehead()
									.getRespCode())) {
								// Without basic certification "1" the user is told to certify
								// first; with it, super status "1" shows success and anything else
								// starts requestSuperAuthResult.
								if (!"1".equals(ServiceLocator.getConfig().getDataProvider()
										.getCertStatus())) {
									((TitleBarActivity) mContext)
											.showDialogTip(getString(R.string.module_store_realnamme_super_attestation_nocheck_realName));

								} else {
									if (ServiceLocator.getConfig().getDataProvider()
											.getSuperCertStatus().equals("1")) {
										((TitleBarActivity) mContext).showDialogTip(
												getString(R.string.module_store_realnamme_super_attestation_result_success_title),
												getString(R.string.module_store_realnamme_super_attestation_result_success_info));
									} else {
										// Starts a second request with its own progress dialog,
										// shown after this one's was dismissed above.
										requestSuperAuthResult();
									}

								}
							} else {
								CommonUtils.showToast(inPacket.getResponsehead()
										.getRespMsg());
							}

						}
					}
				});
	}


}
