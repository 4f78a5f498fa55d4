/*
 * Lets the user send a group red packet. The user enters an amount per packet, a packet count and
 * a greeting; these are checked against limits fetched from the server, then sent once a payment
 * password is entered. On each resume, loadBonusInit stores the balance, limits and remaining send
 * count in bonusInit, which validateInput needs before it will pass. One shared text watcher keeps
 * the total label at amount times count. Submit runs validateInput, then the password keyboard,
 * whose callback calls sendRedPacket. A separate pair of transfer requests fills the fee fields
 * that refreshFeeTip reads and opens a checkout screen.
 */
package com.gallatix.bank.module.redpacket;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.http.ImageListeners;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetbonusinit.InPacketgetBonusInitBody;
import com.gallatix.bank.entity.transcode.ejyhgetbonusinit.InPacketgetBonusInitEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbonusinit.OutPacketgetBonusInitEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbonussub.InPacketgetBonusSubBody;
import com.gallatix.bank.entity.transcode.ejyhgetbonussub.InPacketgetBonusSubEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbonussub.OutPacketgetBonusSubEntity;
import com.gallatix.bank.entity.transcode.ejyhtransferaccount.Content;
import com.gallatix.bank.entity.transcode.ejyhtransferaccount.GoodsInfo;
import com.gallatix.bank.entity.transcode.ejyhtransferaccount.InPackettransferAccountEntity;
import com.gallatix.bank.entity.transcode.ejyhtransferaccount.OutPackettransferAccountEntity;
import com.gallatix.bank.entity.transcode.ejyhtransferaccountinit.InPackettransferAccountInitBody;
import com.gallatix.bank.entity.transcode.ejyhtransferaccountinit.InPackettransferAccountInitEntity;
import com.gallatix.bank.entity.transcode.ejyhtransferaccountinit.OutPackettransferAccountInitEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.paycheckout.MposPayActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutItem;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.math.BigDecimal;

public class GroupSendRedPacketActivity extends TitleBarActivity {

	private ImageView extraImage;

	/**
	 * Payee and confirmation fields; onActivityResult writes the same selected payee into both.
	 */
	private EditText payeeEdit, payeeConfirmEdit;

	/**
	 * Transfer values that startTransfer reads: payee and both amounts go into the request content
	 * and the encrypted string.
	 */
	private String payee, extraInfo, payeeName, amount, payAmount, notifier;

	private Button submitButton;

	private String goodsId = "";

	/**
	 * Request code that onActivityResult matches to pick up a payee returned from MposPayActivity.
	 */
	private final int payeeRequestCode = 1909;

	/**
	 * Transaction type code sent by both requestTransferInit and startTransfer.
	 */
	private String transType = PayType.DDF17.getCode();

	private TextView feeTipText;// 提示

	/**
	 * Empty until requestTransferInit succeeds; while feeValue is empty, refreshFeeTip fails to
	 * parse it and shows its fallback tip.
	 */
	private String minAmount = "", maxAmount = "", feeValue = "", minFee = "", maxFee = "";// 最小交易手续费、最大交易手续费

	private ImageView secondImage;

	/**
	 * Set from a picked contact: first the display name, then overwritten by any phone number
	 * found for that contact.
	 */
	private String contactPhone = "";

	/**
	 * Null until loadBonusInit gets a successful reply; validateInput returns false while it is
	 * null, so submit does nothing before the limits arrive.
	 */
	private InPacketgetBonusInitBody bonusInit = null;

	private TextView tipsText, acctAmountText, totalAmountText; // 账户余额  // 红包总金额

	private String extraId;

	private EditText remarkEdit, amountEdit, bonusCountEdit;// 祝福语、单个红包金额、红包数量

