/*
 * Runs a quick-collection screen where the user withdraws a typed amount to a bound savings card.
 * On every resume it requests init data: limits, fee, transaction type and the bound card.
 * Depending on whether a card came back, it either shows the card and wires the submit button to
 * validation and order submission, or shows an add-card layout and wires the button to a bind-card
 * dialog. Amounts are entered through a money keyboard popup, and checkAmount compares them
 * against server limits divided by 100. submitOrder encrypts a PIN over the login ID, card
 * sequence, amount and transaction type, sends the order and opens the checkout display with the
 * returned order number.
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
 * Acts as its own click listener for the card-related layouts, which onClick below routes by view
 * ID to the matching card screen.
 */
public class QuickCollectionActivity_modulefour_1053 extends TitleBarActivity implements OnClickListener {
    private EditText amountEdit;
    private TextView feeTip;
    private Button submitButton;
    private String amount;
    private ScrollView rootScroll;
    /**
     * Limits and fee come from the init response as raw strings and stay null until a response
     * passes praseResult. checkAmount treats any null limit as the service being unavailable and
     * divides the three limits by 100 before comparing.
     */
    private String userLimit;
    private String clearingFeeRate;
    private String maxTransAmount;
    private String minTransAmount;
    private RelativeLayout cardListLayout;
    /**
     * Bound withdrawal card from the init response; null means no card is bound, which switches
     * the screen to the add-card path.
     */
    private BankCardEntity bankCard;
    private RelativeLayout bankLayout;
    private ImageView bankImage;
    private TextView bankName;
    private TextView bankNumber;
    /**
     * Transaction type from the init response, sent with the order and also part of the string the
     * PIN is encrypted over.
     */
    private String transType;
    // 机构编码
    private String orgNo = "";
    // 银行卡号
    private String cardNo = "";
    // 卡序列号
    private String cardSeq = "";
    // 银行卡名称
    private String bankDisplayName = "";
    // 持卡人
    private String cardHolder = "";
    /**
     * Function ID and title passed in by the launching screen through the fid and fname extras;
     * the ID is sent with the init request.
     */
    private String functionId;
    private String titleName;
    /** 提示字体*/
    private TextView tipsText;
    private TextView holderNameText;
    private LinearLayout addCardNoLayout;
    private LinearLayout addCardLayout;
    private LinearLayout checkCardLayout;
    private ImageView moreIcon;
    
