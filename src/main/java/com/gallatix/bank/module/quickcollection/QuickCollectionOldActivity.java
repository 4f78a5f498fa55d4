/*
 * Screen where the user enters an amount and submits a quick-receive order to a withdraw card tied
 * to the account. On each resume, requestInitInfo fetches the limits, the fee rate, the bound card
 * and the transaction type, then sets the submit button either to validate and submit or to prompt
 * for binding a card. The bank list cached in LoginCache is parsed once at startup so
 * updateBankCardView can find the card's logo by orgNo. submitQuickReceive signs a string built
 * from the login id, card, amount and type, posts it, and on success opens the checkout screen
 * with the returned order number.
 */
package com.gallatix.bank.module.quickcollection;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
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

public class QuickCollectionOldActivity extends TitleBarActivity implements View.OnClickListener {

    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private Button submitButton;
    private List<BankListBean> bankListBeans;
    /**
     * Card fields are filled from the init response's bankCard and stay empty until a card comes
     * back. cardSeq is what the submit request sends as the withdraw card, and orgNo is the key
     * for the bank lookups.
     */
    private String orgNo = "";
    private String cardNo = "";
    private String cardSeq = "";
    private String bankName_ = "";
    private String cardHolder = "";
    private String fid;
    private SimpleDraweeView bankImage;
    private TextView bankName;
    private TextView bankNumber;
    private EditText amountInput;
    /**
     * Raw strings from the init response. Amounts are scaled by 100 relative to the typed value,
     * and all are null until an init succeeds; validateAmount refuses to go on while any of the
     * three limits is null.
     */
    private String userLimit, clearingFeeRate, maxTransAmount, minTransAmount;
    private TextView rateText;
    private BankCardEntity bankCard;
    private TextView tipsText;
    private ScrollView rootScroll;
    private String amount;
    /**
     * Taken unchanged from the init response and sent back both in the signed string and in the
     * submit body.
     */
    private String transType;
    private LinearLayout addBankCardEmptyLayout;
    private View bankCardInfoView;
    private String fname;
    private LinearLayout checkCardLayout;
    private TextView cardHolderText;

