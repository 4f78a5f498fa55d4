/*
 * Runs a quick collection screen: each time it resumes it asks the server for the user's limit,
 * fee rate, amount range, transaction type and bound withdrawal card, and fills the views from the
 * reply. When a card is bound, the submit button checks the typed amount against those limits and
 * sends a signed submit request, then opens the checkout screen with the returned order number.
 * When no card is bound, the submit button only prompts the user to bind one. The fields set by
 * the init reply are shared state that checkAmount and submitQuickReceive read later, so both
 * depend on an init reply having arrived first.
 */
package com.gallatix.bank.module.quickcollection;

import android.content.Intent;
import android.view.View;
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

public class QuickCollectionActivity_modulefour_1058 extends TitleBarActivity implements View.OnClickListener{

	private LinearLayout bindCardLayout;//绑卡布局
	private LinearLayout bankCardLayout;//添加银行卡布局
	private LinearLayout checkCardLayout;//查看银行卡布局
	private TextView holderNameText;//持卡人姓名
	private TextView tipsText;//提示信息
	private ImageView bankImage;//快速到账银行图标
	private TextView bankNameText;//快速到账银行名字
	private TextView bankNumberText;//快速到账银行尾号
	private TextView feeRateText;//本次费率
	private EditText amountEdit;//到账金额
	private Button submitButton;//提交按钮
	private RelativeLayout bankListLayout;//银行卡列表
	private RelativeLayout submitLayout;
	private ImageView listImage;
	/**
	 * Null after an init reply means the user has no bound card, which selects the "bind a card
	 * first" branch for the submit button.
	 */
	private BankCardEntity bankCard;//银行卡实体类

	/**
	 * These four values come from the server as strings in hundredths of the unit the user types;
	 * checkAmount divides each by 100 before comparing.
	 */
	private String userLimit;//用户提现额度
	private String clearingFeeRate;//清算费率
	private String maxTransAmount;//最大金额
	private String minTransAmount;//最小金额

	/**
	 * Start as empty strings so they are never null before a card arrives; they are filled only
	 * from a non-null bankCard.
	 */
	private String orgNo = "";//银行代码
	private String cardNo = "";//银行卡号
	private String cardSeq = "";//卡序号
	private String bankName = "";//开户银行名称
	private String cardHolder = "";//持卡人
	private String amount;//金额
	private String fid;//功能ID
	/**
	 * Sent in the submit packet and also included in the signed string, so it must come from the
	 * same init reply as the card.
	 */
	private String transType;//获取交易类型
	private String fname;//获取fName

	private ScrollView rootScrollView;

