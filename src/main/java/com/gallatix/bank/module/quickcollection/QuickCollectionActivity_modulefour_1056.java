/*
 * Runs a quick-collection screen. On every resume it asks the server for the user's linked
 * withdrawal card, the fee, the per-transaction bounds and the remaining limit, stores them in
 * fields, and shows either the card or an add-card prompt. The amount field is filled through a
 * custom money keyboard. Submitting first runs checkAmount against the stored bounds, then sends a
 * second request whose encrypted check string is built from the same card sequence, amount and
 * transaction type as its body. A returned order number opens the checkout screen.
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

public class QuickCollectionActivity_modulefour_1056
        extends TitleBarActivity
        implements OnClickListener {
    private LinearLayout add_bankcard_no;
    private LinearLayout add_bankcard_yes;
    private BankCardEntity bankCard;
    private ImageView bankImage;
    private TextView bankName;
    private TextView bankNumber;
    private EditText cashAmount;
    private LinearLayout check_bankcard;
    private String clearingFeeRate;
    private String fname;
    private String functionId;
    private String transType;
    /**
     * These three limits stay as strings in the server's unit, which is 100 per entered unit
     * according to checkAmount. They are null until an init response is accepted, and checkAmount
     * treats null as the feature being unavailable.
     */
    private String maxAmount;
    private String minAmount;
    private TextView name;
    private RelativeLayout quick_brank_bg;
    private RelativeLayout bankListLayout;
    private ImageView rll;
    private ScrollView root;
    private Button submit;
    private TextView tipExplain;
    private TextView feeTipText;
    private String userLimit;
    /**
     * Display and card fields start as empty strings and are overwritten only when the init
     * response includes a card. submitQuickReceive can only be reached through the listener
     * installed in that branch, so cardSeq is filled before it is used.
     */
    private String cardSeq = "";
    private String bankShowName = "";
    private String bankShoweNum = "";
    private String bankShowBankName = "";
    private String orgNo = "";
    /**
     * Written both by the money keyboard callback and again from the field's text at the start of
     * submitQuickReceive, so the submitted value always matches what the field shows.
     */
    private String amount;
    
    @Override
    protected void installViews() {
        setContentView(R.layout.module_quick_get_activity_module_four);
        // The fid extra becomes the fid sent in the init request, and the fname extra is shown as
        // the title bar text in initTitleBar.
        if (this.getIntent() != null) {
            this.functionId = this.getIntent().getStringExtra("fid");
            this.fname = this.getIntent().getStringExtra("fname");
        }
        this.root = (ScrollView) this.findViewById(R.id.root_module_four);
        this.add_bankcard_no = (LinearLayout) this.findViewById(R.id.ll_add_bankcard_module_four_no);
        this.add_bankcard_yes = (LinearLayout) this.findViewById(R.id.ll_add_bankcard_module_four);
        this.check_bankcard = (LinearLayout) this.findViewById(R.id.ll_check_card_module_four);
        this.name = (TextView) this.findViewById(R.id.tv_name_module_four);
        this.tipExplain = (TextView) this.findViewById(R.id.tv_quick_get_tips_module_four);
        this.bankImage = (ImageView) this.findViewById(R.id.tv_quick_get_bankimage_module_four);
        this.bankName = (TextView) this.findViewById(R.id.tv_quick_get_bankname_module_four);
        this.bankNumber = (TextView) this.findViewById(R.id.tv_quick_get_banknumber_module_four);
        this.feeTipText = (TextView) this.findViewById(R.id.tv_quick_get_tip_de_module_four);
        this.cashAmount = (EditText) this.findViewById(R.id.et_amount_module_four);
        this.submit = (Button) this.findViewById(R.id.btn_quick_get_submit_module_four);
        
        // Tapping the amount field hides the soft keyboard and opens MoneyKeyboardPopup anchored
        // on the scroll view, seeded with the current text.
        cashAmount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickCollectionActivity_modulefour_1056.this.hideKeyBoardNew(cashAmount);
                new MoneyKeyboardPopup().show(mContext, root, cashAmount.getText().toString(), new TextTransformer() {
                    @Override
                    public String convert(String text) {
                        // The callback pushes the keyboard's text back into the field and into
                        // amount, keeping both in step.
                        cashAmount.setText(text);
                        QuickCollectionActivity_modulefour_1056.this.amount = text;
                        return null;
                    }
                }, Boolean.valueOf(true));
            }
        });
        this.check_bankcard.setOnClickListener(this);
        this.add_bankcard_no.setOnClickListener(this);
        // Help text is looked up by this activity's class; when none exists, the tip view keeps
        // its layout text.
        HelpInfoEntity helpInfo = BusinessHelpInfoManager.getHelpInfo(QuickCollectionActivity_modulefour_1056.class);
        if (helpInfo != null) {
            this.tipExplain.setText(helpInfo.getInfo());
        }
    }
    
    /**
     * Fetches the card and limits for this function id. The request entity is final so the
     * listener can reuse its function name to choose the response packet type. The response
     * handler also decides which click behaviour the submit button gets.
     */
    private void doHttpBankMsg() {
        final OutPacketquickReceiveInitEntity requestEntity = new OutPacketquickReceiveInitEntity();
        requestEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        requestEntity.setFid(this.functionId);
        Requestsecurity requestsecurity = new Requestsecurity();
        String str = PostRequest.getPostString(requestEntity.getFunctionName(), requestsecurity, requestEntity);
        
        this.startDoHttp(1, Contant.MODULE_USER, str, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }
            public void handleResponse(String result) {
                // The dialog is dismissed before parsing, so it closes whether or not praseResult
                // accepts the packet.
                QuickCollectionActivity_modulefour_1056.this.dismissDialog();
                InPacketquickReceiveInitEntity ret = (InPacketquickReceiveInitEntity) getInPacketEntity
                        (requestEntity.getFunctionName(), result.toString());
                // On a rejected packet, nothing below runs: the fields keep their earlier values,
                // the layout is untouched, and submit keeps whatever listener a previous response
                // installed.
                if (praseResult(ret)) {
                    InPacketquickReceiveInitBody bodyJson = ret.getResponsebody();
                    QuickCollectionActivity_modulefour_1056.this.userLimit = bodyJson.getUserLimit();
                    QuickCollectionActivity_modulefour_1056.this.clearingFeeRate = bodyJson.getClearingFeeRate();
                    QuickCollectionActivity_modulefour_1056.this.maxAmount = bodyJson.getMaxTransAmount();
                    QuickCollectionActivity_modulefour_1056.this.minAmount = bodyJson.getMinTransAmount();
                    QuickCollectionActivity_modulefour_1056.this.bankCard = bodyJson.getBankCard();
                    QuickCollectionActivity_modulefour_1056.this.transType = bodyJson.getTransType();
                    // The clearing fee is formatted by MoneyUtil with a decimal point and shown
                    // with the yuan suffix.
                    QuickCollectionActivity_modulefour_1056.this.feeTipText.setText(MoneyUtil
                            .showMoneyWithPoint(QuickCollectionActivity_modulefour_1056.this.clearingFeeRate)
                            .toString() + "元");
                    // A present card makes submit validate and send; an absent card makes submit
                    // only prompt the user to bind one.
                    if (QuickCollectionActivity_modulefour_1056.this.bankCard != null) {
                        QuickCollectionActivity_modulefour_1056.this.submit.setOnClickListener(new View
                                .OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only an amount that passes checkAmount is submitted; checkAmount
                                // itself shows the toast or dialog on failure. The analytics event
                                // is sent only when the OEM build enables it.
                                if (QuickCollectionActivity_modulefour_1056.this.checkAmount()) {
                                    if (UmengOemUtil.isAddUmeng()) {
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("storeType", "秒刷");
                                        MobclickAgent.onEvent(QuickCollectionActivity_modulefour_1056.this
                                                .mContext, "ChooseStores", map);
                                    }
                                    submitQuickReceive();
                                }
                            }
                        });
                        orgNo = bankCard.getOrgNo();
                        bankShoweNum = bankCard.getCardNo();
                        // The card sequence is sent both as the withdraw card sequence and inside
                        // the check string.
                        cardSeq = bankCard.getCardSeq();
                        bankShowName = bankCard.getCardHolder();
                        // The card carries no bank name; it is looked up by orgNo in the bank list.
                        bankShowBankName = BankListEntity.bankNameOf(bankCard.getOrgNo());
                        showBankCard();
                    } else {
                        // With no card, submit opens a confirm dialog whose right button goes to
                        // the card-binding screen. When the user returns, onResume repeats the
                        // request, so a newly bound card switches to the other branch.
                        submit.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog = new ConfirmDialog(mContext, "提示", "请先添加取现储蓄卡", "取消", "去绑卡") {
                                    @Override
                                    public void leftBtDo() {
                                        dialog.dismiss();
                                    }
                                    @Override
                                    public void rightBtDo() {
                                        startActivity(new Intent(mContext, StoreBankCardNoWuKaActivity.class));
                                    }
                                };
                                dialog.show();
                            }
                        });
                        // The default bank image and the add-card row replace the card row.
                        bankImage.setImageDrawable(getResources().getDrawable(R.drawable.bank_default));
                        add_bankcard_no.setVisibility(View.VISIBLE);
                        add_bankcard_yes.setVisibility(View.GONE);
                    }
                    // The hint shows the formatted minimum with the yuan suffix. It runs in both
                    // branches.
                    cashAmount.setHint(MoneyUtil.showMoneyWithPoint(minAmount) + "元起");
                }
            }
        });
    }
    
    /**
     * Switches from the add-card row to the card row and fills it from the cached display strings.
     * It does not read bankCard directly, so the strings must be set first.
     */
    protected void showBankCard() {
        this.add_bankcard_no.setVisibility(View.GONE);
        this.add_bankcard_yes.setVisibility(View.VISIBLE);
        this.bankName.setText(this.bankShowBankName);
        this.bankNumber.setText(this.bankShoweNum);
        this.name.setText(this.bankShowName);
    }
    
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.mTitleBar.setTitleText(fname);
        this.mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        // The right title button opens the quick-collection record screen.
        this.mTitleBar.setRightBtn("查询", new OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickCollectionActivity_modulefour_1056.this.startActivity(new Intent(QuickCollectionActivity_modulefour_1056.this, QuickCollectionRecodeActivity_modulefour.class));
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetching on every resume refreshes the card, limits and submit behaviour after the
        // user returns from the binding or record screens.
        doHttpBankMsg();
    }
    
    @Override
    protected void registerEvents() {}
    
    /**
     * Checks run in order: empty text, then missing limits, then zero, then range, then remaining
     * limit. Each failure shows its own message and returns false.
     */
    private boolean checkAmount() {
        if (StringUtil.isEmpty(cashAmount.getText().toString())) {
            CommonUtils.showToast("金额不能为空");
            return false;
        }
        if (minAmount == null || maxAmount == null || userLimit == null) {
            showDialogTip("秒刷功能暂不可用");
            return false;
        }
        // Example with minAmount "1000", maxAmount "500000" and userLimit "200000": the bounds
        // become 10 to 5000 and the remaining limit 2000. Entering 5 fails the range and shows
        // "请输入10~5000之间的金额". Entering 3000 passes the range but exceeds 2000, so it shows the
        // remaining-limit toast. Entering 1500 returns true.
        BigDecimal minMoney = new BigDecimal(cashAmount.getText().toString());
        BigDecimal moneyMin = new BigDecimal(minAmount);
        BigDecimal moneyMax = new BigDecimal(maxAmount);
        BigDecimal caShowAmount = new BigDecimal(userLimit);
        // compareTo ignores scale, so "0", "0.0" and "0.00" are all rejected here.
        if (minMoney.compareTo(new BigDecimal(0)) == 0) {
            CommonUtils.showToast("金额不能为0");
            return false;
        }
        // server limits are scaled by 100 relative to the entered amount
        if (minMoney.compareTo(moneyMin.divide(new BigDecimal("100"))) >= 0 && minMoney.compareTo(moneyMax.divide(new BigDecimal("100"))) <= 0) {
            // This is checked only inside the range, so an out-of-range amount always gets the
            // range dialog rather than this toast. Dividing by 100 always terminates, so these
            // divides without a rounding mode do not throw.
            if (minMoney.compareTo(caShowAmount.divide(new BigDecimal("100"))) > 0) {
                CommonUtils.showToast("剩余额度不足");
                return false;
            }
            return true;
        }
        // The dialog prints the divided bounds as BigDecimal strings, which keep their scale:
        // "1000" shows as 10, but "1050" shows as 10.5.
        showDialogTip("请输入" + moneyMin.divide(new BigDecimal("100")) + "~" + moneyMax
                .divide(new BigDecimal("100")) + "之间的金额");
        return false;
    }
    
    /**
     * Sends the collection order. The plain check string is the login id, card sequence,
     * request-format amount and transaction type joined in that order. The body carries the same
     * card sequence, amount and type, so the two must be built from identical values.
     */
    private void submitQuickReceive() {
        this.showProgress(null);
        this.amount = this.cashAmount.getText().toString();
        String md5 = ServiceLocator.getConfig().getDataProvider().getLoginID() + this.cardSeq + MoneyUtil
                .toRequest(this.amount).toString() + this.transType;
        // The check string is encrypted with the default check key. The result goes into
        // Requestsecurity, which travels with the request instead of the empty security object
        // used by the init call.
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(md5, PinManager.getDefaultCheck());
        final OutPacketquickReceiveSubEntity requestEntity = new OutPacketquickReceiveSubEntity();
        requestEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        requestEntity.setWithDrawCardSeq(this.cardSeq);
        // The same toRequest conversion as in the check string, so the encrypted value and the
        // body agree.
        requestEntity.setTransAmount(MoneyUtil.toRequest(this.amount).toString());
        requestEntity.setTransType(this.transType);
        Requestsecurity requestsecurity = new Requestsecurity(encryptResult);
        String str = PostRequest.getPostString(requestEntity.getFunctionName(), requestsecurity, requestEntity);
        this.startDoHttp(1, Contant.MODULE_USER, str, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String)response);
            }
            
            public void handleResponse(String result) {
                // The progress shown at the start of this method is dismissed before parsing,
                // whatever the outcome.
                QuickCollectionActivity_modulefour_1056.this.dismissDialog();
                LogFactory.d("test1", "response:" + result);
                InPacketquickReceiveSubEntity ret = (InPacketquickReceiveSubEntity) getInPacketEntity
                        (requestEntity.getFunctionName(), result.toString());
                if (praseResult(ret)) {
                    // An accepted packet without a body ends silently, with no screen change.
                    if (ret.getResponsebody() == null) {
                        return;
                    }
                    String orderNo = ret.getResponsebody().getOrderNo();
                    // The order number opens the checkout display as a pay-type CheckoutItem. The
                    // third argument is passed as null.
                    startActivity(new Intent(mContext, CheckOutDispalyNewActivity.class)
                            .putExtra("CheckOutDispalyActivity", new
                                    CheckoutItem(PayType.CheckoutTypePay, orderNo, null)));
                }
            }
        });
    }
    
    /**
     * Shared handler for the views that register this activity as their listener. Ids without a
     * case do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_bankcard_module_four_no:
                // The add-card row opens the add-card screen, while the card row below opens the
                // binding screen.
                startActivity(new Intent(mContext, StoreAddBankCardActivity.class));
                break;
            case R.id.ll_check_card_module_four:
                startActivity(new Intent(mContext, StoreBankCardNoWuKaActivity.class));
                break;
            case R.id.rl_quick_get_banklist:
                boolean hasNewCardScreen = false;
                // The menu list for the "me" icon group is cast to FunctionList. The loop sets the
                // flag when any entry's fid matches IconNum1038 and does not stop early. The flag
                // picks which bank card screen opens.
                List<FunctionList> iconList = (List<FunctionList>) (List) IconList.getMap().get(IconType.IconME.getId());
                for (FunctionList entity : iconList) {
                    if (entity.getFid().equals(IconNum.IconNum1038.getId())) {
                        hasNewCardScreen = true;
                    }
                }
                if (hasNewCardScreen) {
                    startActivity(new Intent(mContext, StoreBankCardNewActivitySecond.class));
                } else {
                    startActivity(new Intent(mContext, StoreBankCardNewActivity.class));
                }
                break;
        }
    }
}