    @Override
    protected void installViews() {
        // fid is sent in the init request, and fname becomes the title bar text in initTitleBar.
        setContentView(R.layout.module_quick_get_activity_module_four);
        if (getIntent() != null) {
            fid = getIntent().getStringExtra("fid");
            fname = getIntent().getStringExtra("fname");
        }
        rootScroll = (ScrollView) findViewById(R.id.root_module_four);
        addBankCardEmptyLayout = (LinearLayout) findViewById(R.id.ll_add_bankcard_module_four_no);
        bankCardInfoView = findViewById(R.id.ll_add_bankcard_module_four);
        checkCardLayout = (LinearLayout) findViewById(R.id.ll_check_card_module_four);
        cardHolderText = (TextView) findViewById(R.id.tv_name_module_four);
        tipsText = (TextView) findViewById(R.id.tv_quick_get_tips_module_four);
        bankImage = (SimpleDraweeView) findViewById(R.id.tv_quick_get_bankimage_module_four);
        bankName = (TextView) findViewById(R.id.tv_quick_get_bankname_module_four);
        bankNumber = (TextView) findViewById(R.id.tv_quick_get_banknumber_module_four);
        rateText = (TextView) findViewById(R.id.tv_quick_get_tip_de_module_four);
        amountInput = (EditText) findViewById(R.id.et_amount_module_four);
        submitButton = (Button) findViewById(R.id.btn_quick_get_submit_module_four);

        // Tapping the amount field hides the system keyboard and opens MoneyKeyboardPopup, seeded
        // with the current text. The typed value comes back through the transformer below.
        amountInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyBoardNew(amountInput);
                new MoneyKeyboardPopup()
                        .show(mContext, rootScroll, amountInput.getText().toString(),
                                new TextTransformer() {
                                    @Override
                                    public String convert(final String src) {
                                        // The text field and the amount field are written
                                        // together. validateAmount reads the text, and
                                        // submitQuickReceive reads it again into the amount field.
                                        amountInput.setText(src);
                                        amount = src;
                                        // The value reaches this screen only through the two
                                        // assignments above, whatever the popup does with the
                                        // returned null.
                                        return null;
                                    }
                                }, true);

            }
        });

        checkCardLayout.setOnClickListener(this);
        addBankCardEmptyLayout.setOnClickListener(this);

        // Help text is looked up by this activity's class; if none is registered, the tips view
        // keeps its layout text.
        HelpInfoEntity helpInfo = BusinessHelpInfoManager
                .getHelpInfo(QuickCollectionOldActivity.class);
        if (helpInfo != null) {
            tipsText.setText(helpInfo.getInfo());
        }

        // Runs once per screen creation, unlike requestInitInfo, which runs on every resume.
        loadBankList();
    }


    /**
     * Parses the cached bank-list JSON from LoginCache into InPacketgetBankListBody. The resulting
     * bankListBeans is only read by updateBankCardView to pick a logo.
     */
    private void loadBankList() {
        String json = LoginCache.getInstance().getBankCardList();
        Gson g = new Gson();
        InPacketgetBankListBody body = g.fromJson(json, InPacketgetBankListBody.class);
        bankListBeans = body.getBankList();
    }

    /**
     * Posts the init request with the login id and fid under an empty Requestsecurity. The
     * response is handled on the listener callback, so fields and button behaviour change only
     * once a reply arrives.
     */
    private void requestInitInfo() {
        showProgress(null);
        final OutPacketquickReceiveInitEntity initEntity = new OutPacketquickReceiveInitEntity();
        initEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        initEntity.setFid(fid);
        Requestsecurity security = new Requestsecurity();
        String postString = PostRequest.getPostString(initEntity.getFunctionName(), security,
                initEntity);

        startDoHttp(Request.Method.POST, Contant.MODULE_USER, postString,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        String initResponse = (String) response;
                        dismissDialog();
                        // The reply is parsed by function name, and praseResult decides success.
                        // On failure nothing below runs, so fields and the submit listener keep
                        // whatever a previous init set, or stay unset on the first load.
                        InPacketquickReceiveInitEntity inPacketEntity = (InPacketquickReceiveInitEntity) getInPacketEntity(initEntity
                                .getFunctionName(), initResponse.toString());
                        if (praseResult(inPacketEntity)) {
                            InPacketquickReceiveInitBody responsebody = inPacketEntity
                                    .getResponsebody();
                            userLimit = responsebody.getUserLimit();
                            clearingFeeRate = responsebody.getClearingFeeRate();
                            maxTransAmount = responsebody.getMaxTransAmount();
                            minTransAmount = responsebody.getMinTransAmount();
                            bankCard = responsebody.getBankCard();
                            transType = responsebody.getTransType();
                            // The fee rate is formatted by MoneyUtil.showMoneyWithPoint and
                            // suffixed with the yuan character.
                            rateText.setText(MoneyUtil.showMoneyWithPoint(clearingFeeRate)
                                    .toString() + "元");

                            // With a bound card, submit runs validateAmount and then
                            // submitQuickReceive. The listener is replaced on every successful
                            // init, so the latest response decides what the button does.
                            if (bankCard != null) {
                                submitButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (validateAmount()) {
                                            // The analytics event with storeType is recorded only
                                            // when UmengOemUtil enables it, and it is sent before
                                            // the order is submitted.
                                            if (UmengOemUtil.isAddUmeng()) {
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
                                // The bank name comes from the global BankListEntity list matched
                                // by orgNo. If nothing matches, the empty BankListBean created
                                // above supplies the name.
                                List<BankListBean> bankList = BankListEntity.getBankList();
                                BankListBean beanItem = new BankListBean();
                                for (BankListBean bean : bankList) {
                                    if (bean.getOrgNo().equals(bankCard.getOrgNo())) {
                                        beanItem = bean;
                                        break;
                                    }
                                }
                                bankName_ = beanItem.getBankName();
                                cardHolder = bankCard.getCardHolder();
                                updateBankCardView();
                            } else {
                                // Without a card, submit only shows a confirm dialog. Its right
                                // button opens StoreBankCardNewActivitySecond with start_page 2,
                                // and its left button dismisses it; returning here triggers
                                // onResume and a fresh init.
                                submitButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog = new ConfirmDialog(mContext, "提示", "请先添加取现储蓄卡", "取消", "去绑卡") {
                                            @Override
                                            public void rightBtDo() {
                                                startActivity(new Intent(mContext, StoreBankCardNewActivitySecond.class).putExtra("start_page", 2));
                                            }

                                            @Override
                                            public void leftBtDo() {
                                                dialog.dismiss();
                                            }
                                        };
                                        dialog.show();
                                    }
                                });
                                // Shows the default bank image and the add-card layout in place of
                                // the card details.
                                bankImage.setImageDrawable(getResources().getDrawable(R.drawable.bank_default));
                                addBankCardEmptyLayout.setVisibility(View.VISIBLE);
                                bankCardInfoView.setVisibility(View.GONE);
                            }

                            // The hint shows the server minimum through showMoneyWithPoint,
                            // followed by the text meaning "and up".
                            amountInput.setHint(MoneyUtil.showMoneyWithPoint(minTransAmount) + "元起");
                        }
                    }
                });
    }

    /**
     * Only called after a successful init that returned a card. It searches the cached
     * bankListBeans for orgNo to get a logo, then swaps the add-card layout for the card details
     * and fills in name, number and holder.
     */
    protected void updateBankCardView() {
        BankListBean beanItem = new BankListBean();
        for (BankListBean bean : bankListBeans) {
            if (bean.getOrgNo().equals(orgNo)) {
                beanItem = bean;
                break;
            }
        }
        if (beanItem.getBankLogo() != null && !beanItem.getBankLogo().equals("")) {
            Uri bankUri = Uri.parse(beanItem.getBankLogo());
            bankImage.setImageURI(bankUri);
        } else {
            String packageName = BankApp.getInstance().getApplicationInfo().packageName;
            Uri uri = Uri.parse("res://" + packageName + "/2131165374");
            bankImage.setImageURI(uri);
        }
        addBankCardEmptyLayout.setVisibility(View.GONE);
        bankCardInfoView.setVisibility(View.VISIBLE);
        bankName.setText(bankName_);
        bankNumber.setText(cardNo);
        cardHolderText.setText(cardHolder);
    }

    @Override
    protected void registerEvents() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(fname);
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        // The right title button opens the record list screen and needs no state from this screen.
        mTitleBar.setRightBtn("查询", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startintent = new Intent(QuickCollectionOldActivity.this,
                        QuickCollectionRecodeActivity_modulefour.class);
                startActivity(startintent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestInitInfo();
    }

    /**
     * Checks run in order: the text is not empty, the limits are loaded, the amount is non-zero,
     * it lies within min..max, and it is within the remaining limit. The first failure shows its
     * message and returns false.
     */
    private boolean validateAmount() {
        if (StringUtil.isEmpty(amountInput.getText().toString())) {
            CommonUtils.showToast("金额不能为空");
            return false;
        }

        if (minTransAmount == null || maxTransAmount == null || userLimit == null) {
            showDialogTip("秒刷功能暂不可用");
            return false;
        }
        // new BigDecimal throws on text that is not a number, so the popup keyboard is relied on
        // for the format.
        BigDecimal transAmount = new BigDecimal(amountInput.getText().toString());
        BigDecimal min = new BigDecimal(minTransAmount);
        BigDecimal max = new BigDecimal(maxTransAmount);
        BigDecimal limit = new BigDecimal(userLimit);
        // compareTo is used rather than equals, so "0", "0.0" and "0.00" are all rejected.
        if (transAmount.compareTo(new BigDecimal(0)) == 0) {
            CommonUtils.showToast("金额不能为0");
            return false;
        } else if (transAmount.compareTo(min.divide(new BigDecimal("100"))) < 0
                || transAmount.compareTo(max.divide(new BigDecimal("100"))) > 0) {
            showDialogTip("请输入" + min.divide(new BigDecimal("100")) + "~" + max.divide(new BigDecimal("100")) + "之间的金额");
            return false;
        } else if (transAmount.compareTo(limit.divide(new BigDecimal("100"))) > 0) {
            CommonUtils.showToast("剩余额度不足");
            return false;
        }
        return true;
    }

    /**
     * 提交秒刷订单
     */

    private void submitQuickReceive() {
        // Re-reads the amount from the text field, so the value that was validated is the one
        // signed and sent.
        showProgress(null);
        amount = amountInput.getText().toString();
        // The signed string joins the login id, cardSeq, the request-form amount and transType
        // with no separators. The same toRequest conversion and transType go into the body below,
        // so the signature and the request carry matching values.
        String loginseq = ServiceLocator.getConfig().getDataProvider().getLoginID()
                + cardSeq + MoneyUtil.toRequest(amount).toString() + transType;

        // Unlike init, the request security here wraps the encryptNoCard result made with
        // PinManager's default check.
        EncryptResult result = PinManager.getInstance().encryptNoCard(loginseq,
                PinManager.getDefaultCheck());
        final OutPacketquickReceiveSubEntity subEntity = new OutPacketquickReceiveSubEntity();
        subEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());

        subEntity.setWithDrawCardSeq(cardSeq);
        // The amount sent comes from the amount field, read above from amountInput, which
        // validation reads too.
        subEntity.setTransAmount(MoneyUtil.toRequest(amount).toString());
        subEntity.setTransType(transType);
        Requestsecurity requestsecurity = new Requestsecurity(result);

        String postString = PostRequest.getPostString(subEntity.getFunctionName(), requestsecurity,
                subEntity);
        startDoHttp(Request.Method.POST, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String quickReceiveResponse = (String) response;
                dismissDialog();
                LogFactory.d("test", "quickReceiveResponse:" + quickReceiveResponse);
                InPacketquickReceiveSubEntity inPacketEntity = (InPacketquickReceiveSubEntity) getInPacketEntity(subEntity
                        .getFunctionName(), quickReceiveResponse.toString());
                // Only a successful reply that has a body opens the checkout screen, with a
                // pay-type CheckoutItem holding the order number. Otherwise the progress dialog is
                // dismissed and the screen stays as it is.
                if (praseResult(inPacketEntity)) {
                    if (inPacketEntity.getResponsebody() != null) {
                        String orderNo = inPacketEntity.getResponsebody().getOrderNo();

                        startActivity(new Intent(mContext, CheckOutDispalyNewActivity.class)
                                .putExtra("CheckOutDispalyActivity",
                                        new CheckoutItem(PayType.CheckoutTypePay, orderNo, null)));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the two layouts registered in installViews, plus the bank-list row id.
        switch (v.getId()) {
            // Tapping the shown card opens the card screen without a start_page extra, unlike the
            // no-card dialog.
            case R.id.ll_check_card_module_four:
                startActivity(new Intent(mContext, StoreBankCardNewActivitySecond.class));
                break;
            case R.id.ll_add_bankcard_module_four_no:
                startActivity(new Intent(mContext, StoreAddBankCardActivity.class));
                break;
            case R.id.rl_quick_get_banklist:
                //取现储蓄卡
                int found = 0;
                List<FunctionList> four = (List<FunctionList>) (List) IconList.getMap().get(IconType.IconME.getId());
                for (FunctionList functionList : four) {
                    if (functionList.getFid().equals(IconNum.IconNum1038.getId())) {
                        found = 1;
                    }
                }
                // The matching function entry selects the second card screen; otherwise the older
                // StoreBankCardNewActivity opens.
                if (found == 1) {
                    startActivity(new Intent(mContext, StoreBankCardNewActivitySecond.class));
                } else {
                    startActivity(new Intent(mContext, StoreBankCardNewActivity.class));
                }
                break;
            default:
                break;
        }
    }
}
