/*
 * Runs a quick-collection screen. On every resume it asks the server for the user's limit, fee
 * rate, amount range, transaction type and linked card, then fills the views and binds the submit
 * button according to whether a card came back. Amounts are typed through a money keyboard popup
 * rather than the system keyboard. On submit, the typed amount is checked against the fetched
 * range and remaining limit, then sent with the card sequence and type in an encrypted request; a
 * returned order number opens the checkout display.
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

public class QuickCollectionActivity_modulefour_1055 extends TitleBarActivity
        implements OnClickListener
{
    private ScrollView rootScrollView;
    private EditText amountEdit;
    private RelativeLayout cardLayout, bankListLayout;
    private LinearLayout addCardNoLayout;
    private LinearLayout cardInfoLayout;
    private LinearLayout checkCardLayout;
    private Button submitButton;
    private TextView bankNameText, bankNumberText;
    private TextView tipsText;
    private TextView feeTipText;
    private TextView nameText;
    private ImageView bankImage;
    private ImageView bankArrowImage;
    /**
     * Read from the "fid" extra in installViews and sent as fid in the init request; it stays null
     * if the extra is absent.
     */
    private String functionId;
    /**
     * userLimit, minTransAmount and maxTransAmount hold server strings that validateAmount parses
     * with BigDecimal and divides by 100. They stay null until an init response passes
     * praseResult, and while any of them is null, submission is refused.
     */
    private String userLimit;
    /**
     * Shown in feeTipText through MoneyUtil.showMoneyWithPoint followed by "元".
     */
    private String clearingFeeRate;
    private String maxTransAmount;
    private String minTransAmount;
    /**
     * Copied from the init response and used twice on submit: inside the encrypted check string
     * and as the request's trans type.
     */
    private String transType;
    /**
     * Null when the init response carries no card, which selects the add-card branch of the
     * response handler.
     */
    private BankCardEntity bankCard;
    private String amount;
    /**
     * These card fields start empty and are filled only when a card is returned. Of them, only
     * cardSeq is sent on submit; the rest feed the card views.
     */
    private String orgNo = "";
    private String cardNo = "";
    private String cardSeq = "";
    private String bankName = "";
    private String cardHolder = "";
    /**
     * From the "fname" extra; initTitleBar uses it as the title text.
     */
    private String functionName;

    /**
     * Binds views and reads the intent extras. No network call happens here; data arrives later
     * through loadQuickReceiveInit, which onResume triggers.
     */
    @Override
    protected void installViews() {
        setContentView(R.layout.module_quick_get_activity_module_four);
        if (getIntent() != null) {
            functionId = getIntent().getStringExtra("fid");
            functionName = getIntent().getStringExtra("fname");
        }
        rootScrollView = (ScrollView) findViewById(R.id.root_module_four);
        addCardNoLayout = (LinearLayout) findViewById(R.id.ll_add_bankcard_module_four_no);
        cardInfoLayout = (LinearLayout) findViewById(R.id.ll_add_bankcard_module_four);
        checkCardLayout = (LinearLayout) findViewById(R.id.ll_check_card_module_four);
        nameText = (TextView) findViewById(R.id.tv_name_module_four);
        tipsText = (TextView) findViewById(R.id.tv_quick_get_tips_module_four);
        bankImage = (ImageView) findViewById(R.id.tv_quick_get_bankimage_module_four);
        bankNameText = (TextView) findViewById(R.id.tv_quick_get_bankname_module_four);
        bankNumberText = (TextView) findViewById(R.id.tv_quick_get_banknumber_module_four);
        feeTipText = (TextView) findViewById(R.id.tv_quick_get_tip_de_module_four);
        amountEdit = (EditText) findViewById(R.id.et_amount_module_four);
        submitButton = (Button) findViewById(R.id.btn_quick_get_submit_module_four);
        // Tapping the amount field opens the money keyboard popup seeded with the field's current
        // text. Each value the popup produces comes back through the TextTransformer callback.
        amountEdit.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	
            	// Hides the system keyboard first so that only the popup keyboard takes the entry.
            	hideKeyBoardNew(amountEdit);
            	
                new MoneyKeyboardPopup().show(mContext, rootScrollView, 
                		amountEdit.getText().toString(), new TextTransformer() {
					@Override
					public String convert(String src) {
						amountEdit.setText(src);
						// Keeps amount in step with the field. The submit path reads the field
						// text again into amount, and validation reads the field text.
						amount = src;
						return null;
					}
                }, true);
            }
        });
