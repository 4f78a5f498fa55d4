/*
 * Runs a quick-collection screen where the user types an amount and submits a withdrawal to a
 * bound bank card. installViews binds the views, wires the money keyboard popup and loads the
 * cached bank list. onResume then calls requestInitInfo every time the screen comes back, which
 * stores the limits, fee, transaction type and card fields and chooses what the submit button
 * does. A submit with a bound card runs checkAmount against those server values, then submitOrder,
 * which posts an encrypted order and opens the checkout screen with the returned order number.
 */
package com.gallatix.bank.module.quickcollection;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.IconList;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.constant.IconType;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.constant.ebmenu.BusinessHelpInfoManager;
import com.gallatix.bank.constant.ebmenu.HelpInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.BankListBean;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.InPacketgetBankListBody;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.BankCardEntity;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.InPacketquickReceiveInitBody;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.InPacketquickReceiveInitEntity;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.OutPacketquickReceiveInitEntity;
import com.gallatix.bank.entity.transcode.ejyhquickreceivesub.InPacketquickReceiveSubEntity;
import com.gallatix.bank.entity.transcode.ejyhquickreceivesub.OutPacketquickReceiveSubEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutItem;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.module.store.StoreAddBankCardActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivitySecond;
import com.gallatix.bank.module.store.StoreBankCardNoWuKaActivity;
import com.gallatix.bank.module.user.account.LoginCache;
import com.gallatix.bank.module.wallet.MoneyKeyboardPopup;
import com.gallatix.bank.module.wallet.TextTransformer;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.gallatix.bank.widget.entity.BankListEntity;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * State below is filled by installViews, loadBankList and requestInitInfo, then read by
 * checkAmount, submitOrder and refreshBankCardView.
 */