    @Override
    protected void initTitleBar() {
    	super.initTitleBar();
		mTitleBar.setTitleText(titleName);
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		// The right title button opens the quick-collection record list.
		mTitleBar.setRightBtn("查询",new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QuickCollectionActivity_modulefour_1053.this, QuickCollectionRecodeActivity_modulefour.class);
				startActivity(intent);				
			}
		});
	}
    
    @Override
    protected void installViews() {
        setContentView(R.layout.module_quick_get_activity_module_four);
        // Either extra may be absent, which leaves functionId or titleName null.
        if (getIntent()!=null) {
        	functionId = getIntent().getStringExtra("fid");
        	titleName = getIntent().getStringExtra("fname");
		}
        rootScroll = (ScrollView) findViewById(R.id.root_module_four);
        addCardNoLayout = (LinearLayout) findViewById(R.id.ll_add_bankcard_module_four_no);
        addCardLayout = (LinearLayout) findViewById(R.id.ll_add_bankcard_module_four);
        checkCardLayout = (LinearLayout) findViewById(R.id.ll_check_card_module_four);
        holderNameText = (TextView) findViewById(R.id.tv_name_module_four);
        // 提示语句
        tipsText = (TextView) findViewById(R.id.tv_quick_get_tips_module_four);
        bankImage = (ImageView) findViewById(R.id.tv_quick_get_bankimage_module_four);
        bankName = (TextView) findViewById(R.id.tv_quick_get_bankname_module_four);
        bankNumber = (TextView) findViewById(R.id.tv_quick_get_banknumber_module_four);
        feeTip = (TextView) findViewById(R.id.tv_quick_get_tip_de_module_four);
        amountEdit = (EditText) findViewById(R.id.et_amount_module_four);
        submitButton = (Button) findViewById(R.id.btn_quick_get_submit_module_four);

        // Tapping the amount field hides the system keyboard and opens the money keyboard popup,
        // seeded with the current text; the popup's converter writes each result back into the
        // field.
        amountEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoardNew(amountEdit);
                MoneyKeyboardPopup keyBoardPopup = new MoneyKeyboardPopup();
                keyBoardPopup.show(mContext, rootScroll, amountEdit.getText()
                        .toString(), new TextTransformer() {
                    @Override
                    public String convert(String text) {
                        // The amount field is updated together with the text; submitOrder
                        // reads it again from the EditText.
                        amountEdit.setText(text);
                        amount = text;
                        return null;
                    }
                }, true);
            }
        });
        checkCardLayout.setOnClickListener(this);
        addCardNoLayout.setOnClickListener(this);
        // moreIcon 未在布局中查找，可能为空
        if (moreIcon != null) {
            moreIcon.setOnClickListener(this);
        }
        // Help text registered for this activity class replaces the tip text only when an entry
        // exists; otherwise the layout's own text stays.
        HelpInfoEntity helpInfo = BusinessHelpInfoManager.getHelpInfo(QuickCollectionActivity_modulefour_1053.class);
        if (helpInfo != null) {
            tipsText.setText(helpInfo.getInfo());
        }
    }

    /**
     * Requests the init data for this function and rebuilds the screen from it. Because onResume
     * calls it every time, limits, fee and card state are refreshed after the user returns from
     * binding or viewing cards, and the submit button's listener is replaced on each response.
     */
    private void loadQuickReceiveInit() {
        final OutPacketquickReceiveInitEntity request = new OutPacketquickReceiveInitEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());
        request.setFid(functionId);
        Requestsecurity security = new Requestsecurity();
        String requestString = PostRequest.getPostString(
                request.getFunctionName(), security, request);
        startDoHttp(1, Contant.MODULE_USER, requestString,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        dismissDialog();
                        InPacketquickReceiveInitEntity entity = (InPacketquickReceiveInitEntity) getInPacketEntity(
                                request.getFunctionName(), response.toString());
                        // When praseResult rejects the response nothing on screen changes, so the
                        // fields keep their earlier values or stay null.
                        if (praseResult(entity)) {
                            InPacketquickReceiveInitBody body = entity.getResponsebody();
                            userLimit = body.getUserLimit();
                            clearingFeeRate = body.getClearingFeeRate();
                            maxTransAmount = body.getMaxTransAmount();
                            minTransAmount = body.getMinTransAmount();
                            bankCard = body.getBankCard();
                            transType = body.getTransType();
                            // The fee tip shows the clearing fee rate formatted by MoneyUtil
                            // followed by the yuan unit.
                            feeTip.setText(MoneyUtil.showMoneyWithPoint(
                                    clearingFeeRate).toString()
                                    + "元");
                            // A bound card enables the real submit path: validate the amount,
                            // report the store-type analytics event if enabled, then submit the
                            // order.
                            if (bankCard != null) {
                                submitButton
                                        .setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (checkAmount()) {
                                                    // The analytics event is sent only when UmengOemUtil
                                                    // reports analytics as enabled, and it is sent
                                                    // before the order request.
                                                    if (UmengOemUtil.isAddUmeng()) {
                                                        HashMap<String, String> map = new HashMap<>();
                                                        map.put("storeType", "秒刷");
                                                        MobclickAgent.onEvent(mContext, "ChooseStores", map);
                                                    }
                                                    submitOrder();
                                                }
                                            }
                                        });
                                // Card details are copied into fields because showBankCard and
                                // submitOrder read these fields rather than the entity.
                                orgNo = bankCard.getOrgNo();
                                cardNo = bankCard.getCardNo();
                                cardSeq = bankCard.getCardSeq();
                                cardHolder = bankCard.getCardHolder();
                                // The card carries no bank name; it is looked up by orgNo in the bank list.
                                bankDisplayName = BankListEntity.bankNameOf(bankCard.getOrgNo());
                                
                                showBankCard();
                            } else {
                                // With no bound card, the submit button only prompts the user to
                                // bind a savings card; the right dialog button opens the card
                                // screen and the left one dismisses the dialog.
                                submitButton
                                        .setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // 跳转到去添加银行卡界面
                                                dialog = new ConfirmDialog(
                                                        mContext,
                                                        "提示",
                                                        "请先添加取现储蓄卡",
                                                        "取消",
                                                        "去绑卡") {
                                                    @Override
                                                    public void rightBtDo() {
                                                        QuickCollectionActivity_modulefour_1053.this.startActivity(new Intent(
                                                                QuickCollectionActivity_modulefour_1053.this.mContext,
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
                                // The no-card state shows the default bank image and the add-card
                                // layout instead of the card details.
                                bankImage.setImageDrawable(getResources()
                                        .getDrawable(R.drawable.bank_default));
                                addCardNoLayout.setVisibility(View.VISIBLE);
                                addCardLayout.setVisibility(View.GONE);
                            }
                            // The hint shows the formatted minimum amount and is set on both the
                            // card and no-card paths.
                            amountEdit.setHint(MoneyUtil
                                    .showMoneyWithPoint(minTransAmount)
                                    + "元起");
                        }
                    }
                });
    }

    /**
     * Switches to the bound-card layout and fills it from the fields set in loadQuickReceiveInit,
     * so those fields must be assigned before this is called.
     */
    protected void showBankCard() {
    	
    	addCardNoLayout.setVisibility(View.GONE);
        addCardLayout.setVisibility(View.VISIBLE);
        bankName.setText(bankDisplayName);
        bankNumber.setText(cardNo);
        holderNameText.setText(cardHolder);
	}

	@Override
    protected void onResume() {
        super.onResume();
        loadQuickReceiveInit();
    }

    /**
     * Returns true only when the entered amount is non-empty, non-zero, within the server minimum
     * and maximum, and not above the remaining user limit. Each failure shows a toast or dialog
     * and returns false.
     */
    private boolean checkAmount() {
        if (StringUtil.isEmpty(amountEdit.getText().toString())) {
            CommonUtils.showToast("金额不能为空");
            return false;
        }
        // Any missing limit blocks submission with a dialog, which covers taps made before a
        // successful init response.
        if (minTransAmount == null || maxTransAmount == null || userLimit == null) {
            showDialogTip("秒刷功能暂不可用");
            return false;
        }

        // The amount is validated from the EditText text, which submitOrder reads again into the
        // amount field before sending it.
        BigDecimal amount = new BigDecimal(amountEdit.getText().toString());
        BigDecimal minTrans = new BigDecimal(minTransAmount);
        BigDecimal maxTrans = new BigDecimal(maxTransAmount);
        BigDecimal storeUserLimit = new BigDecimal(userLimit);

        // compareTo ignores scale, so "0", "0.0" and "0.00" are all rejected here.
        if (amount.compareTo(new BigDecimal(0)) == 0) {
            CommonUtils.showToast("金额不能为0");
            return false;
        }
        // Server limits are divided by 100 before they are compared with the typed amount, and
        // both bounds are inclusive. Example: min "1000", max "5000000" and userLimit "200000"
        // give 10, 50000 and 2000. Typing 50 passes, 3000 fails the remaining-limit check, and 5
        // shows 请输入10~50000之间的金额.
        if (amount.compareTo(minTrans.divide(new BigDecimal("100"))) >= 0
                && amount.compareTo(maxTrans.divide(new BigDecimal("100"))) <= 0) {
            if (amount.compareTo(storeUserLimit.divide(new BigDecimal("100"))) <= 0) {

            } else {
                CommonUtils.showToast("剩余额度不足");
                return false;
            }
        } else {
            showDialogTip("请输入"
                    + minTrans.divide(new BigDecimal("100"))
                    + "~"
                    + maxTrans.divide(new BigDecimal("100"))
                    + "之间的金额");
            return false;
        }
        return true;
    }

    /**
     * Sends the withdrawal order for the bound card and opens the checkout display on success. It
     * relies on cardSeq and transType from the init response and is called only after checkAmount
     * has passed.
     */
    private void submitOrder() {
        showProgress(null);
        amount = amountEdit.getText().toString();
        // 密码加密时，使用的卡号 loginID + cardSerial + txnAmt + tranType
        EncryptResult password = PinManager.getInstance().encryptNoCard(
                ServiceLocator.getConfig().getDataProvider().getLoginID()
                        + cardSeq + MoneyUtil.toRequest(amount).toString()
                        + transType,
                PinManager.getDefaultCheck());
        final OutPacketquickReceiveSubEntity request = new OutPacketquickReceiveSubEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());

        request.setWithDrawCardSeq(cardSeq);
        // The request amount uses the same MoneyUtil.toRequest conversion as the encrypted string
        // above, so the two must change together or the encrypted value will not match the sent
        // amount.
        request.setTransAmount(MoneyUtil.toRequest(amount).toString());
        request.setTransType(transType);

        // The encrypted PIN travels in the security part of the request, whereas the init request
        // uses the no-argument Requestsecurity.
        Requestsecurity security = new Requestsecurity(password);
        String requestString = PostRequest.getPostString(
                request.getFunctionName(), security, request);
        startDoHttp(1, Contant.MODULE_USER, requestString,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test1", "response:" + response);
                        InPacketquickReceiveSubEntity entity = (InPacketquickReceiveSubEntity) getInPacketEntity(
                                request.getFunctionName(), response.toString());
                        // The checkout screen opens only when the result passes and a body is
                        // present; otherwise the user stays on this screen with the progress
                        // dismissed.
                        if (praseResult(entity)) {
                            if (entity.getResponsebody() != null) {
                                String orderNo = entity.getResponsebody()
                                        .getOrderNo();
                                // The checkout item carries the pay type and the returned order
                                // number under the CheckOutDispalyActivity extra key.
                                startActivity(new Intent(
                                        QuickCollectionActivity_modulefour_1053.this.mContext,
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

    /**
     * Listeners are attached in installViews and after each init response, so nothing is
     * registered here.
     */
    @Override
    protected void registerEvents() {
    }

    /**
     * Routes the card-related layouts to their screens by view ID; any other ID does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.rl_quick_get_banklist:
        		// 如果存在第二绑卡 则跳转至 StoreBankCardNewActivitySecond
            	boolean condition = false;
                // Scans the IconME group's function list for an entry whose fid matches
                // IconNum1038. A match opens the second-card screen, otherwise the standard card
                // screen opens. The loop keeps going after a match, which does not change the
                // result.
                List<FunctionList> list = (List<FunctionList>) (List) IconList.getMap().get(IconType.IconME.getId());
                for (FunctionList functionList : list) {
                    if (functionList.getFid().equals(IconNum.IconNum1038.getId())) {
                        condition = true;
                    }
                }
                if (condition) {
                	startActivity(new Intent(mContext, StoreBankCardNewActivitySecond.class));
				}
                else {
                	startActivity(new Intent(mContext, StoreBankCardNewActivity.class));
				}
                break;
            // The no-card layout opens the screen for adding a bank card.
            case R.id.ll_add_bankcard_module_four_no:
                startActivity(new Intent(mContext, StoreAddBankCardActivity.class));
                break;
            // The card-check layout opens the same card screen that the no-card dialog's right
            // button uses.
            case R.id.ll_check_card_module_four:
                startActivity(new Intent(mContext, StoreBankCardNoWuKaActivity.class));
                break;
            default:
                break;
        }
    }
}
