/*
 * Drives a credit-card repayment screen. It shows the card described by the intent extras and
 * fetches the repayment types from the server on every resume. The user enters an amount for a
 * same-day ("00") or next-day ("10") option. Each amount edit re-runs both fee calculations, which
 * clamp a ratio-based fee between a minimum and a maximum and show amount plus fee as the total.
 * Submitting takes the chosen panel's amount and total, encrypts a string built from them, posts
 * it, and on success opens the checkout display with the returned bill number. The two
 * RepayTypeListBean fields filled from the init response are the shared state the fee methods
 * read.
 */
package com.gallatix.bank.module.creditcardrepayment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhcreditrepayinit.InPacketcreditRepayInitBody;
import com.gallatix.bank.entity.transcode.ejyhcreditrepayinit.InPacketcreditRepayInitEntity;
import com.gallatix.bank.entity.transcode.ejyhcreditrepayinit.OutPacketcreditRepayInitEntity;
import com.gallatix.bank.entity.transcode.ejyhcreditrepayinit.RepayTypeListBean;
import com.gallatix.bank.entity.transcode.ejyhcreditrepaysub.InPacketcreditRepaySubEntity;
import com.gallatix.bank.entity.transcode.ejyhcreditrepaysub.OutPacketcreditRepaySubEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.BankListBean;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutItem;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.module.wallet.MoneyKeyboardPopup;
import com.gallatix.bank.module.wallet.TextTransformer;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.widget.entity.BankListEntity;
import com.gallatix.bank.widget.view.RadioCheckTextSmallView;
import com.gallatix.bank.widget.view.RadioCheckTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CreditCardRepayActivity extends TitleBarActivity implements RadioCheckTextView.RadioCheckTextViewChangeListener {
	private Button submitButton;

	TextView bankNameView;
	TextView cardTypeView;
	TextView cardUserNameView;
	TextView cardNumberView;
	/**
	 * Card details read from the intent extras in installViews. They start as empty strings, and
	 * an absent key leaves the matching field null. cardSeq and orgNo drive the server requests
	 * and the bank lookup.
	 */
	String cardType = "", cardNumber = "", cardName = "", cardSeq = "", orgNo = "";
	private RadioCheckTextSmallView defaultCardView;
	private SimpleDraweeView bankLogoView;
	private RadioCheckTextView noPayRadio;
	private RadioCheckTextView havePayRadio;

	/**
	 * Local codes for the radio selection only. They differ from the server pay-type strings "00"
	 * and "10" used in requests. softPayment is also the first argument to both startDoHttp calls.
	 */
	private final int softPayment = 1;// 当日到
	private final int realPayment = 2;// 次日到
	/**
	 * Zero means no radio choice has been recorded yet. selectRepayType overwrites it with
	 * softPayment or realPayment.
	 */
	private int selectedType = 0;
	private boolean initialSelection = true;

	private Button submitButton01;
	private Button submitButton02;
	private TextView repayAmountView;
	private TextView repayAmountView01;// 金额
	private TextView feeView01;// 手续费
	private TextView tipsView01;// 提示信息
	private TextView totalView01;// 总计

	private TextView repayAmountView02;// 金额
	private TextView feeView02;// 手续费
	private TextView tipsView02;// 提示信息
	private TextView totalView02;// 总计
	private TextView amountView01;
	private TextView amountView02;
	private ScrollView rootScrollView;
	/**
	 * Filled by the init response: the entry with pay type "00" goes to the same-day field and any
	 * other entry to the next-day field. A field stays null while the server does not offer that
	 * type. Both fee refresh methods dereference them.
	 */
	private RepayTypeListBean sameDayRepayType = null;
	private RepayTypeListBean nextDayRepayType = null;
	private LinearLayout detailLayout01;
	private LinearLayout detailLayout02;
	/**
	 * Minimum repayment amounts, already formatted by MoneyUtil.showMoneyWithPoint, used to build
	 * the "元起还" hints on the amount fields.
	 */
	private String sameDayMinCash;
	private String nextDayMinCash;
	private LinearLayout actionBarLayout;
	/**
	 * Body of the most recent init response.
	 */
	private InPacketcreditRepayInitBody initBody;
	private LinearLayout bodyLayout;

	@Override
	protected void installViews() {
		setContentView(R.layout.module_credit_card_repay);
		// If getExtras() returns null, the NullPointerException is swallowed and the card fields
		// keep whatever they held, the empty defaults at first.
		try {
			cardType = (String) getIntent().getExtras().get("cardType");
			cardNumber = (String) getIntent().getExtras().get("cardNumber");
			cardName = (String) getIntent().getExtras().get("cardName");
			orgNo = (String) getIntent().getExtras().get("orgNo");
			cardSeq = (String) getIntent().getExtras().get("cardSeq");
		} catch (Exception e) {
			;
		}
		actionBarLayout = (LinearLayout) findViewById(R.id.actionbar);
		bodyLayout = (LinearLayout) findViewById(R.id.body_02);
		bodyLayout.setVisibility(View.GONE);
		actionBarLayout.setVisibility(View.GONE);
		defaultCardView = (RadioCheckTextSmallView) findViewById(R.id.bank_card_adapter_item_bank_card_ifdefault);
		bankLogoView = (SimpleDraweeView) findViewById(R.id.bank_card_adapter_item_image);
		bankNameView = (TextView) findViewById(R.id.bank_card_adapter_item_bank_name);
		cardTypeView = (TextView) findViewById(R.id.bank_card_adapter_item_bank_card_type);
		cardUserNameView = (TextView) findViewById(R.id.bank_card_adapter_item_bank_card_user_name);
		cardNumberView = (TextView) findViewById(R.id.bank_card_adapter_item_bank_card_number);
		// Finds the bank whose orgNo matches the card's. If none matches, the fresh BankListBean
		// is used, so its name and logo stay unset and the packaged image below is shown.
		List<BankListBean> bankLists = BankListEntity.getBankList();
		BankListBean bankListBean = new BankListBean();
		for (BankListBean bankList : bankLists) {
			if (bankList.getOrgNo().equals(orgNo)) {
				bankListBean = bankList;
				break;
			}
		}
		if (bankListBean.getBankLogo() == null || bankListBean.getBankLogo().equals("")) {
			bankLogoView.setImageURI(Uri.parse(
					"res://" + BankApp.getInstance().getApplicationInfo().packageName + "/2131165374"));
		} else {
			Uri uri = Uri.parse(bankListBean.getBankLogo());
			bankLogoView.setImageURI(uri);
		}
		bankNameView.setText(bankListBean.getBankName());
		// Card type "02" is labelled credit card and "01" debit card. Any other value leaves the
		// view's layout text in place.
		if ("02".equals(cardType)) {
			cardTypeView.setText("信用卡");
		} else if ("01".equals(cardType)) {
			cardTypeView.setText("借记卡");
		}
		cardUserNameView.setText(cardName);
		cardNumberView.setText(cardNumber);

		noPayRadio = (RadioCheckTextView) findViewById(R.id.rct_wallet_bill_no_pay);
		havePayRadio = (RadioCheckTextView) findViewById(R.id.rct_wallet_bill_have_pay);
		try {

			// Radio labels stay blank until the init response supplies the pay-type descriptions,
			// and only then when both types are offered.
			noPayRadio.setTextView("");
			havePayRadio.setTextView("");
		} catch (Exception e) {
			;
		}
		// Both radios go into one list handed to noPayRadio as its group. Both report to this
		// activity, so valueChange sees a change on either.
		List<RadioCheckTextView> radios = new ArrayList<RadioCheckTextView>();
		radios.add(noPayRadio);
		radios.add(havePayRadio);

		noPayRadio.setGroup(radios);
		noPayRadio.setOnchange(this);
		havePayRadio.setOnchange(this);

		repayAmountView = (TextView) findViewById(R.id.repayamount);
		rootScrollView = (ScrollView) findViewById(R.id.root);
		// The top-level amount field only updates its own text. The two refresh calls read
		// repayAmountView01 and repayAmountView02, not this view.
		repayAmountView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoneyKeyboardPopup trigger = new MoneyKeyboardPopup();
				// The money keyboard opens anchored on the scroll view, prefilled with the current
				// text. convert receives the entered value, writes it back and recomputes both
				// panels; its null return value is not used here.
				trigger.show(mContext, rootScrollView, repayAmountView.getText().toString(), new TextTransformer() {
					@Override
					public String convert(String from) {
						repayAmountView.setText(from);
						refreshSameDayFee();
						refreshNextDayFee();
						return null;
					}
				}, true);
			}
		});

		detailLayout01 = (LinearLayout) findViewById(R.id.detail01);
		detailLayout01.setVisibility(View.GONE);
		// Panel 1 (same-day) starts hidden with zero amount, fee and total until the init response
		// and a first amount entry fill it.
		amountView01 = (TextView) findViewById(R.id.amount01);
		amountView01.setText("0.00");
		feeView01 = (TextView) findViewById(R.id.amountfee01);
		feeView01.setText("手续费：0.00元");
		totalView01 = (TextView) findViewById(R.id.mountTotal01);
		totalView01.setText("0.00");
		repayAmountView01 = (TextView) findViewById(R.id.repayamount01);
		repayAmountView01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoneyKeyboardPopup trigger = new MoneyKeyboardPopup();
				trigger.show(mContext, rootScrollView, repayAmountView01.getText().toString(), new TextTransformer() {
					@Override
					public String convert(String from) {
						repayAmountView01.setText(from);
						refreshSameDayFee();
						refreshNextDayFee();
						return null;
					}
				}, true);
			}
		});
		tipsView01 = (TextView) findViewById(R.id.tips01);
		tipsView01.setText("");
		submitButton01 = (Button) findViewById(R.id.submit01);
		// Panel 1 submits with server pay type "00", so submitRepay reads repayAmountView01 and
		// totalView01.
		submitButton01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitRepay("00");
			}
		});

		// Panel 2 (next-day) mirrors panel 1 with its own views.
		detailLayout02 = (LinearLayout) findViewById(R.id.detail02);
		detailLayout02.setVisibility(View.GONE);
		amountView02 = (TextView) findViewById(R.id.amount02);
		amountView02.setText("0.00");
		feeView02 = (TextView) findViewById(R.id.amountfee02);
		feeView02.setText("手续费：0.00元");
		totalView02 = (TextView) findViewById(R.id.mountTotal02);
		totalView02.setText("0.00");
		tipsView02 = (TextView) findViewById(R.id.tips02);
		tipsView02.setText("");

		repayAmountView02 = (TextView) findViewById(R.id.repayamount02);
		repayAmountView02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoneyKeyboardPopup trigger = new MoneyKeyboardPopup();
				trigger.show(mContext, rootScrollView, repayAmountView02.getText().toString(), new TextTransformer() {
					@Override
					public String convert(String from) {
						repayAmountView02.setText(from);
						refreshSameDayFee();
						refreshNextDayFee();
						return null;
					}
				}, true);
			}
		});
		submitButton02 = (Button) findViewById(R.id.submit02);
		// Panel 2 submits with server pay type "10", so submitRepay reads repayAmountView02 and
		// totalView02.
		submitButton02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitRepay("10");
			}
		});
		detailLayout02.setVisibility(View.GONE);
		// The same-day option starts checked.
		noPayRadio.setChecked(true);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// Shows the first two title-bar buttons and hides the third.
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText("信用卡还款");
	}

	@Override
	protected void registerEvents() {
		submitButton = (Button) findViewById(R.id.submit);
		// This button only shows a toast. Real submission goes through submit01 and submit02.
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.showToast("接口开发中...");
			}
		});
	}

	// 选择立即还款 后到还款
	@Override
	public void valueChange(RadioCheckTextView v) {
		// Maps the changed radio's view id to a local repayment code. Unknown ids are ignored.
		switch (v.getId()) {
			case R.id.rct_wallet_bill_no_pay:
				selectRepayType(softPayment);
				break;
			case R.id.rct_wallet_bill_have_pay:
				selectRepayType(realPayment);
				break;
			default:
				break;
		}
	}

	/**
	 * Records the chosen code and shows only that option's detail panel. Any code other than
	 * softPayment shows panel 2.
	 */
	private void selectRepayType(int repaymentType) {
		if (selectedType != repaymentType) {
			initialSelection = false;
			selectedType = repaymentType;
		}
		if (initialSelection) {
		} else {
		}
		if (repaymentType == softPayment) {
			detailLayout01.setVisibility(View.VISIBLE);
			detailLayout02.setVisibility(View.GONE);
		} else {
			detailLayout01.setVisibility(View.GONE);
			detailLayout02.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The init request is sent on every resume, including when returning from checkout, so
		// tips, hints and panel visibility follow the latest server data.
		loadRepayInit();
	}

	/**
	 * payType must be "00" or "10". Any other value leaves the amount empty, so the method stops
	 * at the empty-amount toast.
	 */
	private void submitRepay(String payType) {
		String repaymentAmountStr = "";
		if ("00".equals(payType)) {
			repaymentAmountStr = repayAmountView01.getText().toString().trim();
		} else if ("10".equals(payType)) {
			repaymentAmountStr = repayAmountView02.getText().toString().trim();
		}
		// An empty amount stops here with a toast and sends no request.
		if (ValueUtil.isStrEmpty(repaymentAmountStr)) {
			CommonUtils.showToast("请输入还款金额");
			return;
		}

		dismissDialog();
		showProgress(null);
		String feeTotal01 = totalView01.getText().toString();
		String feeTotal02 = totalView02.getText().toString();
		OutPacketcreditRepaySubEntity request = new OutPacketcreditRepaySubEntity();
		request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		request.setCardSeq(cardSeq);
		request.setAmount(MoneyUtil.toRequest(repaymentAmountStr).toString());
		request.setPayType(payType);
		// desString and appAmount take the total shown in the chosen panel, which is amount plus
		// clamped fee. The totalView01 default is replaced whenever payType is "10".
		String desString = MoneyUtil.toRequest(feeTotal01).toString();
		if ("00".equals(payType)) {
			request.setAppAmount(MoneyUtil.toRequest(feeTotal01).toString());
			desString = MoneyUtil.toRequest(feeTotal01).toString();
		} else if ("10".equals(payType)) {
			request.setAppAmount(MoneyUtil.toRequest(feeTotal02).toString());
			desString = MoneyUtil.toRequest(feeTotal02).toString();
		}

		// The encrypted input concatenates login ID, card sequence, request-form amount and
		// request-form total in that order, so changing any part or the order changes the
		// encrypted result.
		EncryptResult security = PinManager.getInstance().encryptNoCard(
				ServiceLocator.getConfig().getDataProvider().getLoginID() + cardSeq + MoneyUtil.toRequest(repaymentAmountStr)
						.toString() + desString, PinManager.getDefaultCheck());
		Requestsecurity requestsecurity = new Requestsecurity(security);
		String content = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);
		showProgress(null);
		// The response handler hides the progress dialog and parses the reply using the request's
		// function name. Only when praseResult accepts it does the bill number open the checkout
		// screen, passed as both CheckoutItem identifiers.
		startDoHttp(softPayment, Contant.MODULE_USER, content, new Response.Listener() {
			@Override
			public void onResponse(Object respString) {
				hanleResponse((String)respString);
			}

			public void hanleResponse(String respString) {
				dismissDialog();
				LogFactory.d("test", "response" + respString);

				InPacketcreditRepaySubEntity in = (InPacketcreditRepaySubEntity) getInPacketEntity(request.getFunctionName(),
						respString.toString());

				if (praseResult(in)) {
					String billNo = in.getResponsebody().getBillNo();
					startActivity(new Intent(mContext, CheckOutDispalyNewActivity.class).putExtra("CheckOutDispalyActivity",
							new CheckoutItem(PayType.CheckoutTypePay, billNo, billNo)));
				}
			}
		});
	}

	private void loadRepayInit() {
		final OutPacketcreditRepayInitEntity request = new OutPacketcreditRepayInitEntity();
		request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		request.setCardSeq(cardSeq);

		// Unlike the submit request, the init request carries a Requestsecurity built with no
		// encrypted content.
		Requestsecurity requestsecurity = new Requestsecurity();
		String content = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);
		showProgress(null);
		startDoHttp(softPayment, Contant.MODULE_USER, content, new Response.Listener() {
			@Override
			public void onResponse(Object respString) {
				hanleResponse((String)respString);
			}

			public void hanleResponse(String respString) {
				dismissDialog();
				LogFactory.d("test", "response" + respString);

				InPacketcreditRepayInitEntity in = (InPacketcreditRepayInitEntity) getInPacketEntity(request.getFunctionName(),
						respString.toString());

				// Nothing is updated unless praseResult accepts the response and the body is
				// non-null.
				if (praseResult(in)) {
					initBody = in.getResponsebody();
					if (initBody != null) {
						List<RepayTypeListBean> repayTypes = initBody.getRepayTypeList();
						// Entries with pay type "00" fill the same-day slot and every other entry
						// fills the next-day slot, so with several non-"00" entries the last one
						// wins. Fields are not cleared first, so a type missing from a later
						// response keeps its earlier value.
						for (RepayTypeListBean repayType : repayTypes) {
							if ("00".equals(repayType.getPayType())) {
								sameDayRepayType = repayType;
								sameDayMinCash = MoneyUtil.showMoneyWithPoint(sameDayRepayType.getMinCashMoney());
								continue;
							}
							nextDayRepayType = repayType;
							nextDayMinCash = MoneyUtil.showMoneyWithPoint(nextDayRepayType.getMinCashMoney());
						}

						// Each detail panel is shown exactly when its type exists, and the action
						// bar is hidden whenever either is missing. When both exist, both panels
						// become visible here whatever radio is checked, until the next radio
						// change hides one.
						if (sameDayRepayType == null) {
							actionBarLayout.setVisibility(View.GONE);
							detailLayout01.setVisibility(View.GONE);
						} else {
							detailLayout01.setVisibility(View.VISIBLE);
						}
						if (nextDayRepayType == null) {
							actionBarLayout.setVisibility(View.GONE);
							detailLayout02.setVisibility(View.GONE);
						} else {
							detailLayout02.setVisibility(View.VISIBLE);
						}
						if (sameDayRepayType == null && nextDayRepayType == null) {
							actionBarLayout.setVisibility(View.GONE);
							detailLayout01.setVisibility(View.GONE);
							detailLayout02.setVisibility(View.GONE);
						}
						// Radio labels take the server descriptions only when both types are
						// offered. Errors from setTextView are swallowed.
						if (sameDayRepayType != null && nextDayRepayType != null) {
							try {
								noPayRadio.setTextView(sameDayRepayType.getPayTypeDesc());
								havePayRadio.setTextView(nextDayRepayType.getPayTypeDesc());
							} catch (Exception e) {
								;
							}
						}
						// Each available type puts its tips and minimum-amount hint, for example
						// "<min>元起还", on its own panel.
						if (sameDayRepayType != null) {
							tipsView01.setText(sameDayRepayType.getTips());
							repayAmountView01.setHint(sameDayMinCash + "元起还");
						}
						if (nextDayRepayType != null) {
							tipsView02.setText(nextDayRepayType.getTips());
							repayAmountView02.setHint(nextDayMinCash + "元起还");
						}
					}
				}
			}
		});
	}

	/**
	 * Builds fixed same-day and next-day types with local values: same-day uses ratio 0.25 with
	 * fee bounds 3 and 50, next-day uses a zero ratio and zero bounds. All values are strings,
	 * converted later by the fee methods.
	 */
	private void initRepayTypes() {
		//当日到
		sameDayRepayType = new RepayTypeListBean();
		sameDayRepayType.setTips("如果当日16点之前还款，当日24点之前到账，否则将会次日16点之前到账。");
		sameDayRepayType.setPayType("00");
		sameDayRepayType.setPayTypeDesc("当日到");
		sameDayRepayType.setFeeRatioVal("0.25");
		sameDayRepayType.setMinFee("3");
		sameDayRepayType.setMaxFee("50");
		sameDayRepayType.setMinCashMoney("10000");
		sameDayRepayType.setMaxCashMoney("2000000");
		sameDayRepayType.setCalType("20");
		//次日到
		nextDayRepayType = new RepayTypeListBean();
		nextDayRepayType.setTips("如果当日22点之前还款，次日24点之前到账，否则将会延后一日24点之前到账。");
		nextDayRepayType.setPayType("10");
		nextDayRepayType.setPayTypeDesc("次日到");
		nextDayRepayType.setFeeRatioVal("0");
		nextDayRepayType.setMinFee("0");
		nextDayRepayType.setMaxFee("0");
		nextDayRepayType.setMinCashMoney("10000");
		nextDayRepayType.setMaxCashMoney("2000000");
		nextDayRepayType.setCalType("20");
	}

	/**
	 * Recomputes panel 1 from repayAmountView01. A null sameDayRepayType or non-numeric text (an
	 * empty field makes new BigDecimal throw) is caught, and only the fee text is reset, so amount
	 * and total keep their previous values.
	 */
	private void refreshSameDayFee() {
		try {
			tipsView01.setText(sameDayRepayType.getTips());
			BigDecimal feeRatio = new BigDecimal(sameDayRepayType.getFeeRatioVal());
			// The raw fee comes from MoneyUtil.toGetAftTaxMoney with the amount and ratio, then
			// becomes a Double, so it displays in Double form such as "3.0".
			Double fee = Double
					.parseDouble(MoneyUtil.toGetAftTaxMoney(new BigDecimal(repayAmountView01.getText().toString()), feeRatio).toString());
			Double sameFee = Double.parseDouble(MoneyUtil.showMoneyWithPoint(sameDayRepayType.getMinFee()));
			Double MaxFee = Double.parseDouble(MoneyUtil.showMoneyWithPoint(sameDayRepayType.getMaxFee()));
			// Clamp step. If the formatted bounds are 3.0 and 50.0, a raw fee of 1.2 becomes 3.0
			// and 80.0 becomes 50.0. With amount "100" and fee 3.0, the total is addAmounts("100",
			// "3.0") = "103.0".
			if (fee < sameFee) {
				fee = sameFee;
			} else if (fee > MaxFee) {
				fee = MaxFee;
			}
			feeView01.setText("手续费" + fee + getResources().getString(R.string.module_wallet_get_money_company));
			amountView01.setText(repayAmountView01.getText().toString());
			totalView01.setText(addAmounts(repayAmountView01.getText().toString(), String.valueOf(fee)));
		} catch (Exception e) {
			e.printStackTrace();
			feeView01.setText("手续费: 0.00元");
		}
	}

	/**
	 * Same calculation as refreshSameDayFee, but for panel 2, using nextDayRepayType and
	 * repayAmountView02. With both bounds formatted to zero, any fee is clamped to zero and the
	 * total equals the amount in Double form.
	 */
	private void refreshNextDayFee() {
		try {
			tipsView02.setText(nextDayRepayType.getTips());
			BigDecimal feeRatio = new BigDecimal(nextDayRepayType.getFeeRatioVal());
			Double fee = Double
					.parseDouble(MoneyUtil.toGetAftTaxMoney(new BigDecimal(repayAmountView02.getText().toString()), feeRatio).toString());
			Double sameFee = Double.parseDouble(MoneyUtil.showMoneyWithPoint(nextDayRepayType.getMinFee()));
			Double MaxFee = Double.parseDouble(MoneyUtil.showMoneyWithPoint(nextDayRepayType.getMaxFee()));
			if (fee < sameFee) {
				fee = sameFee;
			} else if (fee > MaxFee) {
				fee = MaxFee;
			}
			feeView02.setText("手续费" + fee + getResources().getString(R.string.module_wallet_get_money_company));
			amountView02.setText(repayAmountView02.getText().toString());
			totalView02.setText(addAmounts(repayAmountView02.getText().toString(), String.valueOf(fee)));
		} catch (Exception e) {
			e.printStackTrace();
			feeView02.setText("手续费: 0.00元");
		}
	}

	/**
	 * Adds exactly in BigDecimal, then prints through doubleValue, so "100" plus "3.0" returns
	 * "103.0" rather than "103.00". Non-numeric input throws NumberFormatException to the caller,
	 * and both fee methods catch it.
	 */
	public String addAmounts(String amount1, String amount2) {
		BigDecimal first = new BigDecimal(amount1);
		BigDecimal second = new BigDecimal(amount2);
		BigDecimal sum = first.add(second);
		return String.valueOf(sum.doubleValue());
	}
}