	/**
	 * Shared by the amount and count fields, so editing either one recomputes the total label.
	 */
	private TextWatcher amountWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// The count field is always read here, even when the change was in the amount field.
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			String str = GroupSendRedPacketActivity.this.bonusCountEdit.getText().toString()
					.trim();
			// A count starting with "0" (for example "05") is cleared. Clearing it fires this
			// watcher again with empty text, which also leaves the total at ￥0.00.
			if (str != null && str.startsWith("0")) {
				GroupSendRedPacketActivity.this.bonusCountEdit.setText("");
				GroupSendRedPacketActivity.this.totalAmountText.setText("￥0.00");
				return;
			}
			// This branch does not return. With one field empty, the parse below throws, the
			// exception is swallowed, and the ￥0.00 set here stays.
			if (ValueUtil
					.isStrEmpty(GroupSendRedPacketActivity.this.bonusCountEdit.getText()
							.toString().trim())
					|| ValueUtil.isStrEmpty(GroupSendRedPacketActivity.this.amountEdit
							.getText().toString().trim())) {
				GroupSendRedPacketActivity.this.totalAmountText.setText("￥0.00");
			}
			// Any text that does not parse as a number is ignored, leaving the previous total
			// label unchanged.
			try {
				Double bonusCount = Double
						.parseDouble(GroupSendRedPacketActivity.this.bonusCountEdit
								.getText().toString());
				Double amount = Double
						.parseDouble(GroupSendRedPacketActivity.this.amountEdit.getText()
								.toString().trim());

				GroupSendRedPacketActivity.this.totalAmountText.setText("￥"
						+ MoneyUtil.showMoneyWithPoint(MoneyUtil.mul(
								bonusCount.doubleValue(),
								amount.doubleValue())));
			} catch (Exception e) {
			}
		}
	};
	private TextView balanceLabel;
	private ScrollView rootScroll;
	ImageView headImage;
	ImageLoader imageLoader;
	RequestQueue requestQueue;

	/**
	 * Reply from the last successful send; its packet code is copied into bonusPwd and passed to
	 * the result screen.
	 */
	private InPacketgetBonusSubBody bonusSubBody = null;
	private String extraValue = "";
	private String bonusPwd = "";

	/**
	 * Builds the Volley queue used for the avatar image; onDestroy stops this same queue.
	 */
	protected void installViews() {
		setContentView(R.layout.group_send_red_packet_new_view);
		headImage = ((ImageView) findViewById(R.id.image_head_portrait_profitback));
		requestQueue = Volley.newRequestQueue(this.mContext);
		imageLoader = new ImageLoader(requestQueue, BankApp.getInstance().getImageCache());
		String headPort = ServiceLocator.getConfig().getDataProvider().getUserHeadUrl();
		// With no avatar URL, the head image keeps its layout default; otherwise the maletwo
		// drawable stands in while loading and on error.
		if (headPort != null) {
			ImageLoader.ImageListener imageLoaderOptions = ImageListeners.get(
					headImage, R.drawable.maletwo,
					R.drawable.maletwo, true);
			imageLoader.get(headPort, imageLoaderOptions);
		}
	}

	protected void registerEvents() {
		tipsText = ((TextView) findViewById(R.id.tips));
		tipsText.setText("");
		acctAmountText = ((TextView) findViewById(R.id.acctAmount));
		totalAmountText = ((TextView) findViewById(R.id.totalAmount));

		remarkEdit = ((EditText) findViewById(R.id.remark));
		amountEdit = ((EditText) findViewById(R.id.amount));
		rootScroll = ((ScrollView) findViewById(R.id.root));
		// The amount field is set up as a money input limited by EditTextUtil with the argument 8,
		// and the count field is limited to 3 characters, so counts stay at three digits or fewer.
		EditTextUtil.setMoneyInputType(amountEdit);
		EditTextUtil.setMoneyWidget(amountEdit, null, 8);
		amountEdit.addTextChangedListener(amountWatcher);
		bonusCountEdit = ((EditText) findViewById(R.id.bonusCount));
		EditTextUtil.controlEditTextInputLength(bonusCountEdit, 3);
		bonusCountEdit.addTextChangedListener(amountWatcher);

		balanceLabel = (TextView) findViewById(R.id.tv_redpacket);
		balanceLabel.setText("您"
				+ mContext
						.getResources()
						.getString(R.string.module_page_wallet_balance_title2)
						.toString() + "为：");

		submitButton = ((Button) findViewById(R.id.submit));
		// The password keyboard opens only after every check in validateInput passes; each failing
		// check shows its own toast, except when bonusInit is still null.
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (GroupSendRedPacketActivity.this.validateInput())
					GroupSendRedPacketActivity.this.showPasswordDialog();
			}
		});
		// While the field has focus its hint is moved into the view tag and cleared; on losing
		// focus it is put back from the tag. This relies on focus being gained before it is lost,
		// so the tag already holds the hint.
		amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				if (!hasFocus) {
					editText.setHint(editText.getTag().toString());
				} else {
					String hintStr = editText.getHint().toString();
					editText.setTag(hintStr);
					editText.setHint("");
				}
			}
		});

		// Same hint handling as the amount field, keeping each field's hint in its own tag.
		bonusCountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editText = (EditText) v;
				if (!hasFocus) {
					editText.setHint(editText.getTag().toString());
				} else {
					String hintStr = editText.getHint().toString();
					editText.setTag(hintStr);
					editText.setHint("");
				}
			}
		});
	}

	/**
	 * Builds the fee tip. The amount is taxed at the feeValue ratio through
	 * MoneyUtil.toGetAftTaxMoney, that result is held between minFee and maxFee, and the
	 * difference between the request amount and that value is shown with surrounding text. Any
	 * failure, such as empty fee fields or an empty amount, shows the tip16 string instead.
	 */
	protected void refreshFeeTip() {
		try {
			BigDecimal ratio = new BigDecimal(this.feeValue);
			BigDecimal aftamount = MoneyUtil.toGetAftTaxMoney(new BigDecimal(
					this.amountEdit.getText().toString()), ratio);
			Double aftaxAmount = Double.parseDouble(aftamount.toString());
			Double minAmount = Double
					.parseDouble(MoneyUtil.showMoneyWithPoint(this.minFee));
			Double maxAmount = Double
					.parseDouble(MoneyUtil.showMoneyWithPoint(this.maxFee));
			// clamp the fee between the minimum and maximum fee
			if (aftaxAmount.doubleValue() < minAmount.doubleValue()) {
				aftaxAmount = minAmount;
			} else if (aftaxAmount.doubleValue() > maxAmount.doubleValue()) {
				aftaxAmount = maxAmount;
			}

			// aftamount is reused here for the request form of the entered amount, not the taxed
			// value.
			aftamount = MoneyUtil.toRequest(this.amountEdit.getText().toString());
			Double amount = Double.parseDouble(MoneyUtil
					.showMoneyWithPoint(aftamount.toString()));
			Double feedifference = Double.valueOf(amount.doubleValue()
					- aftaxAmount.doubleValue());
			this.feeTipText.setText(getResources().getString(
					R.string.string_increament_tip17)
					+ MoneyUtil.getString2pointByDouble(feedifference)
					+ getResources().getString(
							R.string.module_wallet_get_money_company));
		} catch (Exception e) {
			e.printStackTrace();
			this.feeTipText.setText(getResources().getString(
					R.string.string_increament_tip16));
		}
	}

	protected void initTitleBar() {
		super.initTitleBar();
		this.mTitleBar.setTitleText("群发红包");
		this.mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		this.mTitleBar.getmActionBar().setBackgroundColor(
				getResources().getColor(R.color.lightred));
	}

	/**
	 * Only RESULT_OK results are handled here; every result, handled or not, is then passed to
	 * super.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result goes straight to super.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			default:
				break;
			case payeeRequestCode:
				if (data != null) {
					// The payee comes back in an extra keyed by MposPayActivity's simple class
					// name.
					this.payee = data.getStringExtra(MposPayActivity.class
							.getSimpleName());
					this.payeeEdit.setText(this.payee);
					this.payeeConfirmEdit.setText(this.payee);
				}
				break;
			// Contact pick: the first row of the returned contact gives the display name and ID,
			// then that contact's phone rows are queried by ID.
			case 0:// 选择我自己的联系人回来
				if (resultCode == RESULT_OK) {
					ContentResolver contentResolver = this
							.getContentResolver();
					Cursor cursor = managedQuery(data.getData(), null, null, null,
							null);
					cursor.moveToFirst();
					this.contactPhone = cursor.getString(cursor
							.getColumnIndex("display_name"));
					String contactId = cursor.getString(cursor
							.getColumnIndex("_id"));
					Cursor phone = contentResolver
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									"contact_id = ?", new String[] { contactId }, null);
					// Each phone row overwrites contactPhone, so the last number returned wins,
					// with dashes and spaces removed. A contact with no phone rows leaves the
					// display name in contactPhone.
					while (phone.moveToNext()) {
						String strPhoneNumber = phone.getString(phone
								.getColumnIndex("data1"));
						this.contactPhone = strPhoneNumber.replaceAll("-", "").replaceAll(
								" ", "");
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: remaining send count, empty
	 * amount, count and greeting, amount per packet against bonusLimit, count against the allowed
	 * bonusCount, total against account balance, then total against the minimum amount.
	 */
	private boolean validateInput() {
		if (bonusInit == null) {
			return false;
		}
		// getRestLimitTimes must hold an integer string; a value of zero blocks sending.
		if (Integer.parseInt(bonusInit.getRestLimitTimes()) == 0) {
			CommonUtils.showToast("红包剩余次数为0");
			return false;
		}
		double totalAmount = 0.0;
		String str = this.amountEdit.getText().toString().trim();
		if (ValueUtil.isStrEmpty(str)) {
			CommonUtils.showToast("请输入单个红包金额");
			return false;
		}
		str = this.bonusCountEdit.getText().toString().trim();
		if (ValueUtil.isStrEmpty(str)) {
			CommonUtils.showToast("请输入红包数量");
			return false;
		}
		str = this.remarkEdit.getText().toString().trim();
		if (ValueUtil.isStrEmpty(str)) {
			CommonUtils.showToast("请输入红包祝福语");
			return false;
		}

		MoneyUtil.toRequest(
				this.amountEdit.getText().toString().trim()).toString();
		BigDecimal requestAmount = new BigDecimal(Double.parseDouble(this.amountEdit
				.getText().toString().trim()));

		BigDecimal moneyAmount = new BigDecimal(
				Double.parseDouble(MoneyUtil.showMoneyWithPoint(bonusInit
						.getBonusLimit())));

		// The limit check rejects only an amount strictly above bonusLimit; an amount equal to the
		// limit passes.
		if (isLessThan(moneyAmount, requestAmount)) {

			CommonUtils.showToast("红包金额不能大于"
					+ MoneyUtil.showMoneyWithPoint(bonusInit.getBonusLimit()));
			return false;
		}

		// The count is compared as an integer; a count equal to the allowed bonusCount passes.
		if (Integer.parseInt(this.bonusCountEdit.getText().toString().trim()) > Integer
				.parseInt(bonusInit
						.getBonusCount())) {
			CommonUtils.showToast("红包个数不能大于" + bonusInit.getBonusCount());
			return false;
		}
		// 账户余额判断
		Double bonusCount = Double
				.parseDouble(this.bonusCountEdit.getText().toString());
		Double amount = Double.parseDouble(this.amountEdit
				.getText().toString().trim());

		String totalText = MoneyUtil.mul(bonusCount.doubleValue(),
				amount.doubleValue()).toString();
		totalText = MoneyUtil.showMoneyWithPoint(totalText);
		totalAmount = Double.parseDouble(totalText);

		// The total is rounded through showMoneyWithPoint before comparison, so the balance and
		// minimum checks use the displayed two-decimal total.
		BigDecimal totalMoney = new BigDecimal(totalAmount);
		if (isLessThan(new BigDecimal(Double.parseDouble(MoneyUtil
				.showMoneyWithPoint(bonusInit.getAcctAmount()))), totalMoney)) {
			CommonUtils.showToast("账户余额不足");
			return false;
		}
		Double dAmount = Double.parseDouble(MoneyUtil
				.showMoneyWithPoint(bonusInit.getMinAmount()));
		BigDecimal minBigDemical = new BigDecimal(dAmount.doubleValue());
		// A total below the minimum fails; a total exactly equal to it passes.
		if (isLessThan(totalMoney, minBigDemical)) {
			CommonUtils.showToast("交易金额不能低于"
					+ MoneyUtil.showMoneyWithPoint(bonusInit.getMinAmount()) + "元");
			return false;
		}

		return true;
	}

	/**
	 * Reloads the bonus data on every resume, so the balance and limits are refetched after
	 * returning from the result screen.
	 */
	protected void onResume() {
		super.onResume();

		loadBonusInit();
	}

	protected void onDestroy() {
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * Fetches fee settings for transType. A successful reply stores minAmount, maxAmount,
	 * feeValue, minFee and maxFee for refreshFeeTip and puts the minimum amount into the amount
	 * hint. Any server tip replaces the tips text.
	 */
	public void requestTransferInit() {
		final OutPackettransferAccountInitEntity request = new OutPackettransferAccountInitEntity();
		request.setLoginID(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		request.setTransType(this.transType);
		Requestsecurity security = new Requestsecurity();
		String data = PostRequest.getPostString(request.getFunctionName(),
				security, request);
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, data,
				new Response.Listener() {
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					public void handleResponse(String response) {

						GroupSendRedPacketActivity.this.dismissDialog();
						LogFactory.d("test", "response" + response);

						InPackettransferAccountInitEntity inPacketEntity = (InPackettransferAccountInitEntity) GroupSendRedPacketActivity.this
								.getInPacketEntity(request.getFunctionName(),
										response.toString());
						new Gson();
						if (GroupSendRedPacketActivity.this
								.praseResult(inPacketEntity)) {
							String tip = inPacketEntity.getResponsebody()
									.getTips();
							InPackettransferAccountInitBody body = inPacketEntity
									.getResponsebody();
							GroupSendRedPacketActivity.this.minAmount = body
									.getMinAmount();
							GroupSendRedPacketActivity.this.maxAmount = body
									.getMaxAmount();

							GroupSendRedPacketActivity.this.feeValue = body
									.getFeeValue();
							GroupSendRedPacketActivity.this.minFee = body
									.getMinFee();
							GroupSendRedPacketActivity.this.maxFee = body
									.getMaxFee();

							String hint = MoneyUtil
									.showMoneyWithPoint(GroupSendRedPacketActivity.this.minAmount)
									+ ValueUtil
											.getString(R.string.string_increament_tip19);
							// Sets the hint directly; if the field has focus at that moment, the
							// hint saved in its tag is the earlier one and is restored on blur.
							GroupSendRedPacketActivity.this.amountEdit.setHint(hint);
							if (!ValueUtil.isStrEmpty(tip))
								GroupSendRedPacketActivity.this.tipsText.setText(tip);
						}
					}
				});
	}

	/**
	 * Encrypts login ID, payee and the request form of payAmount joined as one string under the
	 * default check value, then sends the pin block and random value as request security. The
	 * content carries payer, payee, both amounts, type and notifier, plus a one-item goods list
	 * holding goodsId.
	 */
	protected void startTransfer() {
		final OutPackettransferAccountEntity request = new OutPackettransferAccountEntity();

		EncryptResult result = PinManager
				.getInstance()
				.encryptNoCard(
						ServiceLocator.getConfig().getDataProvider()
								.getLoginID()
								+ this.payee
								+ MoneyUtil.toRequest(this.payAmount).toString(),
						PinManager.getDefaultCheck());

		Content content = new Content();
		content.setPayer(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		content.setPayee(this.payee);
		content.setPayeeName(this.payeeName);
		content.setAmount(MoneyUtil.toRequest(this.amount).toString());
		content.setPayAmount(MoneyUtil.toRequest(this.payAmount).toString());
		content.setTransType(this.transType);
		content.setNotifier(this.notifier);
		request.setContent(content);

		request.setContent(content);
		GoodsInfo goodsInfo = new GoodsInfo();
		goodsInfo.setGoodsId(this.goodsId);
		GoodsInfo[] goodsInfos = new GoodsInfo[1];
		goodsInfos[0] = goodsInfo;
		request.setGoodsList(goodsInfos);

		Requestsecurity security = new Requestsecurity();
		security.setData(result.getPinBlock());
		security.setRandom(result.getRandom());
		String data = PostRequest.getPostString(request.getFunctionName(),
				security, request);
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, data,
				new Response.Listener() {
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					public void handleResponse(String response) {

						GroupSendRedPacketActivity.this.dismissDialog();
						LogFactory.d("test", "response" + response);
						InPackettransferAccountEntity inPacketEntity = (InPackettransferAccountEntity) GroupSendRedPacketActivity.this
								.getInPacketEntity(request.getFunctionName(),
										response.toString());
						new Gson();
						if (GroupSendRedPacketActivity.this
								.praseResult(inPacketEntity)) {
							String billno = inPacketEntity.getResponsebody()
									.getBillNo();
							inPacketEntity.getResponsebody()
									.getOrderNo();
							GroupSendRedPacketActivity.this
									.startActivity(new Intent(
											GroupSendRedPacketActivity.this.mContext,
											CheckOutDispalyNewActivity.class)
													.putExtra(
													"CheckOutDispalyActivity",
													new CheckoutItem(
															PayType.CheckoutTypePay,
															billno, billno)));
						}
					}
				});
	}

	/**
	 * Returns true only when a is strictly less than b; equal or greater returns false. For
	 * example, comparing a balance of 10 with a total of 10 gives false, so the balance check
	 * passes.
	 */
	public Boolean isLessThan(BigDecimal a, BigDecimal b) {
		if (a.compareTo(b) < 0)
			return Boolean.valueOf(true);
		if (a.compareTo(b) == 0)
			return Boolean.valueOf(false);
		if (a.compareTo(b) > 0)
			return Boolean.valueOf(false);
		return Boolean.valueOf(false);
	}

	/**
	 * Requests bonus data for bonus type "10", the same type sendRedPacket sends. A successful
	 * non-null body replaces bonusInit and refreshes the balance and tips labels; a failed reply
	 * keeps the previous bonusInit.
	 */
	private void loadBonusInit() {
		showProgress(null);
		final OutPacketgetBonusInitEntity request = new OutPacketgetBonusInitEntity();
		request.setLoginID(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		request.setBonusType("10");
		Requestsecurity security = new Requestsecurity();

		String postString = PostRequest.getPostString(request.getFunctionName(),
				security, request);
		startDoHttp(1, Contant.MODULE_USER, postString,
				new Response.Listener() {
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					public void handleResponse(String response) {
						GroupSendRedPacketActivity.this.dismissDialog();

						LogFactory.d("test1", "response:"
								+ response);
						InPacketgetBonusInitEntity inPacketEntity = (InPacketgetBonusInitEntity) GroupSendRedPacketActivity.this
								.getInPacketEntity(request.getFunctionName(),
										response.toString());
						if (GroupSendRedPacketActivity.this
								.praseResult(inPacketEntity)) {
							GroupSendRedPacketActivity.this.bonusInit = inPacketEntity
									.getResponsebody();
							if (GroupSendRedPacketActivity.this.bonusInit != null)
								GroupSendRedPacketActivity.this
										.showBonusInit(GroupSendRedPacketActivity.this.bonusInit);
						}
					}
				});
	}

	/**
	 * Shows the account balance in yuan and the server tips; the limits stay in bonusInit for
	 * validateInput.
	 */
	private void showBonusInit(InPacketgetBonusInitBody body) {
		acctAmountText.setText(MoneyUtil
				.showMoneyWithPoint(body.getAcctAmount())
				+ "元");
		tipsText.setText(body.getTips());
	}

	private void showPasswordDialog() {
		showPassKeyBorad(new PasswordConfirmListener());
	}

	/**
	 * Signs login ID, the request form of the per-packet amount, the count text, MoneyUtil.mul of
	 * count and amount, and bonus type "10", concatenated in that order and encrypted with the
	 * given password. The same amount, count, total and type go into the request fields, with the
	 * pin block as both the pay password and the security data.
	 */
	private void sendRedPacket(final String dialogPassword) {
		showProgress(null);
		final OutPacketgetBonusSubEntity request = new OutPacketgetBonusSubEntity();
		Double bonusCount = Double
				.parseDouble(GroupSendRedPacketActivity.this.bonusCountEdit.getText()
						.toString());
		Double amount = Double
				.parseDouble(GroupSendRedPacketActivity.this.amountEdit.getText()
						.toString().trim());
		String strSignSource = ServiceLocator.getConfig().getDataProvider()
				.getLoginID()
				+ MoneyUtil.toRequest(
						GroupSendRedPacketActivity.this.amountEdit.getText().toString()
								.trim()).toString()
				+ GroupSendRedPacketActivity.this.bonusCountEdit.getText().toString().trim()
				+ MoneyUtil.mul(bonusCount.doubleValue(), amount.doubleValue())
				+ "10";

		EncryptResult result = PinManager.getInstance().encryptNoCard(strSignSource,
				dialogPassword);
		// If encryption returns null, the progress dialog is closed and an error toast is shown;
		// no request is sent.
		if (result == null) {
			dismissDialog();
			CommonUtils.showToast(ValueUtil
					.getString(R.string.string_account_pay_data_error));
			return;
		}
		request.setLoginID(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());// 用户ID登
		request.setAmount(MoneyUtil.toRequest(
				GroupSendRedPacketActivity.this.amountEdit.getText().toString().trim())
				.toString());// 金额
		request.setBonusCount(GroupSendRedPacketActivity.this.bonusCountEdit.getText()
				.toString().trim());// 红包个数
		request.setTotalAmount(MoneyUtil.mul(bonusCount.doubleValue(),
				amount.doubleValue()));// 总交易金额
		request.setRemark(GroupSendRedPacketActivity.this.remarkEdit.getText()
				.toString().trim());// 红包祝福语
		request.setBonusType("10");// 红包类型
		request.setPayPwd(result.getPinBlock());

		Requestsecurity security = new Requestsecurity();
		security.setData(result.getPinBlock());
		security.setRandom(result.getRandom());

		String postString = PostRequest.getPostString(request.getFunctionName(),
				security, request);
		startDoHttp(1, Contant.MODULE_USER, postString,
				new Response.Listener() {
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					public void handleResponse(String response) {
						GroupSendRedPacketActivity.this.dismissDialog();
						InPacketgetBonusSubEntity inPacketEntity = (InPacketgetBonusSubEntity) GroupSendRedPacketActivity.this
								.getInPacketEntity(request.getFunctionName(),
										response.toString());
						if (GroupSendRedPacketActivity.this
								.praseResult(inPacketEntity)) {
							GroupSendRedPacketActivity.this.bonusSubBody = inPacketEntity
									.getResponsebody();
							// Only a non-null reply body opens the result screen, with the packet
							// code, valid time and trimmed greeting as extras.
							if (GroupSendRedPacketActivity.this.bonusSubBody != null) {
								String pwdWithString = "口令："
										+ GroupSendRedPacketActivity.this.bonusSubBody
												.getBonusPwd();

								GroupSendRedPacketActivity.this.bonusPwd = GroupSendRedPacketActivity.this.bonusSubBody
										.getBonusPwd();
								String endDate = "";
								// Any exception from reading the valid time leaves endDate empty,
								// so the result screen still opens.
								try {
									endDate = GroupSendRedPacketActivity.this.bonusSubBody
											.getValidTime();
								} catch (Exception e) {
								}
								GroupSendRedPacketActivity.this
										.startActivity(new Intent(
												GroupSendRedPacketActivity.this.mContext,
												GroupSendRedPacketResultActivity.class)
														.putExtra("bonusPwd",
														GroupSendRedPacketActivity.this.bonusPwd)
														.putExtra("validTime",
																endDate)
														.putExtra(
																"remark",
																GroupSendRedPacketActivity.this.remarkEdit
																		.getText()
																		.toString()
																		.trim()));
							}
						}
					}
				});
	}

	/**
	 * Password keyboard callback that starts the send.
	 */
	private class PasswordConfirmListener implements
			TitleBarActivity.PasswordCallback {

		public PasswordConfirmListener() {
		}

		@Override
		public void okClick(String dialogPassword) {
			// The password sent is the current text of pdView's edit field.
			sendRedPacket(pdView.getEditText().getText().toString());
		}
	}
}
