/*
 * Runs a quick withdrawal onto a linked savings card. Each onResume posts an init request with the
 * fid from the intent, and the response supplies the fee, the amount bounds, the remaining limit,
 * the transaction type and the bound card. The submit button's behaviour is chosen inside that
 * response: with a card it validates the typed amount and posts a submit request, and without one
 * it offers a dialog to bind a card. Amounts are entered through a custom money keyboard popup,
 * not the system keyboard. A successful submit opens the checkout display screen with the returned
 * order number.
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
import java.util.List;

/**
 * Also acts as the click listener for the card layouts, dispatched in onClick.
 */
public class QuickCollectionActivity_modulefour_1057 extends TitleBarActivity implements OnClickListener {

	private RelativeLayout bankListLayout;
	private ImageView actionImage;
	private ImageView bankImage;
	private TextView bankNameText;
	private TextView bankNumberText;
	private TextView tipText;
	private EditText amountEdit;
	private Button submitButton;
	private BankCardEntity bankCard;
	/**
	 * The remaining limit and the min and max amounts arrive as strings from the init response and
	 * stay null until it succeeds; checkAmount divides each by 100 before comparing it with the
	 * typed amount.
	 */
	private String userLimit;
	private String clearingFeeRate;
	private String maxTransAmount;
	private String minTransAmount;
	private ScrollView rootScroll;
	/**
	 * fid is sent in the init request; fname becomes the title bar text.
	 */
	private String fid;
	private String fname;
	/**
	 * The card fields start empty and are overwritten only when the init response carries a card;
	 * cardSeq goes into both the submit request and the encrypted check string.
	 */
	private String orgNo = "";
	private String cardNo = "";
	private String cardSeq = "";
	private String bankName = "";
	private String cardHolder = "";
	/**
	 * Set by the keyboard popup and set again from the edit text at submit.
	 */
	private String amount;
	private RelativeLayout bankLayout;
	/**
	 * Taken from the init response and echoed into the submit request and the encrypted check
	 * string.
	 */
	private String transType;
	private LinearLayout noBankCardLayout;
	private LinearLayout addBankCardLayout;
	private LinearLayout checkCardLayout;
	private TextView holderNameText;
	private TextView tipsText;// tips

