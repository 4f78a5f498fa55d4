/*
 * Runs a quick-withdrawal screen that moves an entered amount to the user's bound savings card.
 * Each onResume sends an init request whose reply fills the shared limit, fee, card and transType
 * fields, shows the card or an add-card prompt, and sets what the submit button does. Submission
 * first runs validateAmount against those fields, then sends a request protected by PinManager. On
 * success it opens the checkout display with the returned order number. Before the first init
 * reply arrives, the submit button has no listener from this class, so tapping it does nothing.
 */
package com.gallatix.bank.module.quickcollection;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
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
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.BankCardEntity;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.InPacketquickReceiveInitBody;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.InPacketquickReceiveInitEntity;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.OutPacketquickReceiveInitEntity;
import com.gallatix.bank.entity.transcode.ejyhquickreceivesub.InPacketquickReceiveSubEntity;
import com.gallatix.bank.entity.transcode.ejyhquickreceivesub.OutPacketquickReceiveSubEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutItem;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.module.store.StoreAddBankCardActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivitySecond;
import com.gallatix.bank.module.store.StoreBankCardNoWuKaActivity;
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

public class QuickCollectionActivity_modulefour_1054 extends
		TitleBarActivity implements OnClickListener {
	private String functionId; // 入口id
	private String titleName; // 功能名称
	private Button submitButton;
	private RelativeLayout bankListLayout;
	private RelativeLayout bankCardLayoutUnused;
	private LinearLayout checkCardLayout;
	private ImageView bankImage;
	private TextView holderNameView;
	private TextView bankNameView;
	private TextView bankNumberView;
	private TextView tipsView;
	private TextView feeTextView;
	private EditText amountEdit;
	private LinearLayout addBankCardEmptyLayout;
	private LinearLayout addBankCardLayout;
	private ScrollView rootScrollView;
	private ImageView arrowImage;

	/**
	 * Holds the last value typed on the money keypad; submitQuickReceive overwrites it from the
	 * edit text before use.
	 */
	private String amount;
	/**
	 * The user's remaining limit, exactly as the init reply sends it; validateAmount divides it by
	 * 100 before comparing.
	 */
	private String userLimit;
	/**
	 * Fee rate from the init reply, shown only as money text in feeTextView.
	 */
	private String clearingFeeRate;
	/**
	 * Minimum and maximum per transaction, also in hundredths of the typed unit; both stay null
	 * until an init reply succeeds.
	 */
	private String maxTransAmount;
	private String minTransAmount;
	private BankCardEntity bankCard;
	/**
	 * These default to empty strings, so showBankCardInfo and the request builder never see a null
	 * before a card is loaded.
	 */
	private String orgNo = "";
	private String cardNo = "";
	private String cardSeq = "";
	private String bankName = "";
	private String cardHolder = "";
	/**
	 * Trans type from the init reply, sent back unchanged in the submit packet and in the
	 * encrypted string.
	 */
	private String transType;

	@Override
	protected void installViews() {
		setContentView(R.layout.module_quick_get_activity_module_four);
		// 获取传递参数
		if (getIntent() != null) {
			functionId = getIntent().getStringExtra("fid");
			titleName = getIntent().getStringExtra("fname");
		}

		// 初始化页面控件
		rootScrollView = (ScrollView) findViewById(R.id.root_module_four);
		addBankCardEmptyLayout = (LinearLayout) findViewById(R.id.ll_add_bankcard_module_four_no);
		addBankCardLayout = (LinearLayout) findViewById(R.id.ll_add_bankcard_module_four);
		checkCardLayout = (LinearLayout) findViewById(R.id.ll_check_card_module_four);
		holderNameView = (TextView) findViewById(R.id.tv_name_module_four);
		tipsView = (TextView) findViewById(R.id.tv_quick_get_tips_module_four);
		bankImage = (ImageView) findViewById(R.id.tv_quick_get_bankimage_module_four);
		bankNameView = (TextView) findViewById(R.id.tv_quick_get_bankname_module_four);
		bankNumberView = (TextView) findViewById(R.id.tv_quick_get_banknumber_module_four);
		feeTextView = (TextView) findViewById(R.id.tv_quick_get_tip_de_module_four);
		amountEdit = (EditText) findViewById(R.id.et_amount_module_four);
		submitButton = (Button) findViewById(R.id.btn_quick_get_submit_module_four);

		// Tapping the field opens the custom money keypad instead of editing directly; the current
		// text is handed to it as the starting value.
		amountEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyBoardNew(amountEdit);
				MoneyKeyboardPopup popup = new MoneyKeyboardPopup();
				popup.show(
						mContext,
						rootScrollView,
						amountEdit.getText().toString(),
						new TextTransformer() {

							@Override
							public String convert(String result) {
								amountEdit.setText(result);
								// Keeps amount equal to the shown text; submission reads the
								// text again.
								amount = result;
								return null;
							}
						}, true);
			}
		});

		// 设置监听器
		checkCardLayout.setOnClickListener(this);
		// The empty-card layout opens the add-card screen through onClick; the same layout is made
		// visible when the init reply has no card.
		addBankCardEmptyLayout.setOnClickListener(this);
		// arrowImage is never looked up in the layout
		if (arrowImage != null)
			arrowImage.setOnClickListener(this);

		// Help text is looked up by this class; if there is none, tipsView keeps whatever the
		// layout defines.
		HelpInfoEntity helpInfo = BusinessHelpInfoManager
				.getHelpInfo(QuickCollectionActivity_modulefour_1054.class);
		if (helpInfo != null)
			tipsView.setText(helpInfo.getInfo());
	}

	/**
	 * Runs on every onResume, so after the user binds a card on another screen the card view,
	 * limits and submit behavior are rebuilt from a fresh reply.
	 */
	private void loadQuickReceiveInit() {
		final OutPacketquickReceiveInitEntity outPacketquickReceiveInitEntity = new OutPacketquickReceiveInitEntity();
		outPacketquickReceiveInitEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacketquickReceiveInitEntity.setFid(functionId);
		Requestsecurity requestsecurity = new Requestsecurity();
		String request = PostRequest.getPostString(
				outPacketquickReceiveInitEntity.getFunctionName(),
				requestsecurity, outPacketquickReceiveInitEntity);
		// 发起http请求
		startDoHttp(1,
				Contant.MODULE_USER, request, new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					public void handleResponse(String response) {
						dismissDialog();
						final InPacketquickReceiveInitEntity inPacketquickReceiveInitEntity = (InPacketquickReceiveInitEntity) getInPacketEntity(
								outPacketquickReceiveInitEntity.getFunctionName(),
								response.toString());
						// If praseResult rejects the reply, nothing below runs: the fields keep
						// their previous values and the submit listener is not replaced.
						if (praseResult(inPacketquickReceiveInitEntity)) {
							InPacketquickReceiveInitBody responsebody = inPacketquickReceiveInitEntity.getResponsebody();
							userLimit = responsebody.getUserLimit();
							clearingFeeRate = responsebody.getClearingFeeRate();
							maxTransAmount = responsebody.getMaxTransAmount();
							minTransAmount = responsebody.getMinTransAmount();
							bankCard = responsebody.getBankCard();
							transType = responsebody.getTransType();

							feeTextView.setText(MoneyUtil
									.showMoneyWithPoint(clearingFeeRate)
									.toString() + "元");

							// The submit button's action depends on whether a card is bound: with
							// a card it validates and submits; without one it only offers to bind
							// a card.
							if (bankCard != null) {
								submitButton
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												if (validateAmount()) {
													// The analytics event is sent only when the build
													// enables it, and only after validation passes.
													if (UmengOemUtil.isAddUmeng()) {
														HashMap<String, String> map = new HashMap<String, String>();
														map.put("storeType",
																"秒刷");
														MobclickAgent.onEvent(
																mContext,
																"ChooseStores",
																map);
													}
													submitQuickReceive();
												}
											}
										});
								orgNo = bankCard.getOrgNo();
								cardNo = bankCard.getCardNo();
								cardSeq = bankCard.getCardSeq();
								cardHolder = bankCard.getCardHolder();
								// The card carries no bank name; it is looked up by orgNo in the bank list.
								bankName = BankListEntity.bankNameOf(bankCard.getOrgNo());
								showBankCardInfo();
							} else {
								submitButton
										.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												// Without a bound card, submitting shows a confirm
												// dialog; the right button opens the card screen and
												// the left only closes the dialog.
												dialog = new ConfirmDialog(
														mContext, "提示",
														"请先添加取现储蓄卡", "取消",
														"去绑卡") {
													@Override
													public void rightBtDo() {
														startActivity(new Intent(
																mContext,
																StoreBankCardNoWuKaActivity.class));
													}

													@Override
													public void leftBtDo() {
														dialog.dismiss();
													}
												};
												dialog.show();
											}
										});
								bankImage
										.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.bank_default));
								// Shows the add-card prompt in place of the card details, the
								// reverse of showBankCardInfo.
								addBankCardEmptyLayout.setVisibility(View.VISIBLE);
								addBankCardLayout.setVisibility(View.GONE);
							}
							// The hint shows the minimum amount as money, for example "10.00元起" if
							// showMoneyWithPoint formats 1000 that way.
							amountEdit
									.setHint(MoneyUtil
											.showMoneyWithPoint(minTransAmount)
											+ "元起");
						}
					}
				});
	}

	// 显示快捷提现卡的信息
	protected void showBankCardInfo() {
		addBankCardEmptyLayout.setVisibility(View.GONE);
		addBankCardLayout.setVisibility(View.VISIBLE);
		bankNameView.setText(bankName);
		bankNumberView.setText(cardNo);
		holderNameView.setText(cardHolder);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// Uses the title passed in the "fname" extra; the right "查询" button opens the record list.
		mTitleBar.setTitleText(titleName);
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setRightBtn("查询", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent itemIntent = new Intent(
						QuickCollectionActivity_modulefour_1054.this,
						QuickCollectionRecodeActivity_modulefour.class);
				startActivity(itemIntent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadQuickReceiveInit();
	}

	@Override
	protected void registerEvents() {

	}

	/**
	 * Checks run in this order: empty text, then zero, then the min–max range, then the remaining
	 * limit. For example, with min "1000", max "500000" and userLimit "300000", the allowed range
	 * is 10 to 5000 and the limit is 3000, so 20 passes and 4000 fails the limit check.
	 */
	private boolean validateAmount() {
		if (StringUtil.isEmpty(amountEdit.getText().toString())) {
			CommonUtils.showToast("金额不能为空");
			return false;
		} else if (minTransAmount != null && maxTransAmount != null && userLimit != null) {
			// The text must parse as a decimal; the BigDecimal constructor throws on anything
			// else.
			BigDecimal inputMoney = new BigDecimal(amountEdit.getText()
					.toString());
			BigDecimal minv = new BigDecimal(minTransAmount);
			BigDecimal maxv = new BigDecimal(maxTransAmount);
			BigDecimal userLimits = new BigDecimal(userLimit);
			// compareTo is used instead of equals, so "0", "0.0" and "0.00" all count as zero
			// regardless of scale.
			if (inputMoney.compareTo(new BigDecimal(0)) == 0) {
				CommonUtils.showToast("金额不能为0");
				return false;
			} else if (inputMoney.compareTo(minv
					.divide(new BigDecimal("100"))) < 0
					|| inputMoney.compareTo(maxv.divide(new BigDecimal("100"))) > 0) {
				showDialogTip("请输入"
						+ minv.divide(new BigDecimal("100"))
						+ "~"
						+ maxv.divide(new BigDecimal("100"))
						+ "之间的金额");
				return false;
			} else if (inputMoney.compareTo(userLimits
					.divide(new BigDecimal("100"))) > 0) {
				CommonUtils.showToast("剩余额度不足");
				return false;
			} else {
				return true;
			}
		}
		showDialogTip("秒刷功能暂不可用");
		return false;
	}

	/**
	 * Progress is shown before the request; handleResponse dismisses it first, whatever the reply.
	 */
	private void submitQuickReceive() {
		showProgress(null);
		amount = amountEdit.getText().toString();
		// The protected string joins, with no separators, the login ID, card sequence, converted
		// amount and transType, the same values written into the packet below.
		EncryptResult map = PinManager.getInstance().encryptNoCard(
				ServiceLocator.getConfig().getDataProvider().getLoginID() + cardSeq
						+ MoneyUtil.toRequest(amount).toString() + transType,
				PinManager.getDefaultCheck());

		final OutPacketquickReceiveSubEntity outPacketquickReceiveSubEntity = new OutPacketquickReceiveSubEntity();
		outPacketquickReceiveSubEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacketquickReceiveSubEntity.setWithDrawCardSeq(cardSeq);
		// This uses the amount field, read above from the edit text that validateAmount checked.
		outPacketquickReceiveSubEntity.setTransAmount(MoneyUtil.toRequest(amount)
				.toString());
		outPacketquickReceiveSubEntity.setTransType(transType);
		Requestsecurity requestsecurity = new Requestsecurity(map);
		String request = PostRequest.getPostString(
				outPacketquickReceiveSubEntity.getFunctionName(),
				requestsecurity, outPacketquickReceiveSubEntity);
		startDoHttp(1,
				Contant.MODULE_USER, request, new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					public void handleResponse(String response) {
						dismissDialog();
						LogFactory.d("test1", "response:" + response);
						InPacketquickReceiveSubEntity inPacketquickReceiveSubEntity = (InPacketquickReceiveSubEntity) getInPacketEntity(
								outPacketquickReceiveSubEntity
										.getFunctionName(),
								response.toString());
						if (praseResult(inPacketquickReceiveSubEntity)) {
							// With no response body there is no order number, so the user stays on
							// this screen.
							if (inPacketquickReceiveSubEntity.getResponsebody() != null) {
								String orderNo = inPacketquickReceiveSubEntity
										.getResponsebody().getOrderNo();
								// The checkout screen receives a CheckoutItem of pay type carrying
								// the order number under the "CheckOutDispalyActivity" key.
								startActivity(new Intent(mContext,
										CheckOutDispalyNewActivity.class)
										.putExtra(
												"CheckOutDispalyActivity",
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
		case R.id.ll_add_bankcard_module_four_no:// 添加取现储蓄卡
			startActivity(new Intent(mContext, StoreAddBankCardActivity.class));
			break;
		case R.id.ll_check_card_module_four:// 查看卡片信息
			startActivity(new Intent(mContext, StoreBankCardNoWuKaActivity.class));
			break;
		// Picks the card-list screen by checking whether the IconME function list contains the
		// function id of IconNum1038.
		case R.id.rl_quick_get_banklist:// 选择其他的信用卡
			boolean isNoWuKa = false;
			for (FunctionList item : IconList.getMap().get(
					IconType.IconME.getId())) {
				if (item.getFid().equals(IconNum.IconNum1038.getId())) {
					isNoWuKa = true;
				}
			}
			if (isNoWuKa) {
				startActivity(new Intent(mContext,
						StoreBankCardNewActivitySecond.class));
			} else {
				startActivity(new Intent(mContext,
						StoreBankCardNewActivity.class));
			}
			break;
		}
	}
}
