/*
 * Runs a quick-collection screen where the user enters an amount and sends it, with the bound
 * withdrawal card, to the user module to create an order. Each onResume posts an init request. Its
 * response fills in the fee rate, amount limits, transaction type and card, and sets the submit
 * button's click handler, so the button has no handler of its own until the first response
 * arrives. With a card, submit checks the amount in validateAmount against the server's minimum,
 * maximum and remaining limit, then calls submitQuickReceive, which encrypts and posts the request
 * and opens the checkout screen with the returned order number. Without a card, submit shows a
 * dialog that leads to card binding, and the card areas send taps to the card screens through
 * onClick.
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
import com.facebook.drawee.view.SimpleDraweeView;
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
 * Listens for clicks on the card areas itself; the submit button gets its own anonymous listener
 * only after each init response.
 */
public class QuickCollectionActivity_modulefour_1059 extends TitleBarActivity implements
        OnClickListener {

    private ScrollView rootScroll;
    
    private LinearLayout addCardLayout;
    
    // 未绑卡时的布局
    private LinearLayout addCardNoLayout;
    
    private LinearLayout checkCardLayout;
    
    private TextView nameView;
    
    private SimpleDraweeView bankImage;

    private TextView bankNameView;
    private TextView bankNumberView;
    private TextView feeTipView;
    private TextView tipsView;
    private EditText amountInput;
    private Button submitButton;
    /**
     * Raw minimum and maximum strings from the init response, compared in validateAmount after
     * dividing by 100; they stay null until a response is parsed.
     */
    private String minTransAmount;
    private String maxTransAmount;
    /**
     * Card from the latest init response; null picks the branch that shows the no-card layout and
     * the bind-card dialog.
     */
    private BankCardEntity bankCard;
    /**
     * Card details copied from bankCard; they start empty, and cardSeq is used both in the
     * encrypted string and as the withdrawal card in the submit request.
     */
    private String orgNo = "";
    private String cardNo = "";
    private String cardSeq = "";
    private String bankName = "";
    private String cardHolder = "";
    /**
     * Read from the "fid" intent extra and sent as the fid of every init request.
     */
    private String functionId;
    /**
     * Read from the "fname" intent extra and shown as the title bar text.
     */
    private String titleName;

    /**
     * Written by the keyboard popup callback and read again from the field at submit time.
     */
    private String amount;
    
    /**
     * Shown with a "元" suffix in the fee tip after each init response.
     */
    private String clearingFeeRate;
    /**
     * Remaining allowance, compared in validateAmount after dividing by 100 like the min and max.
     */
    private String userLimit;
    /**
     * Echoed back unchanged in the submit request and in the encrypted string.
     */
    private String transType;
    
    private ImageView arrowImage;
    private RelativeLayout addCardLayoutUnused;
    private RelativeLayout checkCardLayoutUnused;

    @Override
    protected void registerEvents() {
        
    }

    @Override
    protected void installViews() {
        // The layout must be set first, or every findViewById below returns null.
        setContentView(R.layout.module_quick_get_activity_module_four);
        if (getIntent() != null) {
            functionId = getIntent().getStringExtra("fid");
            titleName = getIntent().getStringExtra("fname");
        }
        rootScroll = ((ScrollView) findViewById(R.id.root_module_four));
        addCardNoLayout = (LinearLayout)findViewById(R.id.ll_add_bankcard_module_four_no);
        addCardLayout = (LinearLayout) findViewById(R.id.ll_add_bankcard_module_four);
        checkCardLayout = (LinearLayout) findViewById(R.id.ll_check_card_module_four);
        nameView = (TextView)findViewById(R.id.tv_name_module_four);
        // 公告温馨提示 文字
        tipsView = ((TextView) findViewById(R.id.tv_quick_get_tips_module_four));
        bankImage = ((SimpleDraweeView) findViewById(R.id.tv_quick_get_bankimage_module_four));
        bankNameView = ((TextView) findViewById(R.id.tv_quick_get_bankname_module_four));
        bankNumberView = ((TextView) findViewById(R.id.tv_quick_get_banknumber_module_four));
        feeTipView = ((TextView) findViewById(R.id.tv_quick_get_tip_de_module_four));
        amountInput = ((EditText) findViewById(R.id.et_amount_module_four));
        submitButton = (Button) findViewById(R.id.btn_quick_get_submit_module_four);
        // Tapping the amount field opens MoneyKeyboardPopup, seeded with the current text; the
        // popup writes its result back through convert.
        amountInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideKeyBoardNew(amountInput);  
				new MoneyKeyboardPopup().show(mContext, rootScroll, amountInput.getText().toString(), 
						new TextTransformer(){

							@Override
							public String convert(String text) {
								amountInput.setText(text);
								// submitQuickReceive reads the EditText again into this field.
								amount = text;
								return null;
							}}, true);
			}
		});
        
        checkCardLayout.setOnClickListener(this);
        
        addCardNoLayout.setOnClickListener(this);
        
        // the arrow view is never looked up in this layout
        if (arrowImage != null) {
            arrowImage.setOnClickListener(this);
        }
        // The tip text is looked up by this class; when there is no entry, the tips view keeps its
        // layout text.
        HelpInfoEntity helpInfo = BusinessHelpInfoManager.getHelpInfo(QuickCollectionActivity_modulefour_1059.class);
        if(helpInfo != null){
        	String info = helpInfo.getInfo();
        	tipsView.setText(info);
        }
    }

    /**
     * Posts the init request with the login ID and function ID, then updates the fields and the UI
     * from the parsed response on the listener callback.
     */
    private void loadReceiveInit() {
        final OutPacketquickReceiveInitEntity initEntity = new OutPacketquickReceiveInitEntity();
        initEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        initEntity.setFid(functionId);
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(initEntity.getFunctionName(), requestsecurity, initEntity);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
            private void handleResponse(String response) {
                // Closes any shown dialog before parsing, whether or not the result succeeds.
                dismissDialog();
                InPacketquickReceiveInitEntity inPacketEntity = 
                        (InPacketquickReceiveInitEntity) getInPacketEntity(initEntity.getFunctionName(), response.toString());
                // If praseResult fails, nothing below runs, so limits, card and handlers keep the
                // values from any earlier response.
                if (praseResult(inPacketEntity)) {
                    final InPacketquickReceiveInitBody responsebody = inPacketEntity.getResponsebody();
                    userLimit = responsebody.getUserLimit();
                    clearingFeeRate = responsebody.getClearingFeeRate();
                    maxTransAmount = responsebody.getMaxTransAmount();
                    minTransAmount = responsebody.getMinTransAmount();
                    bankCard = responsebody.getBankCard();
                    transType = responsebody.getTransType();
                    feeTipView.setText(MoneyUtil.showMoneyWithPoint(clearingFeeRate).toString()+ "元");
                    if (bankCard != null) {
                        // The submit listener is replaced on every successful response, so it
                        // always matches the latest card state.
                        submitButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (validateAmount()) {
                                    // The analytics event is only sent when the OEM flag allows
                                    // it, and always before submitting.
                                    if(UmengOemUtil.isAddUmeng()){
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("storeType", "秒刷");
                                        MobclickAgent.onEvent(QuickCollectionActivity_modulefour_1059.this.mContext, "ChooseStores", map);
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
                    } else {
                        submitButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is stored in the inherited dialog field so that
                                // leftBtDo can dismiss it.
                                dialog = new ConfirmDialog(mContext, "提示", "请先添加取现储蓄卡", "取消", "去绑卡") {
                                    @Override
                                    public void rightBtDo() {
                                        QuickCollectionActivity_modulefour_1059.this.startActivity(new Intent(
                                                QuickCollectionActivity_modulefour_1059.this.mContext, StoreBankCardNoWuKaActivity.class));
                                    }

                                    @Override
                                    public void leftBtDo() {
                                        dialog.dismiss();
                                    }
                                };
                                dialog.show();
                            }
                        });
                        // The default bank image is set only on the no-card path; the card path
                        // leaves bankImage as it was.
                        bankImage.setImageDrawable(getResources().getDrawable(R.drawable.bank_default));
                        // 显示没有绑定过银行卡
                        addCardNoLayout.setVisibility(View.VISIBLE);
                        addCardLayout.setVisibility(View.GONE);
                    }
                    // Set on both paths, from the same minimum that validateAmount checks.
                    amountInput.setHint(MoneyUtil.showMoneyWithPoint(minTransAmount) + "元起");
                }
            }
        });
    }
    
    /**
     * Switches from the no-card layout to the card layout and fills in the copied card details;
     * orgNo is not shown.
     */
    protected void showBankCard() {
    	addCardNoLayout.setVisibility(View.GONE);
    	addCardLayout.setVisibility(View.VISIBLE);
        bankNameView.setText(bankName);
        bankNumberView.setText(cardNo);
        nameView.setText(cardHolder);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(titleName);
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        // The right button "查询" opens the record screen.
        mTitleBar.setRightBtn("查询", new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuickCollectionActivity_modulefour_1059.this, QuickCollectionRecodeActivity_modulefour.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-running init on every resume means that coming back from a bind-card screen reloads
        // the card and limits.
        loadReceiveInit();
    }

    /**
     * Returns true only for a non-empty, nonzero amount within [min/100, max/100] and not above
     * userLimit/100, showing a toast or dialog tip for each failure.
     */
    private boolean validateAmount() {
        if (StringUtil.isEmpty(amountInput.getText().toString())) {
            CommonUtils.showToast("金额不能为空");
            return false;
        } else {
        	// Any missing limit means no successful init has set it yet, so the feature is
        	// reported unavailable.
        	if(minTransAmount == null || maxTransAmount == null || userLimit == null){
        		showDialogTip("秒刷功能暂不可用");
				return false;
        	}
        	BigDecimal amountValue = new BigDecimal(amountInput.getText().toString());
        	BigDecimal minValue = new BigDecimal(minTransAmount);
        	BigDecimal maxValue = new BigDecimal(maxTransAmount);
        	BigDecimal limitValue = new BigDecimal(userLimit);
        	BigDecimal zero = new BigDecimal(0);
        	// compareTo ignores scale, so "0", "0.0" and "0.00" all count as zero here.
        	if (amountValue.compareTo(zero) == 0) {
				CommonUtils.showToast("金额不能为0");
				return false;
			}
			// Dividing by 100 always gives an exact result, so divide needs no rounding mode.
			// Example: min "1000" and max "500000" give 10 and 5000; an input of 10.5 passes this
			// check and then needs userLimit of at least "1050".
			if (amountValue.compareTo(minValue.divide(new BigDecimal("100"))) >= 0
					&& amountValue.compareTo(maxValue.divide(new BigDecimal("100"))) <= 0){
				if (amountValue.compareTo(limitValue.divide(new BigDecimal("100"))) <= 0) {
		    		return true;
				}else{
					CommonUtils.showToast("剩余额度不足");
					return false;
				}
        	}else{
        		// The range in the message comes from the same divided values, e.g.
        		// "请输入10~5000之间的金额".
        		showDialogTip("请输入"+ minValue.divide(new BigDecimal("100")) +"~" + maxValue.divide(new BigDecimal("100"))+"之间的金额");
        		return false;
        	}
        }
    }

    /**
     * Shows progress, then posts the encrypted sub request; a successful reply with a body opens
     * the checkout screen.
     */
    private void submitQuickReceive() {
        showProgress(null);
        // Re-read from the field so that the value sent matches what validateAmount just checked.
        amount = amountInput.getText().toString();
        // The encrypted string joins the login ID, card sequence, converted amount and transaction
        // type in that order with no separator; transAmount below uses the same conversion of the
        // same amount.
        final EncryptResult postData = PinManager.getInstance().encryptNoCard(
                ServiceLocator.getConfig()
                        .getDataProvider().getLoginID()
                        + cardSeq
                        + MoneyUtil.toRequest(amount).toString() 
                        + transType, PinManager.getDefaultCheck());
        final OutPacketquickReceiveSubEntity subEntity = new OutPacketquickReceiveSubEntity();
        subEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        subEntity.setWithDrawCardSeq(cardSeq);
        subEntity.setTransAmount(MoneyUtil.toRequest(amount).toString());
        subEntity.setTransType(transType);
        // The encryption result travels in the security part of the post, unlike the init request,
        // which uses an empty Requestsecurity.
        Requestsecurity requestsecurity = new Requestsecurity(postData);
        String postString = PostRequest.getPostString(subEntity.getFunctionName(), requestsecurity, subEntity);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            private void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                InPacketquickReceiveSubEntity inPacketEntity = (InPacketquickReceiveSubEntity) getInPacketEntity(subEntity.getFunctionName(), 
                        response.toString());
                if (praseResult(inPacketEntity)) {
                    // A successful result without a body leaves the user on this screen with no
                    // message.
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

    /**
     * Sends clicks on the card areas to card screens by view ID; IDs not listed do nothing.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
		case R.id.ll_add_bankcard_module_four_no:
			startActivity(new Intent(mContext, StoreAddBankCardActivity.class));
			break;
		case R.id.rl_quick_get_banklist:
			// Starts false and becomes true if any entry in the IconME menu has fid IconNum1038;
			// the loop does not stop early, so several matches give the same result.
			boolean istag = false;
			// The double cast re-types the list stored under IconME as FunctionList entries
			// without a per-element check.
			List<FunctionList> menu = (List<FunctionList>) (List) IconList.getMap().get(IconType.IconME.getId());
			for(FunctionList temp : menu){
				if(temp.getFid().equals(IconNum.IconNum1038.getId())){
					istag = true;
				}
			}
			// With that menu entry present, StoreBankCardNewActivitySecond opens; otherwise
			// StoreBankCardNewActivity does.
			if(istag){
				startActivity(new Intent(mContext, StoreBankCardNewActivitySecond.class));
			}else{
				startActivity(new Intent(mContext, StoreBankCardNewActivity.class));
			}
			break;
		case R.id.ll_check_card_module_four:
			// Tapping the card area opens the same screen as the bind-card dialog's right button.
			startActivity(new Intent(mContext, StoreBankCardNoWuKaActivity.class));
			break;
		}
    }
}
