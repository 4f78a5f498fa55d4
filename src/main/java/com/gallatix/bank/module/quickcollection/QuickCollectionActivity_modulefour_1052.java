/*
 * Runs a quick-collection screen that, each time it resumes, asks the server for the user's
 * withdrawal card, amount limits, fee rate and transaction type, then fills the screen from the
 * reply. The reply decides what the submit button does. With a card, the button validates the
 * entered amount against the limits and sends an encrypted submit request, and the returned order
 * number opens the checkout screen. Without a card, the button prompts the user to bind one.
 * Limits, card sequence and transaction type sit in fields shared by the init reply, validation
 * and submission, so a submission relies on an earlier successful init reply.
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
 * Screen for one quick-collection function; the string fields below start empty or null and are
 * filled by the init reply handler, then read again by validateAmount and submitQuickReceive.
 */
public class QuickCollectionActivity_modulefour_1052 extends TitleBarActivity implements
        View.OnClickListener {
    private RelativeLayout bankListRow;
    private EditText amountEdit;
    private String cardNo = "";
    /**
     * Card sequence of the bound card; the submit request sends it as the withdrawal card and also
     * puts it into the encrypted check string. It stays empty until an init reply carries a card.
     */
    private String cardSeq = "";
    private String bankName = "";
    private String cardHolder = "";
    /**
     * Remaining limit from the init reply; like the min and max amounts, it is divided by 100
     * before being compared with what the user typed.
     */
    private String userLimit;
    private BankCardEntity bankCard;
    /**
     * Fee rate from the init reply; here it is only formatted into the fee tip text and takes part
     * in no calculation.
     */
    private String clearingFeeRate;
    private String minTransAmount;
    private String maxTransAmount;
    /**
     * Function id from the "fid" extra, sent as the fid of the init request; it stays null when
     * the activity has no intent.
     */
    private String functionId;
    private String activityTitle;
    private String amountValue;
    private Button submitButton;
    /**
     * Transaction type from the init reply, sent back unchanged in the submit packet and in the
     * encrypted check string.
     */
    private String transType;
    private TextView bankNameText;
    private TextView bankCardNumberText;
    private TextView feeTipText;
    private String orgNo = "";
    private ScrollView rootScrollView;
    private LinearLayout addCardNoLayout;
    private LinearLayout cardLayout;
    private RelativeLayout quickGetTipLayout;
    private LinearLayout checkCardLayout;
    private TextView cardHolderText;
    private TextView tipsText;
    private SimpleDraweeView bankLogoView;
    private ImageView bankIconView;

    @Override
    protected void installViews() {
        setContentView(R.layout.module_quick_get_activity_module_four);
        // The "fid" extra feeds the init request and the "fname" extra feeds the title bar text.
        if(getIntent() != null){
            functionId = getIntent().getStringExtra("fid");
            activityTitle = getIntent().getStringExtra("fname");
        }
        rootScrollView = (ScrollView) findViewById(R.id.root_module_four);
        addCardNoLayout = (LinearLayout) findViewById(R.id.ll_add_bankcard_module_four_no);
        cardLayout = (LinearLayout) findViewById(R.id.ll_add_bankcard_module_four);
        checkCardLayout = (LinearLayout) findViewById(R.id.ll_check_card_module_four);
        cardHolderText = (TextView) findViewById(R.id.tv_name_module_four);
        tipsText = (TextView) findViewById(R.id.tv_quick_get_tips_module_four);
        bankLogoView = (SimpleDraweeView) findViewById(R.id.tv_quick_get_bankimage_module_four);
        bankNameText = (TextView) findViewById(R.id.tv_quick_get_bankname_module_four);
        bankCardNumberText = (TextView) findViewById(R.id.tv_quick_get_banknumber_module_four);
        feeTipText = (TextView) findViewById(R.id.tv_quick_get_tip_de_module_four);
        amountEdit = (EditText) findViewById(R.id.et_amount_module_four);
        submitButton = (Button) findViewById(R.id.btn_quick_get_submit_module_four);
        // Tapping the amount field hides the system keyboard and opens the money keyboard popup,
        // seeded with the current text; the popup hands its result back through convert, which
        // writes it into the field.
        amountEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyBoardNew(amountEdit);
                new MoneyKeyboardPopup().show(mContext, rootScrollView,
                        amountEdit.getText().toString(), new TextTransformer() {
                            @Override
                            public String convert(String text) {
                                amountEdit.setText(text);
                                // amountValue is what gets submitted; submitQuickReceive reads it
                                // again from the EditText, which validateAmount reads.
                                amountValue = text;
                                return null;
                            }
                        },true);
            }
        });
        checkCardLayout.setOnClickListener(this);
        addCardNoLayout.setOnClickListener(this);
        // Help text registered for this screen class replaces the tips text; when none is
        // registered, the layout's own text stays.
        HelpInfoEntity helpInfo = BusinessHelpInfoManager
                .getHelpInfo(QuickCollectionActivity_modulefour_1052.class);
        if (helpInfo != null) {
            tipsText.setText(helpInfo.getInfo());
        }
    }

    /**
     * 初始化快速收款
     */
    private void loadQuickReceiveInit() {
        // The init request carries only the login id and function id, and its Requestsecurity is
        // built without an encrypt result, unlike the submit request.
        final OutPacketquickReceiveInitEntity initEntity = new OutPacketquickReceiveInitEntity();
        initEntity.setLoginID(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());
        initEntity.setFid(functionId);
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(
                initEntity.getFunctionName(), requestsecurity, initEntity);
        // Because onResume calls this method, the screen fetches again every time it returns to
        // view, for example after a card screen closes, and the submit button's listener is
        // replaced on each successful reply.
        startDoHttp(1, Contant.MODULE_USER, postString,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        dismissDialog();
                        InPacketquickReceiveInitEntity inPacketEntity = (InPacketquickReceiveInitEntity) getInPacketEntity(
                                initEntity.getFunctionName(),
                                response.toString());
                        // Fields and listeners change only when praseResult accepts the reply;
                        // after a rejected first reply, the submit button has no listener at all.
                        if (praseResult(inPacketEntity)) {
                            InPacketquickReceiveInitBody responsebody = inPacketEntity
                                    .getResponsebody();
                            userLimit = responsebody.getUserLimit();
                            clearingFeeRate = responsebody.getClearingFeeRate();
                            maxTransAmount = responsebody.getMaxTransAmount();
                            minTransAmount = responsebody.getMinTransAmount();
                            bankCard = responsebody.getBankCard();
                            transType = responsebody.getTransType();
                            // The fee tip shows the fee rate formatted by MoneyUtil with the 元
                            // suffix.
                            feeTipText.setText(MoneyUtil
                                    .showMoneyWithPoint(clearingFeeRate)
                                    .toString() + "元");
                            // Whether the reply carries a card decides which listener the submit
                            // button gets, and the latest successful reply wins.
                            if (bankCard != null) {
                                submitButton
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Only an amount that passes validateAmount reaches
                                                // submission; the analytics event with storeType 秒刷
                                                // is sent first, and only when UmengOemUtil enables
                                                // it.
                                                if (validateAmount()) {
                                                    if(UmengOemUtil.isAddUmeng()){
                                                        HashMap<String, String> map = new HashMap<>();
                                                        map.put("storeType","秒刷");
                                                        MobclickAgent.onEvent(mContext,"ChooseStores", map);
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
                                // With no card, the button never submits; it shows a confirm
                                // dialog whose right button opens the card screen with start_page
                                // 2 and whose left button only closes the dialog.
                                submitButton
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog = new ConfirmDialog(
                                                        mContext,
                                                        "提示",
                                                        "请先添加取现储蓄卡",
                                                        "取消", "去绑卡") {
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
                                // Shows the default bank image and the add-card row in place of
                                // the card details.
                                bankLogoView.setImageDrawable(getResources()
                                        .getDrawable(R.drawable.bank_default));
                                addCardNoLayout.setVisibility(View.VISIBLE);
                                cardLayout.setVisibility(View.GONE);
                            }
                            // The hint is set in both branches and shows the minimum amount
                            // formatted by MoneyUtil, followed by 元起.
                            amountEdit.setHint(MoneyUtil.showMoneyWithPoint(minTransAmount) + "元起");
                        }
                    }
                });

    }

    /**
     * Swaps the add-card row for the card details, using bankName, cardNo and cardHolder, which
     * the init reply handler sets just before calling it.
     */
    protected void showBankCard() {
        addCardNoLayout.setVisibility(View.GONE);
        cardLayout.setVisibility(View.VISIBLE);
        bankNameText.setText(bankName);
        bankCardNumberText.setText(cardNo);
        cardHolderText.setText(cardHolder);
    }

    /**
     * Left empty because the listeners are attached in installViews and in the init reply handler.
     */
    @Override
    protected void registerEvents() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title comes from the "fname" extra, and the right button labelled 查询 opens this
        // module's records screen.
        mTitleBar.setTitleText(activityTitle);
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setRightBtn("查询", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuickCollectionActivity_modulefour_1052.this, QuickCollectionRecodeActivity_modulefour.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume lets a card bound in another screen show up without
        // restarting this activity.
        loadQuickReceiveInit();
    }

    /**
     * Checks run in this order and stop at the first failure: empty text, missing limits, zero,
     * outside the min–max range, and above the remaining limit. Server values are divided by 100
     * before comparison, and dividing by 100 always gives an exact decimal, so BigDecimal.divide
     * without a rounding mode cannot throw here.
     */
    private boolean validateAmount() {
        if (StringUtil.isEmpty(amountEdit.getText().toString())) {
            CommonUtils.showToast("金额不能为空");
            return false;
        }
        // A limit missing from the init reply disables the feature with a dialog, which also keeps
        // new BigDecimal from receiving null.
        if (minTransAmount == null || maxTransAmount == null || userLimit == null) {
            showDialogTip("秒刷功能暂不可用");
            return false;
        }
        BigDecimal amount = new BigDecimal(amountEdit.getText().toString());
        BigDecimal minTransAmountBig = new BigDecimal(minTransAmount);
        BigDecimal maxTransAmountBig = new BigDecimal(maxTransAmount);
        BigDecimal userLimitBig = new BigDecimal(userLimit);
        // compareTo treats 0.00 as equal to 0, so every zero form is caught here, before the range
        // check.
        if (amount.compareTo(new BigDecimal(0)) == 0) {
            CommonUtils.showToast("金额不能为0");
            return false;
        } else {
            // With minTransAmount "1000" and maxTransAmount "500000", the range is 10 to 5000;
            // entering 6000 shows the dialog 请输入10~5000之间的金额.
            if (amount.compareTo(minTransAmountBig.divide(new BigDecimal("100"))) < 0
                    || amount.compareTo(maxTransAmountBig.divide(new BigDecimal("100"))) > 0) {
                showDialogTip("请输入" + minTransAmountBig.divide(new BigDecimal("100")) + "~"
                        + maxTransAmountBig.divide(new BigDecimal("100")) + "之间的金额");
                return false;
            }
        }
        // This check runs after the range check: with userLimit "200000" (2000 after division), an
        // entry of 3000 passes a 10–5000 range but fails here with 剩余额度不足.
        if (amount.compareTo(userLimitBig.divide(new BigDecimal("100"))) > 0) {
            CommonUtils.showToast("剩余额度不足");
            return false;
        }
        return true;
    }

    /**
     * 提交快速收款
     */
    private void submitQuickReceive() {
        // The progress shown here is closed by dismissDialog at the start of the reply handler.
        showProgress(null);
        amountValue = amountEdit.getText().toString();
        // The check string joins the login id, card sequence, request-form amount and transaction
        // type in this order, which are the same values the packet carries; changing one packet
        // field without changing this string makes the two disagree.
        EncryptResult encryptResult = PinManager
                .getInstance()
                .encryptNoCard(
                        ServiceLocator.getConfig().getDataProvider()
                                .getLoginID()
                                + cardSeq
                                + MoneyUtil.toRequest(amountValue).toString()
                                + transType,
                        PinManager.getDefaultCheck());
        final OutPacketquickReceiveSubEntity subEntity = new OutPacketquickReceiveSubEntity();
        subEntity.setLoginID(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());
        subEntity.setWithDrawCardSeq(cardSeq);

        // MoneyUtil.toRequest converts the entered amount into its request form, and the same
        // conversion is used in the check string above.
        subEntity.setTransAmount(MoneyUtil.toRequest(amountValue).toString());
        subEntity.setTransType(transType);
        // Unlike the init request, this Requestsecurity carries the encrypt result built above.
        Requestsecurity requestsecurity = new Requestsecurity(encryptResult);
        String postString = PostRequest.getPostString(
                subEntity.getFunctionName(), requestsecurity, subEntity);
        startDoHttp(1, Contant.MODULE_USER, postString,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test1", "response:" + response);
                        InPacketquickReceiveSubEntity inPacketEntity = (InPacketquickReceiveSubEntity) getInPacketEntity(
                                subEntity.getFunctionName(),
                                response.toString());
                        // Only an accepted reply with a body opens checkout; its order number goes
                        // into a CheckoutItem of type CheckoutTypePay under the
                        // "CheckOutDispalyActivity" extra key.
                        if (praseResult(inPacketEntity)) {
                            if (inPacketEntity.getResponsebody() != null) {
                                String orderNo = inPacketEntity
                                        .getResponsebody().getOrderNo();
                                startActivity(new Intent(mContext,
                                        CheckOutDispalyNewActivity.class).putExtra("CheckOutDispalyActivity",
                                        new CheckoutItem(PayType.CheckoutTypePay, orderNo, null)));
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // installViews registers this listener on the check-card and add-card layouts.
        switch (v.getId()) {
            case R.id.rl_quick_get_banklist:
                // Reads the function list stored under the IconME id and opens the second card
                // screen when any entry has the IconNum1038 function id, otherwise the first one.
                boolean isBind = false;
                List<FunctionList> cashCardList = (List<FunctionList>) (List) IconList.getMap().get(
                        IconType.IconME.getId());
                for (FunctionList functionList : cashCardList) {
                    if (functionList.getFid().equals(IconNum.IconNum1038.getId())) {
                        isBind = true;
                        break;
                    }
                }
                if (isBind) {
                    startActivity(new Intent(mContext,
                            StoreBankCardNewActivitySecond.class));
                } else {
                    startActivity(new Intent(mContext,
                            StoreBankCardNewActivity.class));
                }

                break;
            // The add-card row, shown only when the init reply has no card, opens the add-card
            // screen.
            case R.id.ll_add_bankcard_module_four_no:
                startActivity(new Intent(mContext,
                        StoreAddBankCardActivity.class));
                break;
            // The card details area opens the card screen without the start_page extra that the
            // no-card dialog adds.
            case R.id.ll_check_card_module_four:
                startActivity(new Intent(mContext,
                        StoreBankCardNoWuKaActivity.class));
                break;
            default:
                break;
        }
    }

}