	@Override
	protected void installViews() {
		setContentView(R.layout.module_quick_get_activity_module_four);
		// getStringExtra returns null for a missing extra, so fid and fname can stay null and are
		// then used as null by the init request and the title.
		if(getIntent() != null){
			fid = getIntent().getStringExtra("fid");
			fname = getIntent().getStringExtra("fname");
		}
		rootScroll = (ScrollView) findViewById(R.id.root_module_four);
		noBankCardLayout = (LinearLayout) findViewById(R.id.ll_add_bankcard_module_four_no);
		addBankCardLayout = (LinearLayout) findViewById(R.id.ll_add_bankcard_module_four);
		checkCardLayout = (LinearLayout) findViewById(R.id.ll_check_card_module_four);
		holderNameText = (TextView) findViewById(R.id.tv_name_module_four);
		tipsText = (TextView) findViewById(R.id.tv_quick_get_tips_module_four);
		bankImage = (ImageView) findViewById(R.id.tv_quick_get_bankimage_module_four);
		bankNameText = (TextView) findViewById(R.id.tv_quick_get_bankname_module_four);
		bankNumberText = (TextView) findViewById(R.id.tv_quick_get_banknumber_module_four);
		tipText = (TextView) findViewById(R.id.tv_quick_get_tip_de_module_four);
		amountEdit = (EditText) findViewById(R.id.et_amount_module_four);
		submitButton = (Button) findViewById(R.id.btn_quick_get_submit_module_four);

		/**
		 * 设置金额输入框点击
		 */
		amountEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏系统键盘

				hideKeyBoardNew(amountEdit);
				// A new popup is built on each tap and seeded with the current text, so editing
				// continues from the amount already shown.
				MoneyKeyboardPopup popup = new MoneyKeyboardPopup();
				// The keyboard popup writes every change back into the edit text and into the
				// amount field; the submit request reads the edit text again.
				popup.show(mContext, rootScroll, amountEdit.getText().toString(), new TextTransformer() {
					@Override
					public String convert(String text) {
						amountEdit.setText(text);
						amount = text;
						return null;
					}
				}, true);
			}
		});
		// Only these two layouts route to onClick; the submit button gets its listener later, from
		// the init response.
		checkCardLayout.setOnClickListener(this);
		noBankCardLayout.setOnClickListener(this);
		// Help text is looked up by this class; if there is none, the tips view keeps its layout
		// text.
		HelpInfoEntity helpInfo = BusinessHelpInfoManager.getHelpInfo(QuickCollectionActivity_modulefour_1057.class);
		if (helpInfo != null) {
			tipsText.setText(helpInfo.getInfo());
		}
	}

	/**
	 * Posts the init request for this fid; on a parsed success it stores the limits and card and
	 * rebinds the submit button. It runs on every onResume, so returning from a card-binding
	 * screen refreshes the card state.
	 */
	private void loadQuickReceiveInit() {
		OutPacketquickReceiveInitEntity request = new OutPacketquickReceiveInitEntity();
		request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		request.setFid(fid);
		Requestsecurity requestsecurity = new Requestsecurity();
		String postString = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);
		startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String response) {
				dismissDialog();
				InPacketquickReceiveInitEntity inPacketEntity = (InPacketquickReceiveInitEntity) getInPacketEntity(
						request.getFunctionName(), response.toString());
				// praseResult decides success; on failure no field is touched, so earlier values
				// remain, or nulls on the first load.
				if (praseResult(inPacketEntity)) {
					InPacketquickReceiveInitBody responsebody = inPacketEntity.getResponsebody();
					userLimit = responsebody.getUserLimit();

					// 手续费
					clearingFeeRate = responsebody.getClearingFeeRate();
					maxTransAmount = responsebody.getMaxTransAmount();
					minTransAmount = responsebody.getMinTransAmount();
					bankCard = responsebody.getBankCard();
					transType = responsebody.getTransType();
					// The fee rate is formatted by MoneyUtil and shown with a yuan suffix.
					tipText.setText(MoneyUtil.showMoneyWithPoint(clearingFeeRate).toString() + "元");
					// The submit listener is replaced on every successful response, so its branch
					// follows the latest card state.
					if (bankCard != null) {
						submitButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Analytics and submission run only after checkAmount passes.
								if (checkAmount()) {
									if (UmengOemUtil.isAddUmeng()) {
										// 友盟统计次数
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("storeType", "秒刷");
										MobclickAgent.onEvent(mContext, "ChooseStores", map);
									}
									submitQuickReceive();
								}
							}
						});
						orgNo = bankCard.getOrgNo();
						cardNo = bankCard.getCardNo();
						cardSeq = bankCard.getCardSeq();
						// The card carries no bank name; it is looked up by orgNo in the bank list.
						bankName = BankListEntity.bankNameOf(bankCard.getOrgNo());
						cardHolder = bankCard.getCardHolder();

						showBankCard();
					} else {
						// Without a card, submit only opens a dialog whose right button goes to
						// the card-binding screen.
						submitButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog = new ConfirmDialog(mContext, "提示", "请先添加取现储蓄卡", "取消", "去绑卡") {
									@Override
									public void rightBtDo() {
										startActivity(new Intent(mContext, StoreBankCardNoWuKaActivity.class));
									}

									@Override
									public void leftBtDo() {
										dialog.dismiss();
									}
								};
								dialog.show();
							}
						});
						// Resets the bank icon to the default image because no card is bound.
						bankImage.setImageDrawable(getResources().getDrawable(R.drawable.bank_default));
						// 显示无银行卡界面
						noBankCardLayout.setVisibility(View.VISIBLE);
						addBankCardLayout.setVisibility(View.GONE);
					}

					// 输入框提示
					amountEdit.setHint(MoneyUtil.showMoneyWithPoint(minTransAmount) + "元起");
				}
			}
		});
	}

	/**
	 * Swaps the no-card layout for the card layout and fills in the name, number and holder from
	 * the fields set by the init response.
	 */
	protected void showBankCard() {
		noBankCardLayout.setVisibility(View.GONE);
		addBankCardLayout.setVisibility(View.VISIBLE);
		bankNameText.setText(bankName);
		bankNumberText.setText(cardNo);
		holderNameText.setText(cardHolder);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// The right button opens the quick collection record screen.
		mTitleBar.setTitleText(fname);
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setRightBtn("查询", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuickCollectionActivity_modulefour_1057.this,
						QuickCollectionRecodeActivity_modulefour.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the init data each time the screen comes back to the foreground.
		loadQuickReceiveInit();
	}

	/**
	 * 检查金额
	 * 
	 * @return
	 */
	private boolean checkAmount() {
		// The checks run in order: empty text, missing init values, zero, range, remaining limit.
		// The first failure shows a toast or dialog and returns false.
		if (StringUtil.isEmpty(amountEdit.getText().toString())) {
			CommonUtils.showToast("金额不能为空");
			return false;
		} else {
			// A null here means no init response has succeeded yet, so submission is blocked
			// before any of these strings is parsed.
			if (minTransAmount == null || maxTransAmount == null || userLimit == null) {
				showDialogTip("秒刷功能暂不可用");
				return false;
			}

			BigDecimal amount = new BigDecimal(amountEdit.getText().toString());
			BigDecimal minAmount = new BigDecimal(minTransAmount);
			BigDecimal maxAmount = new BigDecimal(maxTransAmount);
			BigDecimal leftMonery = new BigDecimal(userLimit);
			// compareTo ignores scale, so 0, 0.0 and 0.00 all count as zero.
			if (amount.compareTo(new BigDecimal(0)) == 0) {
				CommonUtils.showToast("金额不能为0");
				return false;
			} else {
				// The server bounds are divided by 100 before comparison; for example,
				// minTransAmount 1000 and maxTransAmount 500000 allow 10 to 5000 inclusive, so 20
				// passes.
				if (amount.compareTo(minAmount.divide(new BigDecimal("100"))) >= 0
						&& amount.compareTo(maxAmount.divide(new BigDecimal("100"))) <= 0) {
					// The limit is scaled the same way: userLimit 1500 gives 15, so an amount of
					// 20 is rejected with the insufficient-limit toast while 15 passes.
					if (amount.compareTo(leftMonery.divide(new BigDecimal("100"))) > 0) {
						CommonUtils.showToast("剩余额度不足");
						return false;
					} else {
						return true;
					}
				} else {
					// The dialog shows the scaled bounds, for example 请输入10~5000之间的金额 for the
					// values above.
					showDialogTip("请输入" + minAmount.divide(new BigDecimal("100")) + "~"
							+ maxAmount.divide(new BigDecimal("100")) + "之间的金额");
					return false;
				}

			}
		}
	}

	/**
	 * 提交秒刷提款
	 */
	private void submitQuickReceive() {
		showProgress(null);
		amount = amountEdit.getText().toString();
		// Encrypts the concatenation of login ID, card sequence, request-form amount and
		// transType, which are the same values placed in the request fields below.
		EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(
				ServiceLocator.getConfig().getDataProvider().getLoginID() + cardSeq
						+ MoneyUtil.toRequest(amount).toString() + transType,
				PinManager.getDefaultCheck());
		OutPacketquickReceiveSubEntity request = new OutPacketquickReceiveSubEntity();
		request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		request.setWithDrawCardSeq(cardSeq);
		// Uses the amount field, read above from the edit text that checkAmount validated.
		request.setTransAmount(MoneyUtil.toRequest(amount).toString());
		request.setTransType(transType);
		// The encryption result travels in the security part of the post, unlike the init request,
		// which uses a default-constructed Requestsecurity.
		Requestsecurity requestsecurity = new Requestsecurity(encryptResult);
		String postString = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);
		startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String response) {
				dismissDialog();
				LogFactory.d("test1", "response:" + response);
				InPacketquickReceiveSubEntity inPacketEntity = (InPacketquickReceiveSubEntity) getInPacketEntity(
						request.getFunctionName(), response.toString());
				// On success with a body, the returned order number is passed to the checkout
				// display screen as a pay-type CheckoutItem; a null body leaves the screen
				// unchanged.
				if (praseResult(inPacketEntity)) {
					if (inPacketEntity.getResponsebody() != null) {
						String orderNo = inPacketEntity.getResponsebody().getOrderNo();
						startActivity(new Intent(mContext, CheckOutDispalyNewActivity.class).putExtra(
								"CheckOutDispalyActivity",
								new CheckoutItem(PayType.CheckoutTypePay, orderNo, null)));
					}
				}
			}
		});

	}

	@Override
	protected void registerEvents() {
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; installViews registers only the two card layouts with this
		// listener.
		switch (v.getId()) {

		case R.id.rl_quick_get_banklist:
			boolean boo = false;
			// Scans the IconME function list for an entry whose fid equals IconNum1038's id; if
			// one is found the second card screen opens, otherwise the first.
			List<FunctionList> list = IconList.getMap().get(IconType.IconME.getId());
			for (FunctionList functionList : list) {
				if (functionList.getFid().equals(IconNum.IconNum1038.getId())) {
					boo = true;
				}
			}
			if (boo) {
				startActivity(new Intent(mContext, StoreBankCardNewActivitySecond.class));
			} else {
				startActivity(new Intent(mContext, StoreBankCardNewActivity.class));
			}
			break;

		case R.id.ll_add_bankcard_module_four_no:

			// With no card bound, this layout opens the add-card screen.
			startActivity(new Intent(mContext, StoreAddBankCardActivity.class));
			break;
		case R.id.ll_check_card_module_four:
			// Opens the same card screen as the right button of the no-card dialog.
			startActivity(new Intent(mContext, StoreBankCardNoWuKaActivity.class));
			break;
		default:
			break;
		}
	}
}
