/*
 * Drives a quick-collection screen. On every resume it posts an init request keyed by the feature
 * id from the intent, then stores the returned limits, fee rate, transaction type and withdrawal
 * card. It then either shows that card or switches to an add-card state. The amount is entered
 * through a custom money keyboard and checked against the server limits in checkAmount.
 * submitWithdraw sends it along with a value encrypted by PinManager from the same fields, and a
 * successful reply opens the checkout display with the new order number. The submit button's
 * behaviour is wired inside the init response, so it depends on that request having completed.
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
import com.gallatix.bank.module.store.StoreBankCardNoWuKaActivity;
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

public class QuickCollectionActivity_modulefour extends TitleBarActivity implements View.OnClickListener {


    private SimpleDraweeView bankLogo;
    private TextView cardHolderView;
    private TextView bankNameView;
    private TextView bankCardNumberView;
    private TextView feeTipView;
    private EditText amountInput;
    private Button submitButton;
    /**
     * Withdrawal card from the latest accepted init reply; null selects the add-card branch when
     * that reply is handled.
     */
    private BankCardEntity bankCard;
    /**
     * Bank entries parsed from the login cache; showBankCard uses them only to find a logo by
     * orgNo.
     */
    private List<BankListBean> bankList;
    private String fid;
    /**
     * Card fields start as empty strings and are filled only when an init reply carries a card.
     */
    private String orgNo = "";
    private String cardNo = "";
    private String cardSeq = "";
    private String bankName = "";
    private String cardHolder = "";
    /**
     * Limits are kept as the raw strings from the init reply; checkAmount treats any of them being
     * null as the feature being unavailable.
     */
    private String userLimit;
    /**
     * Comes from the init reply; it is sent in the withdrawal packet and is also part of the
     * encrypted string.
     */
    private String transType;
    private String clearingFeeRate;
    private String maxTransAmount;
    private String minTransAmount;
    private String amount;
    private String featureName;
    private TextView tipsView;
    private RelativeLayout headerLayout;
    private RelativeLayout bankListLayout;
    private LinearLayout addBankCardEmptyLayout;
    private LinearLayout addBankCardLayout;
    private LinearLayout checkCardLayout;
    private ScrollView rootScrollView;

    @Override
    protected void registerEvents() {

    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_quick_get_activity_module_four);
        // fid keys the init request and fname becomes the title text; both stay null when the
        // extras are absent.
        if (this.getIntent() != null) {
            fid = this.getIntent().getStringExtra("fid");
            featureName = this.getIntent().getStringExtra("fname");
        }
        rootScrollView = (ScrollView) findViewById(R.id.root_module_four);
        addBankCardEmptyLayout = (LinearLayout) findViewById(R.id.ll_add_bankcard_module_four_no);
        addBankCardLayout = (LinearLayout) findViewById(R.id.ll_add_bankcard_module_four);
        checkCardLayout = (LinearLayout) findViewById(R.id.ll_check_card_module_four);
        cardHolderView = (TextView) findViewById(R.id.tv_name_module_four);
        tipsView = (TextView) findViewById(R.id.tv_quick_get_tips_module_four);
        bankLogo = (SimpleDraweeView) findViewById(R.id.tv_quick_get_bankimage_module_four);
        bankNameView = (TextView) findViewById(R.id.tv_quick_get_bankname_module_four);
        bankCardNumberView = (TextView) findViewById(R.id.tv_quick_get_banknumber_module_four);
        feeTipView = (TextView) findViewById(R.id.tv_quick_get_tip_de_module_four);
        amountInput = (EditText) findViewById(R.id.et_amount_module_four);
        submitButton = (Button) findViewById(R.id.btn_quick_get_submit_module_four);

        // Amounts come from the custom money keyboard rather than the system one. convert() writes
        // both the field and `amount`; checkAmount reads the field text, and submitWithdraw reads
        // it again into `amount`.
        amountInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the system soft keyboard before the popup opens, and the popup is seeded
                // with the field's current text.
                hideKeyBoardNew(amountInput);
                MoneyKeyboardPopup popup = new MoneyKeyboardPopup();
                popup.show(mContext, rootScrollView, amountInput.getText().toString(), new TextTransformer() {
                    @Override
                    public String convert(String money) {
                        amountInput.setText(money);
                        amount = money;
                        return null;
                    }
                }, true);
            }
        });

        checkCardLayout.setOnClickListener(this);
        addBankCardEmptyLayout.setOnClickListener(this);
        // The help text replaces the layout's tip only when an entry exists for this activity
        // class.
        HelpInfoEntity helpInfoEntity = BusinessHelpInfoManager.getHelpInfo(QuickCollectionActivity_modulefour.class);
        if (helpInfoEntity != null)
            tipsView.setText(helpInfoEntity.getInfo());
        loadBankList();

    }

    private void loadBankList() {
        // The cached JSON is parsed with Gson into a bank-list body, and its list replaces the
        // field; nothing here goes over the network.
        String bankList = LoginCache.getInstance().getBankCardList();
        Gson gson = new Gson();
        InPacketgetBankListBody inPacketgetBankListBody = gson.fromJson(bankList, InPacketgetBankListBody.class);
        this.bankList = inPacketgetBankListBody.getBankList();
    }

    /**
     * Builds the init packet from the login id and fid, posts it through startDoHttp to the user
     * module, and applies the reply in the listener below.
     */
    private void requestQuickReceiveInit() {
        final OutPacketquickReceiveInitEntity quickReceiveInitEntity = new OutPacketquickReceiveInitEntity();
        quickReceiveInitEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        quickReceiveInitEntity.setFid(fid);
        Requestsecurity security = new Requestsecurity();
        String postString = PostRequest.getPostString(quickReceiveInitEntity.getFunctionName(), security, quickReceiveInitEntity);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                InPacketquickReceiveInitEntity entity = (InPacketquickReceiveInitEntity) getInPacketEntity(quickReceiveInitEntity.getFunctionName(), response.toString());
                // A reply rejected by praseResult ends here, leaving the limits, card and submit
                // listener from any earlier reply as they were.
                if (!praseResult(entity)) {
                    return;
                }

                InPacketquickReceiveInitBody body = entity.getResponsebody();
                userLimit = body.getUserLimit();
                clearingFeeRate = body.getClearingFeeRate();
                maxTransAmount = body.getMaxTransAmount();
                minTransAmount = body.getMinTransAmount();
                bankCard = body.getBankCard();
                transType = body.getTransType();

                // The fee tip is clearingFeeRate formatted by showMoneyWithPoint, with a yuan
                // suffix.
                feeTipView.setText(MoneyUtil.showMoneyWithPoint(clearingFeeRate).toString() + "元");
                if (bankCard != null) {
                    // With a card present, submit validates the amount and only then submits; this
                    // listener is set again on each resume, because init is requested again there.
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkAmount()) {

                                // The analytics event is sent only when the OEM flag allows it,
                                // and it is sent before the withdrawal request starts.
                                if (UmengOemUtil.isAddUmeng()) {
                                    //友盟
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put("storeType", "秒刷");
                                    MobclickAgent.onEvent(mContext, "ChooseStores", map);
                                }
                                submitWithdraw();
                            }
                        }
                    });
                    orgNo = bankCard.getOrgNo();
                    cardNo = bankCard.getCardNo();
                    cardSeq = bankCard.getCardSeq();

                    // The bank name comes from BankListEntity's list, a different source from the
                    // logo lookup in showBankCard. Both match on orgNo and stop at the first hit.
                    // If nothing matches, bean stays a fresh BankListBean, and bankName takes
                    // whatever its getter returns.
                    List<BankListBean> list1 = BankListEntity.getBankList();
                    BankListBean bean = new BankListBean();
                    for (BankListBean bean3 : list1) {
                        if (bean3.getOrgNo().equals(bankCard.getOrgNo())) {
                            bean = bean3;
                            break;
                        }
                    }
                    bankName = bean.getBankName();
                    cardHolder = bankCard.getCardHolder();

                    showBankCard();


                }
                else {
                    // Without a card, submit only opens a confirm dialog. Its right button opens
                    // the no-card bind page with start_page 2, and its left button dismisses the
                    // dialog.
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog = new ConfirmDialog(mContext, "提示", "请先添加取现储蓄卡", "取消",
                                    "去绑卡") {

                                @Override
                                public void rightBtDo() {
                                    startActivity(new Intent(mContext, StoreBankCardNoWuKaActivity.class).putExtra("start_page", 2));


                                }

                                @Override
                                public void leftBtDo() {
                                    dialog.dismiss();
                                }
                            };
                            dialog.show();
                        }
                    });
                    // Shows the default bank image and swaps the card layout for the empty
                    // add-card layout.
                    bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.bank_default));
                    addBankCardEmptyLayout.setVisibility(View.VISIBLE);
                    addBankCardLayout.setVisibility(View.GONE);
                }

                // The hint is set in both branches and uses the minimum amount formatted the same
                // way as the fee.
                amountInput.setHint(MoneyUtil.showMoneyWithPoint(minTransAmount) + "元起");
            }
        });
    }

    protected void showBankCard() {
        BankListBean bean = new BankListBean();
        for (BankListBean bean1 : this.bankList) {
            if (bean1.getOrgNo().equals(orgNo)) {
                bean = bean1;
                break;
            }
        }

        if (bean.getBankLogo() != null && !bean.getBankLogo().equals("")) {
            Uri logoUri = Uri.parse(bean.getBankLogo());
            bankLogo.setImageURI(logoUri);
        } else {
            Uri logoUri = Uri.parse("res://" + BankApp.getInstance().getApplicationInfo().packageName + "/2131165374");
            bankLogo.setImageURI(logoUri);
        }
        addBankCardEmptyLayout.setVisibility(View.GONE);
        addBankCardLayout.setVisibility(View.VISIBLE);
        bankNameView.setText(bankName);
        bankCardNumberView.setText(cardNo);
        cardHolderView.setText(cardHolder);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(featureName);
        // Shows the left and middle title-bar buttons and hides the third.
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        // The right button opens the collection records screen.
        mTitleBar.setRightBtn("查询", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuickCollectionActivity_modulefour.this, QuickCollectionRecodeActivity_modulefour.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The init request runs on every resume, so coming back from a bind-card screen refreshes
        // the card, limits and submit behaviour.
        requestQuickReceiveInit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_check_card_module_four:
                // Opens the no-card bind page without the start_page extra that the dialog path
                // passes.
                startActivity(new Intent(mContext, StoreBankCardNoWuKaActivity.class));
                break;
            case R.id.ll_add_bankcard_module_four_no:
                startActivity(new Intent(mContext, StoreAddBankCardActivity.class));
                break;
            case R.id.rl_quick_get_banklist:
                // the card list page depends on whether function 1038 is among the "me" icons
                boolean ArbitraryDegreePhone = false;
                List<FunctionList> functionList = IconList.getMap().get(IconType.IconME.getId());
                for (FunctionList functionLists : functionList) {
                    if (functionLists.getFid().equals(IconNum.IconNum1038.getId())) {
                        ArbitraryDegreePhone = true;
                    }
                }
                // The flag is set if any entry matches, since the loop does not stop early; only
                // the choice of card-list activity depends on it.
                if (ArbitraryDegreePhone) {
                    startActivity(new Intent(mContext, StoreBankCardNewActivitySecond.class));
                } else {
                    startActivity(new Intent(mContext, StoreBankCardNewActivity.class));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Checks run in this order: empty field, any missing limit, zero, the min/max range, and then
     * the remaining user limit. Each failure shows its own toast or dialog and returns false.
     */
    private boolean checkAmount() {
        if (StringUtil.isEmpty(amountInput.getText().toString())) {
            CommonUtils.showToast("金额不能为空");
            return false;
        } else {
            if (minTransAmount == null || maxTransAmount == null || userLimit == null) {
                showDialogTip("秒刷功能暂不可用");
                return false;
            }
            BigDecimal inputfloat = new BigDecimal(amountInput.getText().toString());
            // The limits are divided by 100 before comparing. Dividing by 100 always terminates,
            // so BigDecimal.divide without a rounding mode does not throw here.
            BigDecimal minfloat = new BigDecimal(minTransAmount);
            BigDecimal maxfloat = new BigDecimal(maxTransAmount);
            BigDecimal userlimitfloat = new BigDecimal(userLimit);
            // compareTo is used instead of equals so that inputs such as 0.00 also count as zero.
            if (inputfloat.compareTo(new BigDecimal(0)) == 0) {
                CommonUtils.showToast("金额不能为0");
                return false;
            }
            // limits from the server are in cents
            if ((inputfloat.compareTo(minfloat.divide(new BigDecimal("100"))) >= 0)
                    && (inputfloat.compareTo(maxfloat.divide(new BigDecimal("100"))) <= 0)) {

                // Example: min 1000, max 5000000 and userLimit 1500 become 10, 50000 and 15. An
                // input of 20 passes the range test but exceeds 15, so it is rejected with the
                // remaining-limit toast.
                if (inputfloat.compareTo(userlimitfloat.divide(new BigDecimal("100"))) > 0) {
                    CommonUtils.showToast("剩余额度不足");
                    return false;
                }
                return true;
            } else {
                // The range message shows the already divided bounds, for example 10~50000.
                showDialogTip("请输入" + minfloat.divide(new BigDecimal("100")) + "~" + maxfloat.divide(new BigDecimal("100")) + "之间的金额");
                return false;
            }

        }

    }

    /**
     * Starts progress, re-reads the amount from the field, builds the withdrawal packet with an
     * encrypted security block, and opens checkout when the reply carries an order number.
     */
    private void submitWithdraw() {
        showProgress(null);
        // The field text is taken again here, so the amount sent is what checkAmount just
        // validated.
        amount = amountInput.getText().toString();
        // The encrypted string joins the login id, card sequence, converted amount and transType
        // in that order. The packet below carries the same values, so any change to one side has
        // to be matched on the other.
        EncryptResult encryptResult = PinManager
                .getInstance()
                .encryptNoCard(
                        ServiceLocator.getConfig().getDataProvider().getLoginID() + cardSeq + MoneyUtil.toRequest(amount).toString() + transType, PinManager.getDefaultCheck());

        final OutPacketquickReceiveSubEntity out = new OutPacketquickReceiveSubEntity();
        out.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        out.setWithDrawCardSeq(cardSeq);
        out.setTransAmount(MoneyUtil.toRequest(amount).toString());
        out.setTransType(transType);
        // The PinManager result goes into the request's security section instead of the body.
        Requestsecurity security = new Requestsecurity(encryptResult);
        String postString = PostRequest.getPostString(out.getFunctionName(), security, out);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                InPacketquickReceiveSubEntity entity = (InPacketquickReceiveSubEntity) getInPacketEntity(out.getFunctionName(), response.toString());

                if (praseResult(entity)) {
                    // A successful result with no body returns silently, after dismissDialog has
                    // already run.
                    if (entity.getResponsebody() == null)
                        return;
                    InPacketquickReceiveSubEntity inPacketquickReceiveSubEntity = entity;
                    String orderNo = inPacketquickReceiveSubEntity.getResponsebody().getOrderNo();
                    // The checkout screen receives a pay-type CheckoutItem holding the order
                    // number under the CheckOutDispalyActivity key.
                    startActivity(new Intent(mContext, CheckOutDispalyNewActivity.class).putExtra("CheckOutDispalyActivity",
                            new CheckoutItem(PayType.CheckoutTypePay, orderNo, null)));
                }
            }

        });
    }

}