checkCardLayout.setOnClickListener(this);
        addCardNoLayout.setOnClickListener(this);
        // Help text is looked up by this class. If none is registered, the tips view keeps
        // whatever text the layout gives it.
        HelpInfoEntity helpInfo = BusinessHelpInfoManager.getHelpInfo(QuickCollectionActivity_modulefour_1055.class);
        if (helpInfo != null) {
            tipsText.setText(helpInfo.getInfo());
        }
    }

    /**
     * <p>快捷收款初始化</p>
     */
    private void loadQuickReceiveInit() {
        // The init request carries only the login ID and fid, with a default Requestsecurity that
        // has no encryption result, and is posted to Contant.MODULE_USER.
        OutPacketquickReceiveInitEntity requestEntity = new OutPacketquickReceiveInitEntity();
        requestEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        requestEntity.setFid(functionId);

        Requestsecurity requestsecurity = new Requestsecurity();
        String request = PostRequest.getPostString(requestEntity.getFunctionName(),
                requestsecurity, requestEntity);
        // This handler runs after every resume, so fields, card views and the submit listener are
        // replaced each time with the latest server state.
        startDoHttp(1, Contant.MODULE_USER, request, new Response.Listener() {
            @Override
            public void onResponse(Object arg0) {
                String response = (String) arg0;
                dismissDialog();
                InPacketquickReceiveInitEntity inPacketEntity = (InPacketquickReceiveInitEntity) getInPacketEntity(
                        requestEntity.getFunctionName(), response.toString());
                // When praseResult fails, nothing below runs. Fields keep their earlier values,
                // and the submit button keeps whatever listener an earlier response gave it, or
                // none.
                if (praseResult(inPacketEntity)) {
                    InPacketquickReceiveInitBody responsebody = inPacketEntity
                            .getResponsebody();
                    userLimit = responsebody.getUserLimit();
                    clearingFeeRate = responsebody.getClearingFeeRate();
                    maxTransAmount = responsebody.getMaxTransAmount();
                    minTransAmount = responsebody.getMinTransAmount();
                    bankCard = responsebody.getBankCard();
                    transType = responsebody.getTransType();
                    feeTipText.setText(MoneyUtil.showMoneyWithPoint(clearingFeeRate).toString() + "元");
                    if (bankCard != null) {
                        // With a card present, submit validates first and sends the collection
                        // request only if validation passes.
                        submitButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (validateAmount()) {
                                	// The analytics event is recorded only when
                                	// UmengOemUtil.isAddUmeng() returns true. It is sent before
                                	// the request, so it is counted even if the request later
                                	// fails.
                                	if (UmengOemUtil.isAddUmeng()) {
                                		 HashMap<String, String> map = new HashMap<String, String>();
                                         map.put("storeType", "秒刷");
                                         MobclickAgent.onEvent(mContext, "ChooseStores",map);
									}
                                	startQuickReceive();
                                }
                            }
                        });
                        orgNo = bankCard.getOrgNo();
                        cardNo = bankCard.getCardNo();
                        cardSeq = bankCard.getCardSeq();
                        cardHolder = bankCard.getCardHolder();
                        // The card carries no bank name; it is looked up by orgNo in the bank list.
                        bankName = BankListEntity.bankNameOf(bankCard.getOrgNo());
                        showBankCardView();

                    } else {
                    	// Without a card, submit never validates or sends anything. It only shows
                    	// a dialog whose right button opens the card-binding screen and whose left
                    	// button closes the dialog.
                    	submitButton.setOnClickListener(new OnClickListener() {
                            
							@Override
							public void onClick(View v) {
								
								dialog = new ConfirmDialog(mContext,
	                                    "提示","请先添加取现储蓄卡","取消", "去绑卡") {
	                                @Override
	                                public void rightBtDo() {
	                                    startActivity(new Intent(mContext, StoreBankCardNoWuKaActivity.class));
	                                }
	                                
	                                @Override
	                                public void leftBtDo() {
	                                    dialog.dismiss();}
	                            };
	                            dialog.show();
							}
						});
                        // The default bank image and the add-card prompt replace the card details
                        // block.
                        bankImage.setImageDrawable(getResources().getDrawable(R.drawable.bank_default));
                        addCardNoLayout.setVisibility(View.VISIBLE);
                        cardInfoLayout.setVisibility(View.GONE);
                    }
					// Runs in both branches, so the hint always reflects the minimum from the
					// latest successful response.
					amountEdit.setHint(MoneyUtil.showMoneyWithPoint(minTransAmount) + "元起");
                }
            }
        });
    }

    /**
     * Swaps the add-card prompt for the card block and fills it from the card fields. Those fields
     * must be assigned before this is called, as the response handler does just above its call.
     */
    protected void showBankCardView() {
        addCardNoLayout.setVisibility(View.GONE);
        cardInfoLayout.setVisibility(View.VISIBLE);
        bankNameText.setText(bankName);
        bankNumberText.setText(cardNo);
        nameText.setText(cardHolder);
    }

    /**
     * Adds a right title-bar button labelled "查询" that opens the collection records screen. The
     * title comes from the "fname" extra.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(functionName);
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setRightBtn("查询", new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuickCollectionActivity_modulefour_1055.this,
                        QuickCollectionRecodeActivity_modulefour.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reloads on every resume, so returning from a card-binding or records screen refreshes the
     * card and the limits.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadQuickReceiveInit();
    }

    /**
     * Checks in order: empty text, missing server limits, zero, range, then remaining limit. It
     * shows a toast or dialog and returns false at the first failure, so a typed 0 gets the zero
     * message, not the range message. Server values are divided by 100 before being compared with
     * the typed amount. Example: min "1000", max "500000", limit "200000" and typed "3000" give a
     * range of 10 to 5000, which passes. But 3000 exceeds 2000, so "剩余额度不足" is shown.
     */
    private boolean validateAmount() {
        if (StringUtil.isEmpty(amountEdit.getText().toString())) {
            CommonUtils.showToast("金额不能为空");
            return false;
        }

        if (minTransAmount != null && maxTransAmount != null && userLimit != null) {
            BigDecimal nowAmount = new BigDecimal(amountEdit.getText().toString());
            BigDecimal minAmount = new BigDecimal(minTransAmount);
            BigDecimal maxAmount = new BigDecimal(maxTransAmount);
            BigDecimal use = new BigDecimal(userLimit);
            if (nowAmount.compareTo(new BigDecimal(0)) == 0) {
                CommonUtils.showToast("金额不能为0");
                return false;
            }
            if (nowAmount.compareTo(minAmount.divide(new BigDecimal("100"))) < 0 || nowAmount.compareTo(maxAmount.divide(new BigDecimal("100"))) > 0) {
                showDialogTip("请输入" + minAmount.divide(new BigDecimal("100")) + "~" + maxAmount.divide(new BigDecimal("100")) + "之间的金额");

                return false;
            }
            if (nowAmount.compareTo(use.divide(new BigDecimal("100"))) > 0) {
                CommonUtils.showToast("剩余额度不足");
                return false;
            }
            return true;
        } else {
            showDialogTip( "秒刷功能暂不可用");
            return false;
        }
    }

    /**
     * Called only from the card-present submit listener after validateAmount succeeds. It builds
     * an encrypted check string from the login ID, cardSeq, converted amount and transType, and
     * passes it in Requestsecurity alongside the plain request fields. The same converted amount
     * goes into both, so the two stay consistent.
     */
    private void startQuickReceive() {
        showProgress(null);
        amount = amountEdit.getText().toString();
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(ServiceLocator.getConfig().getDataProvider().getLoginID()
                + cardSeq + MoneyUtil.toRequest(amount).toString() + transType,PinManager.getDefaultCheck());
        OutPacketquickReceiveSubEntity requestEntity = new OutPacketquickReceiveSubEntity();
        requestEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        requestEntity.setWithDrawCardSeq(cardSeq);
        // amount is the edit text read at the start of this method. toRequest converts it to the
        // unit the request expects.
        requestEntity.setTransAmount(MoneyUtil.toRequest(amount).toString());
        requestEntity.setTransType(transType);

        Requestsecurity requestsecurity = new Requestsecurity(encryptResult);
        String request = PostRequest.getPostString(requestEntity.getFunctionName(),
                requestsecurity, requestEntity);
        startDoHttp(1, Contant.MODULE_USER, request, new Response.Listener() {
            @Override
            public void onResponse(Object arg0) {
                String response = (String) arg0;
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                InPacketquickReceiveSubEntity inPacketEntity = (InPacketquickReceiveSubEntity) getInPacketEntity(requestEntity.getFunctionName(), response.toString());
                // A missing response body is treated like a failed result: the progress dialog is
                // already dismissed, and no checkout screen opens.
                if (praseResult(inPacketEntity) && inPacketEntity.getResponsebody() != null) {
                    String orderNo = inPacketEntity.getResponsebody().getOrderNo();
                    // The checkout screen receives a pay-type CheckoutItem holding only the
                    // returned order number; the amount is not passed along.
                    startActivity(new Intent(mContext, CheckOutDispalyNewActivity.class).putExtra("CheckOutDispalyActivity", new CheckoutItem(PayType.CheckoutTypePay,orderNo, null)));
                }
            }
        });
    }

    /**
     * installViews registers this listener on the add-card and check-card layouts. The add-card
     * layout opens StoreAddBankCardActivity, and the check-card layout opens
     * StoreBankCardNoWuKaActivity.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.rl_quick_get_banklist:
                // flag becomes true if any entry in the user's IconME function list has the
                // IconNum1038 id. The loop keeps scanning after a match, which does not change the
                // result. A match opens StoreBankCardNewActivitySecond; otherwise
                // StoreBankCardNewActivity opens.
                boolean flag = false;
                List<FunctionList> dates = (List<FunctionList>) (List) IconList.getMap().get(IconType.IconME.getId());
                for (FunctionList functionList : dates) {
                    if(functionList.getFid().equals(IconNum.IconNum1038.getId())){
                        flag = true;
                    }
                }
                if (flag) {
                    startActivity(new Intent(mContext,StoreBankCardNewActivitySecond.class));
                } else{
                    startActivity(new Intent(mContext, StoreBankCardNewActivity.class));
                }
                break;
            case R.id.ll_add_bankcard_module_four_no:
                startActivity(new Intent(mContext, StoreAddBankCardActivity.class));
                break;
            case R.id.ll_check_card_module_four:
            	startActivity(new Intent(mContext, StoreBankCardNoWuKaActivity.class));
            default:
                break;
        }
    }

	/**
	 * Left empty because listeners are set in installViews and in the init response handler.
	 */
	@Override
	protected void registerEvents() {
		
	}
}