public class QuickCollectionActivity_modulefour_1051 extends
		TitleBarActivity implements OnClickListener {

	private EditText amountInput;// 输入金额
	private Button submitButton;// 提交按钮
	private RelativeLayout bankListLayout;
	private RelativeLayout amountLayout;// 金额输入布局
	private SimpleDraweeView bankLogoView;// 快速到账界面银行logo
	private TextView bankNameView;// 快速到账界面银行名称
	private TextView bankNumberView;// 快速到账界面银行卡尾号
	private LinearLayout addBankCardLayout;// 快速到账界面添加银行卡布局
	private LinearLayout bankCardLayout;// 快速到账界面选择银行卡布局
	private TextView tipsView;// 快速到账界面提示
	private TextView feeView;// 手续费view
	private TextView cardHolderView;//持卡人姓名

	/**
	 * Written by the keyboard popup and overwritten with the field text at the start of
	 * submitOrder.
	 */
	private String amountText;// 输入金额
	/**
	 * Parsed from the login cache in loadBankList; refreshBankCardView searches it by orgNo for
	 * the logo.
	 */
	private List<BankListBean> bankList;// 银行卡列表
	/**
	 * Empty until requestInitInfo copies in the bound card's org number.
	 */
	private String orgNo = "";
	/**
	 * userLimit, maxTransAmount and minTransAmount are server strings that checkAmount divides by
	 * 100, so they are held in fen and compared in yuan.
	 */
	private String userLimit;
	private String clearingFeeRate;
	private String maxTransAmount;
	private String minTransAmount;
	private BankCardEntity bankCard;
	private String transType;
	/**
	 * Card fields start empty so the views and the encrypted string have a value before the init
	 * request returns.
	 */
	private String cardNo = "";
	private String cardSeq = "";
	private String bankName = "";
	private String fid;// 功能Fid
	private String featureName;
	private LinearLayout checkCardLayout;
	private ScrollView rootScrollView;
	private String cardHolder = "";// 持卡人姓名


	/**
	 * 界面装载及逻辑实现
	 */
	@Override
	protected void installViews() {
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.module_quick_get_activity_module_four);
		// fid is sent in the init request; featureName becomes the title in initTitleBar.
		if (getIntent() != null) {
			fid = getIntent().getStringExtra("fid");
			featureName = getIntent().getStringExtra("fname");
		}

		rootScrollView = (ScrollView) findViewById(R.id.root_module_four);
		addBankCardLayout = (LinearLayout) findViewById(R.id.ll_add_bankcard_module_four_no);
		bankCardLayout = (LinearLayout) findViewById(R.id.ll_add_bankcard_module_four);
		checkCardLayout = (LinearLayout) findViewById(R.id.ll_check_card_module_four);
		cardHolderView = (TextView) findViewById(R.id.tv_name_module_four);
		tipsView = (TextView) findViewById(R.id.tv_quick_get_tips_module_four);
		bankLogoView = (SimpleDraweeView) findViewById(R.id.tv_quick_get_bankimage_module_four);
		bankNameView = (TextView) findViewById(R.id.tv_quick_get_bankname_module_four);
		bankNumberView = (TextView) findViewById(R.id.tv_quick_get_banknumber_module_four);
		feeView = (TextView) findViewById(R.id.tv_quick_get_tip_de_module_four);
		amountInput = (EditText) findViewById(R.id.et_amount_module_four);
		submitButton = (Button) findViewById(R.id.btn_quick_get_submit_module_four);
		// The amount field opens the custom money keyboard popup, so the system keyboard is hidden
		// first.
		amountInput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyBoardNew(amountInput);// 隐藏系统键盘
				new MoneyKeyboardPopup().show(mContext, rootScrollView,
						amountInput.getText().toString(), new TextTransformer() {
							@Override
							public String convert(String formattedMoneyString) {
								amountInput.setText(formattedMoneyString);
								// Keeps the popup's formatted value; submitOrder reads the field
								// text again, as checkAmount does.
								amountText = formattedMoneyString;
								return null;
							}
						}, true);
			}
		}); // 快速到账传递服务器为分

		// Both card rows are routed to the onClick switch at the end of the class.
		checkCardLayout.setOnClickListener(this);
		addBankCardLayout.setOnClickListener(this);


		// Help text is looked up with this class as the key; with no entry, the tips view keeps
		// its layout text.
		HelpInfoEntity helpInfo = BusinessHelpInfoManager
				.getHelpInfo(QuickCollectionActivity_modulefour_1051.class);
		if (helpInfo != null) {
			tipsView.setText(helpInfo.getInfo());
		}

		// 初始化银行列表
		loadBankList();
	}

	/**
	 * 初始化银行列表
	 */
	private void loadBankList() {
		// Reads the bank list JSON kept by the login cache and parses it with Gson.
		String json = LoginCache.getInstance().getBankCardList();

		InPacketgetBankListBody body = new Gson().fromJson(json,
				InPacketgetBankListBody.class);

		bankList = body.getBankList();
	}

	/**
	 * 请求快速到账初始化信息
	 */
	private void requestInitInfo() {
		// The init request carries only the login ID and the feature id, with an empty security
		// block.
		final OutPacketquickReceiveInitEntity requestEntity = new OutPacketquickReceiveInitEntity();
		requestEntity.setLoginID(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		requestEntity.setFid(fid);
		Requestsecurity requestsecurity = new Requestsecurity();
		final String postString = PostRequest.getPostString(
				requestEntity.getFunctionName(), requestsecurity, requestEntity);

		startDoHttp(1, Contant.MODULE_USER, postString,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					public void handleResponse(String response) {
						// The progress dialog is closed before parsing, so it also closes when the
						// result is a failure.
						dismissDialog();
						InPacketquickReceiveInitEntity inPacketEntity = getInPacketEntity(
								requestEntity.getFunctionName(),
								response.toString());

						// Only a successful result updates the fields; on failure the values from
						// an earlier resume stay.
						if (praseResult(inPacketEntity)) {
							final InPacketquickReceiveInitBody responsebody = inPacketEntity
									.getResponsebody();
							userLimit = responsebody.getUserLimit();
							clearingFeeRate = responsebody.getClearingFeeRate();
							maxTransAmount = responsebody.getMaxTransAmount();
							minTransAmount = responsebody.getMinTransAmount();
							bankCard = responsebody.getBankCard();
							transType = responsebody.getTransType();

							feeView.setText(MoneyUtil.showMoneyWithPoint(
									clearingFeeRate).toString()
									+ "元");
							// Each successful init replaces the submit listener, because a View
							// keeps a single OnClickListener, so the button always follows the
							// latest card state.
							if (bankCard != null) {// 绑定的有银行卡
								submitButton
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												if (checkAmount()) {
													// The analytics event is sent only when UmengOemUtil
													// enables it, and always before the order is
													// submitted.
													if (UmengOemUtil.isAddUmeng()) {
														HashMap<String, String> map = new HashMap<String, String>();
														map.put("storeType", "秒刷");
														MobclickAgent.onEvent(mContext, "ChooseStores",map);
													}
														submitOrder();
												}
											}
										});
								orgNo = bankCard.getOrgNo();
								cardNo = bankCard.getCardNo();
								cardSeq = bankCard.getCardSeq();
								// This local list, taken from BankListEntity, hides the field of
								// the same name and is used only to find the bank name.
								List<BankListBean> bankList = BankListEntity
										.getBankList();
								// If no org number matches, the new empty bean stays and bankName
								// takes whatever its getter returns.
								BankListBean bankBean = new BankListBean();
								for (int j = 0; j < bankList.size(); j++) {
									if (bankList.get(j).getOrgNo()
											.equals(bankCard.getOrgNo())) {
										bankBean = bankList.get(j);
										break;
									}
								}
								bankName = bankBean.getBankName();
								cardHolder = bankCard.getCardHolder();
								// Called only after orgNo, cardNo, bankName and cardHolder are
								// set, since it reads all four.
								refreshBankCardView();
							} else {// 未绑定银行卡
								// With no card bound, submit shows a confirm dialog whose right
								// button opens the card binding screen with start_page 2 and whose
								// left button closes it.
								submitButton
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog = new ConfirmDialog(
														mContext, "提示",
														"请先添加取现储蓄卡", "取消",
														"去绑卡") {
													@Override
													public void rightBtDo() {
														startActivity(new Intent(
																mContext,
																StoreBankCardNoWuKaActivity.class)
																.putExtra(
																		"start_page",
																		2));
													}

													@Override
													public void leftBtDo() {
														dialog.dismiss();
													}
												};
												dialog.show();
											}
										});
								bankLogoView
										.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.bank_default));

								// Shows the add-card row in place of the card row, the reverse of
								// refreshBankCardView.
								addBankCardLayout.setVisibility(View.VISIBLE);
								bankCardLayout.setVisibility(View.GONE);
							}

							// 设置金额输入框的提示
							amountInput.setHint(MoneyUtil.showMoneyWithPoint(
									minTransAmount) + "元起");


						}
					}
				});
	}

	/**
	 * 刷新提示,银行logo的显示
	 */
	protected void refreshBankCardView() {

		// Same search as in requestInitInfo, but over the cached list; with no match the empty
		// bean has no logo and the default image is used.
		BankListBean bankBean = new BankListBean();
		for (int j = 0; j < bankList.size(); j++) {
			if (bankList.get(j).getOrgNo().equals(orgNo)) {
				bankBean = bankList.get(j);
				break;
			}
		}


		if (bankBean.getBankLogo() != null && !bankBean.getBankLogo().equals("")) {
			Uri uri = Uri.parse(bankBean.getBankLogo());
			bankLogoView.setImageURI(uri);
		} else {
			bankLogoView.setImageURI(Uri.parse("res://"+BankApp.getInstance().getApplicationInfo().packageName+"/2131165374"));
		}
		addBankCardLayout.setVisibility(View.GONE);
		bankCardLayout.setVisibility(View.VISIBLE);
		bankNameView.setText(bankName);
		// The card number is shown as the server sent it.
		bankNumberView.setText(cardNo);
		cardHolderView.setText(cardHolder);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText(featureName);
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		// The right title button opens the collection record screen.
		mTitleBar.setRightBtn("查询", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuickCollectionActivity_modulefour_1051.this,QuickCollectionRecodeActivity_modulefour.class);
                startActivity(intent);
			}
		});
	}

	/**
	 * 请求初始化数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Running the init here rather than in installViews refreshes the card after the user
		// binds one on another screen and returns.
		requestInitInfo();
	}

	/**
	 * Left empty because all listeners are set in installViews and requestInitInfo.
	 */
	@Override
	protected void registerEvents() {

	}

	// 校验输入的金额合法性
	private boolean checkAmount() {

		// Empty input is rejected before any BigDecimal parsing.
		if (StringUtil.isEmpty(amountInput.getText().toString())) {
			CommonUtils.showToast("金额不能为空");
			return false;
		} else if (minTransAmount != null
				&& maxTransAmount != null && userLimit != null) {
			// Example with min "100", max "500000" and userLimit "200000": the range is 1 to 5000
			// yuan and the limit is 2000. Input "2500" is in range but over the limit, so it falls
			// through to the final return false; "0.5" gets the range dialog; "0" gets the zero
			// toast.
			BigDecimal inMoney = new BigDecimal(amountInput.getText()
					.toString());

			BigDecimal minMoney = new BigDecimal(minTransAmount);

			BigDecimal maxMoney = new BigDecimal(maxTransAmount);

			BigDecimal max = new BigDecimal(userLimit);
			BigDecimal zero = new BigDecimal(0);

			// Zero is tested before the range, so 0 gets its own message even when the minimum is
			// 0.
			if (inMoney.compareTo(zero) == 0) {
				CommonUtils.showToast("金额不能为0");
				return false;
			} else if (inMoney.compareTo(minMoney.divide(new BigDecimal("100"))) >= 0
					&& inMoney.compareTo(maxMoney.divide(new BigDecimal("100"))) <= 0) {
				if (inMoney.compareTo(max.divide(new BigDecimal("100"))) <= 0) {
					return true;
				} else {
					CommonUtils.showToast("剩余额度不足");
				}
			} else {
				showDialogTip("请输入"
						+ minMoney.divide(new BigDecimal("100"))
						+ "~"
						+ maxMoney.divide(new BigDecimal("100"))
						+ "之间的金额");
				return false;
			}
		} else {
			// Reached when any of the three limits is null, for example before the first init
			// succeeds.
			showDialogTip("秒刷功能暂不可用");
			return false;
		}
		// Reached only after the remaining-limit toast.
		return false;
	}

	private void submitOrder() {

		// The progress shown here is closed in the response handler.
		showProgress(null);
		amountText = amountInput.getText().toString();
		// The encrypted string joins login ID, card sequence, the amount in fen and the
		// transaction type, and the amount matches the transAmount sent below.
		final EncryptResult pinResult = PinManager.getInstance()
				.encryptNoCard(
						ServiceLocator.getConfig().getDataProvider().getLoginID()
								+ cardSeq
								+ MoneyUtil.toRequest(amountText).toString()
								+ transType, PinManager.getDefaultCheck());

		final OutPacketquickReceiveSubEntity requestEntity = new OutPacketquickReceiveSubEntity();
		requestEntity.setLoginID(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		requestEntity.setWithDrawCardSeq(cardSeq);
		// amountText is the field text read at the start of submitOrder. It
		// is converted to fen for the request; for example, "12.50" becomes 1250.
		requestEntity.setTransAmount(MoneyUtil.toRequest(amountText).toString());
		requestEntity.setTransType(transType);

		// Unlike the init request, the security block here wraps the encrypted result.
		Requestsecurity requestsecurity = new Requestsecurity(pinResult);
		final String postString = PostRequest.getPostString(
				requestEntity.getFunctionName(), requestsecurity, requestEntity);

		startDoHttp(1, Contant.MODULE_USER, postString,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					public void handleResponse(String response) {
						dismissDialog();
						// Logs the whole raw response.
						LogFactory.d("test1", "response:" + response);
						InPacketquickReceiveSubEntity inPacketEntity = getInPacketEntity(
								requestEntity.getFunctionName(),
								response.toString());
						// The checkout screen opens only when the result succeeds and has a body;
						// otherwise the screen stays as it is.
						if (praseResult(inPacketEntity)) {
							if (inPacketEntity.getResponsebody() != null) {
								String orderNo = inPacketEntity
										.getResponsebody().getOrderNo();
								// The order number is passed to the checkout screen inside a
								// CheckoutItem marked as a pay checkout.
								startActivity(new Intent(mContext, CheckOutDispalyNewActivity.class)
										.putExtra("CheckOutDispalyActivity",
												new CheckoutItem(
														PayType.CheckoutTypePay,
														orderNo, null)));
							}
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Scans the function list under IconType.IconME for fid IconNum1038 and opens the
			// second card screen if it is found, otherwise the first.
			case R.id.rl_quick_get_banklist:// 点击提现卡列表选择
				boolean is = false;
				// The double cast turns the map value into a typed FunctionList list.
				List<FunctionList> eahitTransOppositeFunctionList = (List<FunctionList>) (List) IconList
						.getMap().get(IconType.IconME.getId());
				for (FunctionList list : eahitTransOppositeFunctionList) {
					if (list.getFid().equals(IconNum.IconNum1038.getId())) {
						is = true;
					}
				}
				if (is) {
					startActivity(new Intent(mContext,
							StoreBankCardNewActivitySecond.class));
				} else {
					startActivity(new Intent(mContext,
							StoreBankCardNewActivity.class));
				}
				break;
			// The add-card row opens the add bank card screen.
			case R.id.ll_add_bankcard_module_four_no:// 添加银行卡布局
				startActivity(new Intent(mContext, StoreAddBankCardActivity.class));
				break;

			// Opens the same binding screen as the dialog's button, but without the start_page
			// extra.
			case R.id.ll_check_card_module_four:
			    startActivity(new Intent(mContext, StoreBankCardNoWuKaActivity.class));
				break;

			default:
				break;
		}
	}

}