	@Override
	protected void installViews() {
		setContentView(R.layout.module_quick_get_activity_module_four);
		// The extras can be null if the launcher omitted them; fname is later used as the title.
		if(getIntent()!=null){
			fid=getIntent().getStringExtra("fid");
			fname=getIntent().getStringExtra("fname");
		}
		rootScrollView = (ScrollView) findViewById(R.id.root_module_four);
		bindCardLayout = (LinearLayout) findViewById(R.id.ll_add_bankcard_module_four_no);
		bankCardLayout = (LinearLayout) findViewById(R.id.ll_add_bankcard_module_four);
		checkCardLayout = (LinearLayout) findViewById(R.id.ll_check_card_module_four);
		holderNameText = (TextView) findViewById(R.id.tv_name_module_four);
		tipsText = (TextView) findViewById(R.id.tv_quick_get_tips_module_four);
		bankImage = (ImageView) findViewById(R.id.tv_quick_get_bankimage_module_four);
		bankNameText = (TextView) findViewById(R.id.tv_quick_get_bankname_module_four);
		bankNumberText = (TextView) findViewById(R.id.tv_quick_get_banknumber_module_four);
		feeRateText = (TextView) findViewById(R.id.tv_quick_get_tip_de_module_four);
		amountEdit = (EditText) findViewById(R.id.et_amount_module_four);
		submitButton = (Button) findViewById(R.id.btn_quick_get_submit_module_four);
		// Tapping the field opens the app's money keyboard popup instead of the system keyboard.
		amountEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The soft keyboard is hidden first so it and the popup are not shown together.
				hideKeyBoardNew(amountEdit);
				MoneyKeyboardPopup moneyKeyboardPopup = new MoneyKeyboardPopup();
	            TextTransformer trans = new TextTransformer() {
					
					@Override
					public String convert(String text) {
						amountEdit.setText(text);
						// The submit request reads the edit text again into this field, and
						// checkAmount reads the edit text.
						amount = text;
						return null;
					}
				};
				// The current field text is passed in as the popup's starting value.
				moneyKeyboardPopup.show(mContext, rootScrollView, amountEdit.getText().toString(), trans, true);				
			}
		});
		checkCardLayout.setOnClickListener(this);
		bindCardLayout.setOnClickListener(this);
		
		// Help text is looked up by this class; with no entry, the tips view keeps its layout
		// text.
		HelpInfoEntity helpInfo = BusinessHelpInfoManager
                .getHelpInfo(QuickCollectionActivity_modulefour_1058.class);
        if (helpInfo != null) {
        	tipsText.setText(helpInfo.getInfo());
        }		
	}

	/*
	 * 查询快速收款初始化信息
	 */
	private void requestQuickReceiveInit() {
		final OutPacketquickReceiveInitEntity initEntity = new OutPacketquickReceiveInitEntity();
		initEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		initEntity.setFid(fid);
		Requestsecurity requestsecurity = new Requestsecurity();
		// The same function name is used again in the reply handler to pick the class that parses
		// the reply.
		final String postString = PostRequest.getPostString(initEntity.getFunctionName(), requestsecurity, initEntity);
		startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
			
			@Override
			public void onResponse(Object result) {
				handleInitResponse((String) result);
			}
			
			public void handleInitResponse(String s){
				// The progress dialog is closed before parsing, so it closes whether or not the
				// reply succeeds.
				dismissDialog();
				final InPacketquickReceiveInitEntity inPacketEntity = (InPacketquickReceiveInitEntity) getInPacketEntity(initEntity.getFunctionName(), s.toString());
				// Fields and views change only when praseResult accepts the reply; on failure,
				// values from any earlier reply stay in place.
				if(praseResult(inPacketEntity)){
					InPacketquickReceiveInitBody responsebody = inPacketEntity.getResponsebody();
					userLimit = responsebody.getUserLimit();
					clearingFeeRate = responsebody.getClearingFeeRate();
					maxTransAmount = responsebody.getMaxTransAmount();
					minTransAmount = responsebody.getMinTransAmount();
					bankCard = responsebody.getBankCard();
					transType = responsebody.getTransType();
					// The fee is formatted with MoneyUtil and shown with the "元" suffix.
					feeRateText.setText(MoneyUtil.showMoneyWithPoint(clearingFeeRate).toString() + "元");
					if(bankCard != null){
						// The listener is replaced on every init reply, and onResume repeats the
						// request, so the button always follows the latest card state.
						submitButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (checkAmount()){
									// The analytics event is only sent when the build enables it,
									// and it never blocks the submit.
									if (UmengOemUtil.isAddUmeng()){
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
						cardHolder = bankCard.getCardHolder();
						// The card carries no bank name; it is looked up by orgNo in the bank list.
						bankName = BankListEntity.bankNameOf(bankCard.getOrgNo());
						showBankCard();
					}else{
						// With no card, tapping submit opens a confirm dialog whose right button
						// opens the card screen; no amount check or request happens.
						submitButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
									dialog = new ConfirmDialog(mContext, "提示",
											"请先添加取现储蓄卡", "取消", "去绑卡") {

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
						// Shows the default bank icon and swaps which layout is visible, the
						// reverse of showBankCard.
						bankImage.setImageDrawable(getResources().getDrawable(R.drawable.bank_default));
						bindCardLayout.setVisibility(View.VISIBLE);
						bankCardLayout.setVisibility(View.GONE);
					}
					// Example: a minTransAmount of "1000" is formatted through MoneyUtil and used
					// as the hint followed by "元起".
					amountEdit.setHint(MoneyUtil.showMoneyWithPoint(minTransAmount) + "元起");
				}
			}
		});
	}
	
	/**
	 * Shows the bound-card layout and copies the card fields from requestQuickReceiveInit into the
	 * views; the card number is shown exactly as the server sent it.
	 */
	protected void showBankCard() {
			bindCardLayout.setVisibility(View.GONE);
            bankCardLayout.setVisibility(View.VISIBLE);
            bankNameText.setText(bankName);
            bankNumberText.setText(cardNo);
            holderNameText.setText(cardHolder);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText(fname);
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		// The right title button opens the collection record list.
		mTitleBar.setRightBtn("查询", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuickCollectionActivity_modulefour_1058.this, QuickCollectionRecodeActivity_modulefour.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void registerEvents() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting on every resume refreshes the card after the user returns from a binding
		// screen.
		requestQuickReceiveInit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the no-card layout opens the add-card screen directly.
		case R.id.ll_add_bankcard_module_four_no:
			startActivity(new Intent(mContext, StoreAddBankCardActivity.class));
			break;
		// The screen opened depends on whether IconNum1038 appears in the IconME function list;
		// the loop keeps scanning after a match, which does not change the result.
		case R.id.rl_quick_get_banklist:
			boolean isStored = false;
			List<FunctionList> functionLists = (List<FunctionList>) (List) IconList.getMap().get(IconType.IconME.getId());
			for (FunctionList list : functionLists) {
				if (list.getFid().equals(IconNum.IconNum1038.getId())) {
					isStored = true;
				}
			}
			if (isStored) {
				startActivity(new Intent(mContext, StoreBankCardNewActivitySecond.class));
			} else {
				startActivity(new Intent(mContext, StoreBankCardNewActivity.class));
			}
			break;
		case R.id.ll_check_card_module_four:
			startActivity(new Intent(mContext, StoreBankCardNoWuKaActivity.class));
			break;
		default:
			break;
		}
	}


	/*
	 * 验证金额输入
	 */
	private boolean checkAmount() {

	        // Checks run in order: the field is empty, then the init values are missing, then the
	        // amount is zero, then it is outside the range, then it is over the user's limit. The
	        // first failure shows a message and returns false.
	        if (StringUtil.isEmpty(amountEdit.getText().toString())) {
	            CommonUtils.showToast("金额不能为空");
	            return false;
	        } else if (minTransAmount == null || maxTransAmount == null || userLimit == null) {
	            showDialogTip("秒刷功能暂不可用");
	            return false;
	        } else {

	            BigDecimal num = new BigDecimal(amountEdit.getText().toString());
	            BigDecimal minAmount = new BigDecimal(minTransAmount);
	            BigDecimal maxAmount = new BigDecimal(maxTransAmount);
	            BigDecimal limitAmount = new BigDecimal(userLimit);

	            BigDecimal zero = new BigDecimal(0);
	            // compareTo ignores scale, so "0" and "0.00" are both rejected, which equals would
	            // not do.
	            if(num.compareTo(zero) == 0){
	                CommonUtils.showToast("金额不能为0");
	                return false;
	            }

	            // Example: min "1000", max "500000" and limit "20000" give a range of 10 to 5000
	            // and a cap of 200, so 150 passes, 300 gets "剩余额度不足" and 5 gets the range dialog.
	            if (num.compareTo(minAmount.divide(new BigDecimal("100"))) >= 0 && num.compareTo(maxAmount.divide(new BigDecimal("100"))) <= 0) {
	                // The user's remaining limit is only checked after the amount is inside the
	                // allowed range.
	                if (num.compareTo(limitAmount.divide(new BigDecimal("100"))) <= 0) {
	                    return true;
	                } else {
	                    CommonUtils.showToast("剩余额度不足");
	                    return false;
	                }
	            } else {
	                // The range in the message uses the same divided values as the check, so it
	                // matches what was tested.
	                showDialogTip("请输入" + minAmount.divide(new BigDecimal("100")) + "~" + maxAmount.divide(new BigDecimal("100")) + "之间的金额");
	                return false;
	            }
	        }
	}
	/*
	 * 提交快速收款并跳转到结算界面
	 */
	private void submitQuickReceive() {
		showProgress(null);
		// The amount is read again from the field so the request matches what checkAmount just
		// checked.
		amount = amountEdit.getText().toString();
		// The signed string joins login ID, card sequence, request-form amount and transaction
		// type in that order; each value matches a field set on subEntity below, so changing one
		// without the other makes them disagree.
		EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(
				ServiceLocator.getConfig().getDataProvider().getLoginID() + cardSeq + MoneyUtil.toRequest(amount).toString() + transType,
				PinManager.getDefaultCheck());
		final OutPacketquickReceiveSubEntity subEntity = new OutPacketquickReceiveSubEntity();
		subEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		subEntity.setWithDrawCardSeq(cardSeq);
		subEntity.setTransAmount(MoneyUtil.toRequest(amount).toString());
		subEntity.setTransType(transType);
		
		// The encryption result travels in the request's security part, unlike the init request,
		// which uses an empty Requestsecurity.
		Requestsecurity requestsecurity = new Requestsecurity(encryptResult);
		final String postString = PostRequest.getPostString(subEntity.getFunctionName(), requestsecurity, subEntity);
		startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
			
			@Override
			public void onResponse(Object result) {
				handleSubmitResponse((String) result);
			}
			public void handleSubmitResponse(String s){
				dismissDialog();
				LogFactory.d("test1", "response:" +s);
				InPacketquickReceiveSubEntity inPacketEntity = (InPacketquickReceiveSubEntity) getInPacketEntity(subEntity.getFunctionName(), s.toString());
				if(praseResult(inPacketEntity)){
					// A success reply without a body shows nothing and does not navigate.
					if (inPacketEntity.getResponsebody() != null){
						String orderNo = inPacketEntity.getResponsebody().getOrderNo();
						// The checkout screen receives a pay-type item carrying only the order
						// number from this reply.
						startActivity(new Intent(mContext, CheckOutDispalyNewActivity.class).putExtra("CheckOutDispalyActivity",
								new CheckoutItem(PayType.CheckoutTypePay, orderNo, null)));
					}
				}
			}
		});
	}
}
