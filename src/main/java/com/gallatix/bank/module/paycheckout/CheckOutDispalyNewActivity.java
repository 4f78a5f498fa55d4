/*
 * Loads a bill from the cashier service using the order number passed in the intent, shows its
 * amount, parties, category and state, and offers only the payment methods that the response
 * lists. Balance payment asks for the account password on a keyboard and posts an encrypted
 * account-payment request. Shortcut payment picks a fee rate, a paying card and a receiving card
 * or the wallet, then posts an encrypted quick-payment request. POS payment picks a transaction
 * rate and hands off to MposPayNewActivity. The cashier response, the chosen rate, the chosen
 * cards and the password live in static fields: each step reads what earlier steps stored, and the
 * values stay in the process for later instances until they are overwritten.
 */
package com.gallatix.bank.module.paycheckout;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.constant.me.StoreGoods;
import com.gallatix.bank.entity.transcode.ejyhaccountpayment.InPacketaccountPaymentEntity;
import com.gallatix.bank.entity.transcode.ejyhaccountpayment.OutPacketaccountPaymentEntity;
import com.gallatix.bank.entity.transcode.ejyhcashier.DeviceInfo;
import com.gallatix.bank.entity.transcode.ejyhcashier.DrawCardListBean;
import com.gallatix.bank.entity.transcode.ejyhcashier.InPacketcashierBody;
import com.gallatix.bank.entity.transcode.ejyhcashier.InPacketcashierEntity;
import com.gallatix.bank.entity.transcode.ejyhcashier.OutPacketcashierEntity;
import com.gallatix.bank.entity.transcode.ejyhcashier.PayByType;
import com.gallatix.bank.entity.transcode.ejyhcashier.QuickPayCardListBean;
import com.gallatix.bank.entity.transcode.ejyhcashier.QuickPayRateListBean;
import com.gallatix.bank.entity.transcode.ejyhcashier.TransRateList;
import com.gallatix.bank.entity.transcode.ejyhorder.BillDetails;
import com.gallatix.bank.entity.transcode.ejyhquickpayment.InPacketquickPaymentEntity;
import com.gallatix.bank.entity.transcode.ejyhquickpayment.OutPacketquickPaymentEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.model.CheckoutItem;
import com.gallatix.bank.module.paycheckout.model.CheckoutOption;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.module.weizhang.WeiZhangOrderSureDetailsActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.mpos.PosModelRegistry;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.gallatix.bank.view.OrderLineView;
import com.gallatix.bank.view.keyboard.CallbackPasswordKeyboardView;
import com.gallatix.bank.widget.dialog.BankCardListDialog;
import com.gallatix.bank.widget.dialog.NoFunctionTipListener;
import com.gallatix.bank.widget.entity.BankCardinfo;
import com.gallatix.bank.widget.entity.PartButton;
import com.gallatix.bank.widget.entity.TableBillsEntity;
import com.gallatix.bank.widget.view.DownChoicePopup;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收银台
 */
public class CheckOutDispalyNewActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Hidden for bill statuses other than the closed and paid codes; for those two it shows the
     * matching stamp image.
     */
    private ImageView billStateImage;
    private TextView billAmountView;
    private TextView billAmountTitleView;
    private OrderLineView billNoLine;
    private OrderLineView billTypeLine;
    private OrderLineView payeeLine;

    private OrderLineView mccTypeLine;
    /**
     * Bill passed in by the previous screen under the "CheckOutDispalyActivity" extra; it may be
     * null, and then no cashier request is made.
     */
    private CheckoutItem checkOutInfo;
    private Button payStyleButton;
    /**
     * Pay methods returned by the cashier call; null until that call succeeds, and while it is
     * null the pay button does nothing.
     */
    private List<PayByType> payTypes;
    private DownChoicePopup payStylePopup;
    private DownChoicePopup rateListPopup;
    private List<TableBillsEntity> tableBills;
    /**
     * Rate picked in payByTransRate; startMposPay reads its fee type, so it must be set before any
     * swipe starts.
     */
    static TransRateList selectedTransRate;
    /**
     * Shortcut rate picked in payByQuickRate; the card-change and confirm callbacks of the confirm
     * dialog read its payee flag and fee type again.
     */
    static QuickPayRateListBean selectedQuickPayRate;
    /**
     * Default paying and receiving cards, chosen in showPayConfirmDialog from quickPayCards and
     * drawCards when the user has not picked a card.
     */
    public static QuickPayCardListBean selectedPayCard;
    public static DrawCardListBean selectedDrawCard;
    /**
     * Cards picked by the user in the card selector; when non-null they take priority over the
     * defaults. payByQuickRate clears them each time a rate is chosen.
     */
    static BankCardinfo selectedPayBankCard;
    static BankCardinfo selectedDrawBankCard;
    /**
     * Password from the custom keyboard, set only when its OK key is pressed; cleared on screen
     * start, on each confirm-dialog build and on re-entry.
     */
    static String payPassword = "";
    /**
     * Static, so the pay flows and showPayConfirmDialog all read the same response without passing
     * it around.
     */
    private static InPacketcashierBody cashierBody;//用来保存收银台返回数据
    /**
     * Replaced wholesale by the cashier response lists, so the initial empty lists only cover the
     * time before the first response.
     */
    public static List<QuickPayCardListBean> quickPayCards = new ArrayList<>();//用来保存付款卡列表
    public static List<DrawCardListBean> drawCards = new ArrayList<>();//用来保存收款卡列表
    /**
     * Passed through unchanged to MposPayNewActivity as the "fid", "fname" and "swipe_mccid"
     * extras.
     */
    private String fid;
    private String fname = "";
    /**
     * Filled from the cashier response's MCC id in showCashierBody; stays empty if no response has
     * arrived.
     */
    private String mccId = "";


    /**
     * Origin code from the "swipe_from_where" extra, -1 when absent; it is forwarded to the swipe
     * screen and checked in finish().
     */
    private int swipeFrom;

    /**
     * Picks the title from the bill's enabled flag: an enabled bill gets the pay title, a disabled
     * one gets the bill-detail title.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        Boolean canPay = true;
        // Any exception while reading the flag (for example a null checkOutInfo) falls back to the
        // pay title.
        try {
            canPay = checkOutInfo.getEnabled();
        } catch (Exception e) {
            canPay = true;
        }

        if (canPay) {
            mTitleBar.setTitleText(R.string.module_wallet_pay_checkout_display_title);
        } else {
            mTitleBar.setTitleText(R.string.module_wallet_pay_checkout_bills_detail);
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void installViews() {
        // Also reads the intent extras and, for a payable bill, starts the cashier request whose
        // response fills the rest of the screen.
        setContentView(R.layout.module_pay_checkout_display_view_new);
        // 初始化根布局
        billAmountView = (TextView) findViewById(R.id.checkout_billAmount);
        billAmountTitleView = (TextView) findViewById(R.id.checkout_billAmount_title);
        billNoLine = (OrderLineView) findViewById(R.id.checkout_billno);

        billTypeLine = (OrderLineView) findViewById(R.id.checkout_billtype);
        payeeLine = (OrderLineView) findViewById(R.id.checkout_payee);
        mccTypeLine = (OrderLineView) findViewById(R.id.checkout_mcctype);
        billStateImage = (ImageView) findViewById(R.id.img_bill_state);
        payStyleButton = (Button) findViewById(R.id.bt_module_switch_pay_style);
        tableBills = new ArrayList<>();
        // Cleared here because the static password would otherwise carry over from an earlier
        // instance.
        payPassword = "";
        // 接收上个界面的参数
        checkOutInfo = (CheckoutItem) getIntent().getSerializableExtra("CheckOutDispalyActivity");
        fid = getIntent().getStringExtra("fid");
        fname = getIntent().getStringExtra("fname");
        swipeFrom = getIntent().getIntExtra("swipe_from_where", -1);
        if (checkOutInfo != null) {
            updatePayStyleText();

            // A disabled bill hides the pay button; showCashierBody may later hide or show it
            // again by bill status.
            if (!checkOutInfo.getEnabled()) {
                payStyleButton.setVisibility(View.GONE);
            } else {
                payStyleButton.setVisibility(View.VISIBLE);
            }

            // 根据数据，请求对应的订单详情,载入数据到界面
            if (PayType.CheckoutTypePay.equals(checkOutInfo.getType())) {
                requestCashierInfo();
            }
        }

    }

    /**
     * 添加事件监听
     */
    @Override
    protected void registerEvents() {
        // Only the pay-style button is wired here; the other buttons get listeners when their
        // dialogs or popups are built.
        payStyleButton.setOnClickListener(this);

    }

    /**
     * 更新支付按钮文字
     */
    private void updatePayStyleText() {
        // Types other than pay and get leave the button text from the layout.
        if (PayType.CheckoutTypePay.equals(checkOutInfo.getType())) {
            payStyleButton.setText(R.string.module_wallet_pay_for_person_to_pay);
        } else if (PayType.CheckoutTypeGet.equals(checkOutInfo.getType())) {
            payStyleButton.setText(R.string.module_wallet_gathering_togathering);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 请求收银台信息
     */
    private void requestCashierInfo() {
        // The order number sent is the CheckoutItem's name; the request carries an empty security
        // block because no password is involved.
        showProgress(null);
        // 1.请求封装
        final OutPacketcashierEntity request = new OutPacketcashierEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        request.setOrderNo(checkOutInfo.getName());
        Requestsecurity requestsecurity = new Requestsecurity();
        // 2.发送网络请求
        String postTrade = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);
        startDoHttp(1, Contant.MODULE_USER,
                postTrade, new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String) response);
                    }

                    public void parseResponse(String response) {
                        dismissDialog();

                        LogFactory.d("test", "cashierResponse received");
                        // getInPacketEntity parses the raw string by function name; praseResult
                        // gates the update, so a failed call leaves all shared state untouched.
                        InPacketcashierEntity resPacket = (InPacketcashierEntity) getInPacketEntity(request.getFunctionName(), response.toString());
                        if (praseResult(resPacket)) {
                            // The static fields are set before rendering, so the pay button,
                            // shortcut and POS flows see the new lists as soon as the screen
                            // updates.
                            cashierBody = resPacket.getResponsebody();
                            payTypes = cashierBody.getPayTypeList();
                            quickPayCards = cashierBody.getQuickPayCardList();
                            drawCards = cashierBody.getDrawCardList();
                            // The table is built after the header, from the same response's bill
                            // details.
                            showCashierBody(cashierBody);
                            buildBillTable(cashierBody.getBillDetails());
                        }
                    }
                });

    }

    /**
     * 增加收银台模块
     *
     * @param cashierBody 收银台后台返回包
     */
    private void showCashierBody(InPacketcashierBody cashierBody) {
        // When analytics is enabled, the bill amount is reported as an int, so the fraction is
        // dropped: "12.99" is parsed to 12.99 and sent as 12. A non-numeric amount throws from
        // parseDouble.
        if (UmengOemUtil.isAddUmeng()) {
            /*使用友盟统计*/
            double amount = Double.parseDouble(cashierBody.getPayAmount());
            Map<String, String> map = new HashMap<String, String>();
            map.put("billType", cashierBody.getBillType());

            MobclickAgent.onEventValue(mContext, "GeneratesBills", map, (int) amount);
        }
        billAmountTitleView.setText("RMB");
        billAmountView.setText(cashierBody.getPayAmount());

        billNoLine.setTexts(getResources().getString(R.string.module_wallet_pay_checkout_bill_number_title), cashierBody.getBillNo());
        billTypeLine.setTexts(getResources().getString(R.string.module_wallet_pay_checkout_bill_type_title), cashierBody.getBillType());
        payeeLine.setTexts(getResources().getString(R.string.module_wallet_pay_checkout_bill_payee), cashierBody.getPayeeMarker()); //后台返回
        //mcc
        mccId = cashierBody.getMccId();
        if (!TextUtils.isEmpty(cashierBody.getMccName())) {
            mccTypeLine.setVisibility(View.VISIBLE);
            mccTypeLine.setTexts(getResources().getString(R.string.module_wallet_pay_checkout_bill_mcc), cashierBody.getMccName());
        }
        // When payee and payer differ, a payee longer than eight characters gets the platform
        // text; eight or fewer gets the "other" text and a red background. For example, a payee of
        // length 12 takes the platform branch.
        if (!cashierBody.getPayee().equals(cashierBody.getPayer())) {
            //收款人与付款人不同时，按收款人长度区分按钮文字
            if (cashierBody.getPayee().length() > 8) {
                payStyleButton.setText(getString(R.string.module_wallet_pay_for_person_to_pay_platform));
            } else {
                payStyleButton.setText(getString(R.string.module_wallet_pay_for_person_to_pay_other));
                payStyleButton.setBackgroundResource(R.drawable.btn_red_gallatix);
            }
        }

        // The status check runs last, so it can still hide the button that the text logic above
        // just set.
        if ("40".equals(cashierBody.getBillStatus())) {//关闭
            billStateImage.setImageResource(R.drawable.checkout_closed);
            payStyleButton.setVisibility(View.GONE);
        } else if ("30".equals(cashierBody.getBillStatus())) {//已经支付
            billStateImage.setImageResource(R.drawable.checkout_payed);
            payStyleButton.setVisibility(View.GONE);
        } else if ("10".equals(cashierBody.getBillStatus())) {
            billStateImage.setVisibility(View.GONE);
            payStyleButton.setVisibility(View.VISIBLE);
        } else if ("20".equals(cashierBody.getBillStatus())) {
            billStateImage.setVisibility(View.GONE);
            payStyleButton.setVisibility(View.VISIBLE);
        } else {
            // Any status other than the four listed codes hides both the stamp and the pay button.
            billStateImage.setVisibility(View.GONE);
            payStyleButton.setVisibility(View.GONE);
        }

    }

    /**
     * 增加订单详情表格
     *
     * @param bills 账单
     */
    private void buildBillTable(List<BillDetails> bills) {
        // removeAll with the list itself empties it, so each response rebuilds the table from
        // scratch; null or empty details leave it empty.
        tableBills.removeAll(tableBills);
        if (bills != null && bills.size() > 0) {
            for (BillDetails details : bills) {
                if (details != null) {
                    // Products found in the local StoreGoods catalogue are labelled by the
                    // catalogue; unknown products use the server's product name and the "other"
                    // type.
                    StoreGoods goods = StoreGoods.getStore(details.getProductId());
                    TableBillsEntity table = null;
                    if (goods != null) {
                        String goodType = "";
                        // The first character of the goods code picks the category: "1" basic, "2"
                        // finance, "3" custom; any other leading character leaves the type empty.
                        // An empty code throws from substring.
                        if ("1".equals(goods.getGoodCode().substring(0, 1))) {
                            goodType = ValueUtil.getString(R.string.string_goods_type_basic);
                        } else if ("2".equals(goods.getGoodCode().substring(0, 1))) {
                            goodType = ValueUtil.getString(R.string.string_goods_type_finance);
                        } else if ("3".equals(goods.getGoodCode().substring(0, 1))) {
                            goodType = ValueUtil.getString(R.string.string_goods_type_custom);
                        }
                        // Count is parsed with Integer.parseInt and the amount with BigDecimal, so
                        // non-numeric values from the server throw NumberFormatException.
                        table = new TableBillsEntity(goodType, goods.getText(), details.getPrice(), Integer.parseInt(details.getCount()), new BigDecimal(details.getProductAmount()));
                    } else {
                        // A line with a null product id is also handled here, provided
                        // StoreGoods.getStore returns null for it.
                        String goodType = ValueUtil.getString(R.string.string_goods_type_other);
                        table = new TableBillsEntity(goodType, details.getProductName(), details.getPrice(), Integer.parseInt(details.getCount()), new BigDecimal(details.getProductAmount()));
                    }
                    tableBills.add(table);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Builds one choice per supported pay type from the cashier response; types matching none
        // of the four codes add nothing.
        switch (v.getId()) {
            case R.id.bt_module_switch_pay_style:
                //如果支付方式为空，则不可点击
                if (payTypes == null || payTypes.size() <= 0) {
                    return;
                }
                List<PartButton> choices = new ArrayList<PartButton>();
                // Each listener dismisses the method popup first, when one exists, before starting
                // its own flow, so the rate popup or dialog that follows is not stacked over it.
                for (final PayByType payType : payTypes) {//遍历所有的支付类型，并添加到弹出界面
                    if (PayType.PayBalance.getCode().equals(payType.getPayType())) {
                        //如果是余额支付
                        choices.add(new PartButton(payType.getPayName(), new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (payStylePopup != null) {
                                    payStylePopup.dismiss();
                                }
                                payByBalance();
                            }
                        }));
                    }
                    if (PayType.payPOS.getCode().equals(payType.getPayType())) {
                        //如果是POS支付
                        choices.add(new PartButton(payType.getPayName(), new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (payStylePopup != null) {
                                    payStylePopup.dismiss();
                                }
                                payByPos();
                            }
                        }));
                    }
                    if (PayType.payShortcut.getCode().equals(payType.getPayType())) {
                        //如果是快捷支付
                        choices.add(new PartButton(payType.getPayName(), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (payStylePopup != null) {
                                    payStylePopup.dismiss();
                                }
                                payByShortcut();
                            }
                        }));
                    }
                    // Online-banking entries get a listener that only shows a "not available" tip.
                    if (PayType.payEBank.getCode().equals(payType.getPayType())) {
                        //如果是网银支付，功能待开发
                        choices.add(new PartButton(payType.getPayName(), new NoFunctionTipListener(mContext)));
                    }
                }
                // With exactly one choice, its click runs at once with a null view, skipping the
                // popup; zero choices fall to the popup branch with an empty list.
                if (choices.size() == 1) {//只有一个支付方式，直接点进去
                    choices.get(0).getClick().onClick(null);
                } else {
                    // The popup is kept in a field so the chosen listener can dismiss it.
                    payStylePopup = new DownChoicePopup(this, choices, null, null, false);
                    payStylePopup.setAnimationStyle(R.anim.popup_up_in);
                    payStylePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, payStylePopup.getWidth());
                }
                break;
            default:
                break;
        }

    }

    /**
     * 余额支付
     */
    private void payByBalance() {
        // The password arrives through PasswordOkListener, which calls payByAccount.
        showPassKeyBorad(new PasswordOkListener());
    }

    /**
     * 账户支付请求
     *
     * @param password 交易密码
     */
    private void payByAccount(String password) {
        // The PIN key is the bill number followed by the login id; the quick-payment path uses a
        // different key order, so the two keys are not interchangeable.
        showProgress(ValueUtil.getString(R.string.string_account_pay_requesting));

        String key = cashierBody.getBillNo() + ServiceLocator.getConfig().getDataProvider().getLoginID();
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(key, password);

        // A null encryption result ends the attempt with a data-error toast and sends nothing.
        if (encryptResult == null) {
            dismissDialog();
            CommonUtils.showToast(ValueUtil.getString(R.string.string_account_pay_data_error));
            return;
        }

        final OutPacketaccountPaymentEntity entity = new OutPacketaccountPaymentEntity();

        entity.setBillNo(cashierBody.getBillNo());

        entity.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());

        // Only the PIN block is sent as the password; the MAC and random go in the security header
        // below.
        entity.setPayPwd(encryptResult.getPinBlock());
        // Location fields are filled only when the app has an address; coord is
        // "longitude:latitude", for example "116.4:39.9".
        if (BankApp.getInstance().getAddressDetail() != null) {
            entity.setCoord(BankApp.getInstance().getAddressDetail().getLongitude() + ":" + BankApp.getInstance().getAddressDetail().getLatitude());
            entity.setCity(BankApp.getInstance().getAddressDetail().getCity());
            entity.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
            entity.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            entity.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
            entity.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
        }

        // MAC and random must come from the same EncryptResult as the PIN block for the request to
        // match.
        Requestsecurity requestsecurity = new Requestsecurity();
        requestsecurity.setData(encryptResult.getMac());
        requestsecurity.setRandom(encryptResult.getRandom());

        String postTrade = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
        startDoHttp(1, Contant.MODULE_USER,
                postTrade, new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String) response);
                    }

                    public void parseResponse(String response) {
                        dismissDialog();

                        InPacketaccountPaymentEntity resPacket = (InPacketaccountPaymentEntity) getInPacketEntity(entity.getFunctionName(), response.toString());
                        // On success the server's message is shown and its button returns to the
                        // home screen; a failed result leaves the dialog closed and stays on this
                        // screen.
                        if (praseResult(resPacket)) {
                            showPayResultDialog(resPacket.getResponsehead().getRespMsg(), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    turnToHome(mContext);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 快捷支付请求
     *
     * @param password
     */
    private void payByQuickCard(final String password, final String payCardSeq,
                                final String payee, final String quickPayType) {
        // The PIN key joins login id, bill number, paying card sequence and payee in that order;
        // for example "U1"+"B9"+"S3"+"P7" gives "U1B9S3P7".
        showProgress("正在请求无卡支付…");

        String loginId = ServiceLocator.getConfig().getDataProvider().getLoginID();
        String billNo = cashierBody.getBillNo();
        String key = loginId + billNo + payCardSeq + payee;
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(key, password);

        if (encryptResult == null) {
            dismissDialog();
            CommonUtils.showToast(ValueUtil.getString(R.string.string_account_pay_data_error));
            return;
        }

        final OutPacketquickPaymentEntity entity = new OutPacketquickPaymentEntity();

        // payee is the receiving card sequence, or the login id for wallet-balance payment, as
        // chosen by the confirm dialog.
        entity.setBillNo(cashierBody.getBillNo());

        entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        entity.setPayCardSeq(payCardSeq);
        entity.setPayee(payee);
        // The fee type from the selected rate is sent as the quick-pay type.
        entity.setQuickPayType(quickPayType);

        entity.setPayPwd(encryptResult.getPinBlock());
        if (BankApp.getInstance().getAddressDetail() != null) {
            entity.setCoord(BankApp.getInstance().getAddressDetail().getLongitude() + ":" + BankApp.getInstance().getAddressDetail().getLatitude());
            entity.setCity(BankApp.getInstance().getAddressDetail().getCity());
            entity.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
            entity.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            entity.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
            entity.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
        }

        Requestsecurity requestsecurity = new Requestsecurity();
        requestsecurity.setData(encryptResult.getMac());
        requestsecurity.setRandom(encryptResult.getRandom());

        String postTrade = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
        startDoHttp(1, Contant.MODULE_USER,
                postTrade, new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String) response);
                    }

                    public void parseResponse(String response) {
                        dismissDialog();

                        InPacketquickPaymentEntity resPacket = (InPacketquickPaymentEntity) getInPacketEntity(entity.getFunctionName(), response.toString());
                        // Success handling matches the account payment: show the message, then go
                        // home.
                        if (praseResult(resPacket)) {
                            showPayResultDialog(resPacket.getResponsehead().getRespMsg(), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    turnToHome(mContext);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 做pos支付
     */
    private void payByPos() {
        // Nothing happens when there is no response or no transaction rates.
        if (cashierBody != null && cashierBody.getTransRateList() != null && cashierBody.getTransRateList().size() > 0) {
            //如果有刷卡等类型的费率
            List<PartButton> choices = new ArrayList<>();
            // A single rate is used directly without a popup; the choices list stays unused on
            // that path.
            if (cashierBody.getTransRateList().size() == 1) {
                //如果只有一此费率
                payByTransRate(cashierBody.getTransRateList().get(0));

            } else {
                // Each button captures its own rate, so a tap passes that rate to payByTransRate,
                // which also dismisses the popup.
                for (final TransRateList rate : cashierBody.getTransRateList()) {//遍历所有类型的费率
                    choices.add(new PartButton(rate.getFeeDesc(), new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            payByTransRate(rate);
                        }
                    }));
                }
                rateListPopup = new DownChoicePopup(this, choices, null, null, false);
                rateListPopup.setAnimationStyle(R.anim.popup_up_in);
                rateListPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, rateListPopup.getWidth());
            }
        }
    }

    /**
     * 做快捷支付
     */
    private void payByShortcut() {
        // Nothing happens without a response or quick-pay rates.
        if (cashierBody != null && cashierBody.getQuickPayRateList() != null && cashierBody.getQuickPayRateList().size() > 0) {
            List<PartButton> choices = new ArrayList<>();
            // The single-rate path and the per-button path in the loop below apply the same card
            // checks.
            if (cashierBody.getQuickPayRateList().size() == 1) {
                final QuickPayRateListBean rate = cashierBody.getQuickPayRateList().get(0);
                // Payee flag "1" sends the money to the wallet balance, so only a paying card is
                // required; any other flag also requires a receiving card.
                if (rate.getPayeeFlag().equals("1")) {//选择了余额付到钱包类型

                    if (cashierBody.getQuickPayCardList() != null && cashierBody.getQuickPayCardList().size() > 0) {

                        payByQuickRate(rate);
                    } else {
                        CommonUtils.showToast(getString(R.string.string_CheckOutDispalyActivity_tip01));
                    }

                } else {


                    // The paying card is checked first, so a user with neither card sees the
                    // paying-card tip, not the receiving-card tip.
                    if (cashierBody.getQuickPayCardList() != null && cashierBody.getQuickPayCardList().size() > 0) {

                        if (cashierBody.getDrawCardList() != null && cashierBody.getDrawCardList().size() > 0) {
                            payByQuickRate(rate);
                        } else {
                            CommonUtils.showToast("您还未绑定取现卡，请去钱包-银行卡中绑定");
                        }

                    } else {
                        CommonUtils.showToast(getString(R.string.string_CheckOutDispalyActivity_tip01));
                    }
                }

            } else {
                // Multiple rates are offered in a popup; the checks run when a rate is tapped, not
                // when the popup is built.
                for (final QuickPayRateListBean rate : cashierBody.getQuickPayRateList()) {
                    choices.add(new PartButton(rate.getFeeDesc(), new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (rate.getPayeeFlag().equals("1")) {//选择了余额付到钱包类型

                                if (cashierBody.getQuickPayCardList() != null && cashierBody.getQuickPayCardList().size() > 0) {

                                    payByQuickRate(rate);
                                } else {
                                    CommonUtils.showToast(getString(R.string.string_CheckOutDispalyActivity_tip01));
                                }

                            } else {


                                if (cashierBody.getQuickPayCardList() != null && cashierBody.getQuickPayCardList().size() > 0) {

                                    if (cashierBody.getDrawCardList() != null && cashierBody.getDrawCardList().size() > 0) {
                                        payByQuickRate(rate);
                                    } else {
                                        CommonUtils.showToast("您还未绑定取现卡，请去钱包-银行卡中绑定");
                                    }

                                } else {
                                    CommonUtils.showToast(getString(R.string.string_CheckOutDispalyActivity_tip01));
                                }
                            }
                        }
                    }));
                }
                rateListPopup = new DownChoicePopup(this, choices, null, null, false);
                rateListPopup.setAnimationStyle(R.anim.popup_up_in);
                rateListPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, rateListPopup.getWidth());
            }
        }
    }

    /**
     * Reached only after the card checks, so the shared card lists hold the cards the confirm
     * dialog needs.
     */
    private void payByQuickRate(QuickPayRateListBean rateBean) {
        if (UmengOemUtil.isAddUmeng()) {
            //使用友盟统计
            Map<String, String> map = new HashMap<String, String>();
            map.put("billType", cashierBody.getBillType());
            map.put("feeDesc", rateBean.getFeeDesc());
            map.put("payAmount", cashierBody.getPayAmount());

            MobclickAgent.onEvent(mContext, "UseRates", map);
        }
        // Stored statically because the confirm dialog's card-change callbacks rebuild the dialog
        // from this rate.
        selectedQuickPayRate = rateBean;
        // Manual card picks are cleared so a new rate starts from the default cards.
        selectedPayBankCard = null;
        selectedDrawBankCard = null;
        if (rateListPopup != null) {
            rateListPopup.dismiss();
        }
        // Only a super-certification status of "1" opens the confirm dialog; any other value shows
        // the certification toast.
        if (ServiceLocator.getConfig().getDataProvider().getSuperCertStatus().equals("1")) {
            showPayConfirmDialog(rateBean.getPayeeFlag(), rateBean.getFeeType());
        } else {
            CommonUtils.showToast("无卡支付必须通过实名认证和超级认证");
        }
    }

    /**
     * Stores the rate for startMposPay and dismisses the rate popup when one exists.
     */
    private void payByTransRate(TransRateList rate) {
        if (UmengOemUtil.isAddUmeng()) {
            // 使用友盟统计
            Map<String, String> map = new HashMap<>();
            map.put("billType", cashierBody.getBillType());
            map.put("feeDesc", rate.getFeeDesc());
            map.put("payAmount", cashierBody.getPayAmount());

            MobclickAgent.onEvent(mContext, "UseRates", map);
        }
        selectedTransRate = rate;
        if (rateListPopup != null) {
            rateListPopup.dismiss();
        }
        // With devices listed in the response, or with any registered POS model, the swipe starts;
        // only when both are empty is the no-device tip shown.
        if (hasDevices()) {
            startMposPay();
        } else {
            if (PosModelRegistry.allModels.size() <= 0) {
                showDialogTip(getString(R.string.module_store_bank_no_devices_pay));
            } else {
                startMposPay();
            }
        }
    }

    /**
     * @return true=有设备，否则无设备
     */
    private boolean hasDevices() {
        // True only when a response exists and its device list is non-empty.
        if (cashierBody != null) {
            List<DeviceInfo> infos = cashierBody.getDeviceInfo();
            if (infos != null && infos.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 开始刷卡
     */
    private void startMposPay() {
        // The two hand-offs differ only in PAY_SCENE: "8001" when the bill type equals "终端收款",
        // empty otherwise. selectedTransRate must already be set.
        if (cashierBody.getBillType().equals("终端收款")) {
            startActivity(new Intent(mContext, MposPayNewActivity.class)
                    .putExtra("pay_type",
                            new CheckoutOption(2, getString(R.string.module_store_realnamme_pay_by_card_title)))
                    .putExtra("bill_number", cashierBody.getBillNo())
                    .putExtra("trans_type", cashierBody.getTransType())
                    .putExtra("fee_type", selectedTransRate.getFeeType())
                    .putExtra("PAY_SCENE", "8001")
                    .putExtra("amount_money", cashierBody.payAmount)
                    .putExtra("swipe_from_where", swipeFrom)
                    .putExtra("fid", fid)
                    .putExtra("fname", fname)
                    .putExtra("swipe_mccid", mccId));
        } else {
            // Same extras as above with an empty PAY_SCENE; the amount is read from the response
            // field directly.
            startActivity(new Intent(mContext, MposPayNewActivity.class)
                    .putExtra("pay_type",
                            new CheckoutOption(2, getString(R.string.module_store_realnamme_pay_by_card_title)))
                    .putExtra("bill_number", cashierBody.getBillNo())
                    .putExtra("trans_type", cashierBody.getTransType())
                    .putExtra("fee_type", selectedTransRate.getFeeType())
                    .putExtra("PAY_SCENE", "")
                    .putExtra("amount_money", cashierBody.payAmount)
                    .putExtra("swipe_from_where", swipeFrom)
                    .putExtra("fid", fid)
                    .putExtra("fname", fname)
                    .putExtra("swipe_mccid", mccId));
        }
    }

    /**
     * When the screen was opened with swipe_from_where 3, finishing opens
     * WeiZhangOrderSureDetailsActivity and super.finish is not called, so this activity is not
     * finished.
     */
    @Override
    public void finish() {
        // Every other origin, including the -1 default, finishes normally.
        if (swipeFrom == 3) {
            startActivity(new Intent(mContext, WeiZhangOrderSureDetailsActivity.class));
        } else {
            super.finish();
        }
    }

    /**
     * 用来弹出无卡支付确认框
     */
    private void showPayConfirmDialog(String payflag, final String feeType) {
        // Builds the "from" and "to" lines and the card choices, then opens the shortcut dialog;
        // the card-change callbacks call this method again to redraw it.
        payPassword = "";
        String payFrom = "";
        String payTo = "";
        String OtherText = "更改";
        // With no manual picks, both lines come from the defaults; once either card was picked,
        // the else branch keeps the picked card and uses a default only for the side not picked.
        if (selectedPayBankCard == null && selectedDrawBankCard == null) {
            // The loop does not break, so if several cards carry default flag "10" the last one
            // wins; every card number must be at least four characters for the tail.
            for (int i = 0; i < quickPayCards.size(); i++) {
                if ("10".equals(quickPayCards.get(i).getDefFlag())) {
                    selectedPayCard = quickPayCards.get(i);
                    String cardNo = quickPayCards.get(i).getPayCardNo();
                    payFrom = "付款：" + quickPayCards.get(i).getPayBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
                }
            }
            // With no flagged default, the first card is used; callers reach here only with a
            // non-empty paying-card list.
            if (ValueUtil.isStrEmpty(payFrom)) {
                selectedPayCard = quickPayCards.get(0);
                String cardNo = quickPayCards.get(0).getPayCardNo();
                payFrom = "付款：" + quickPayCards.get(0).getPayBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
            }


            // This branch reads the flag from the stored rate; the else branch uses the payflag
            // argument, and the callers pass the same value.
            if (selectedQuickPayRate.getPayeeFlag().equals("1")) {
                payTo = "收款： 钱包余额";
                OtherText = "";
            } else {
                for (int i = 0; i < drawCards.size(); i++) {
                    if ("10".equals(drawCards.get(i).getDefFlag())) {
                        selectedDrawCard = drawCards.get(i);
                        String cardNo = drawCards.get(i).getDrawCardNo();
                        payTo = "收款：" + drawCards.get(i).getDrawBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
                    }
                }
                if (ValueUtil.isStrEmpty(payTo)) {
                    selectedDrawCard = drawCards.get(0);
                    String cardNo = drawCards.get(0).getDrawCardNo();
                    payTo = "收款：" + drawCards.get(0).getDrawBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
                }
            }
        } else {
            // A picked card shows its own bank name and last four digits, for example
            // "6222000012345678" shows "（5678）".
            if (selectedPayBankCard != null) {
                String cardNo = selectedPayBankCard.getBankNumber();
                final String cardType = selectedPayBankCard.getBankCardType();
                payFrom = "付款：" + selectedPayBankCard.getBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
            } else {
                for (int i = 0; i < quickPayCards.size(); i++) {
                    if ("10".equals(quickPayCards.get(i).getDefFlag())) {
                        selectedPayCard = quickPayCards.get(i);
                        String cardNo = quickPayCards.get(i).getPayCardNo();
                        payFrom = "付款：" + quickPayCards.get(i).getPayBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
                    }
                }
                if (ValueUtil.isStrEmpty(payFrom)) {
                    selectedPayCard = quickPayCards.get(0);
                    String cardNo = quickPayCards.get(0).getPayCardNo();
                    payFrom = "付款：" + quickPayCards.get(0).getPayBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
                }
            }

            // The receiving line is computed even for wallet payment and then overwritten below
            // when payflag is "1".
            if (selectedDrawBankCard != null) {
                String cardNo = selectedDrawBankCard.getBankNumber();
                final String cardType = selectedDrawBankCard.getBankCardType();
                payTo = "收款：" + selectedDrawBankCard.getBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
            } else {
                // Only this receiving-side default path checks drawCards for null and empty; the
                // first branch relies on the caller's checks.
                if (drawCards != null && drawCards.size() > 0) {
                    for (int i = 0; i < drawCards.size(); i++) {
                        if ("10".equals(drawCards.get(i).getDefFlag())) {
                            selectedDrawCard = drawCards.get(i);
                            String cardNo = drawCards.get(i).getDrawCardNo();
                            payTo = "收款：" + drawCards.get(i).getDrawBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
                        }
                    }
                    if (ValueUtil.isStrEmpty(payTo)) {
                        selectedDrawCard = drawCards.get(0);
                        String cardNo = drawCards.get(0).getDrawCardNo();
                        payTo = "收款：" + drawCards.get(0).getDrawBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
                    }
                }
            }

            // Wallet-balance payment replaces the receiving line and blanks the second change
            // label.
            if ("1".equals(payflag)) {
                payTo = "收款： 钱包余额";
                OtherText = "";
            }
        }
        // Final copies let the anonymous listeners below capture the computed values.
        final String finalPayflag = payflag;
        final String finalPayFrom = payFrom;
        final String finalPayTo = payTo;
        final String finalOtherText = OtherText;
        // Five listeners follow: close, change paying card, change receiving card, re-enter
        // password, and confirm.
        showShortCutPayDialog("请输入账户密码", finalPayFrom, finalPayTo, "", "更改", finalOtherText, null,
                null, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Close dismisses both the confirm dialog and the keyboard dialog when
                        // showing.
                        if (dialogShortCutPay != null && dialogShortCutPay.isShowing()) {
                            dialogShortCutPay.dismiss();
                        }
                        if (keybraodDialog != null && keybraodDialog.isShowing()) {
                            keybraodDialog.dismiss();
                        }
                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Turns the paying cards into BankCardinfo entries; the selector's
                        // callbacks redraw this dialog with the current or newly picked card.
                        List<BankCardinfo> bankCardinfos = new ArrayList<BankCardinfo>();
                        for (int i = 0; i < quickPayCards.size(); i++) {
                            BankCardinfo bankCardinfo = new BankCardinfo();
                            bankCardinfo.setBankName(quickPayCards.get(i).getPayBankName());
                            bankCardinfo.setBankNumber(quickPayCards.get(i).getPayCardNo());
                            bankCardinfo.setCardSeq(quickPayCards.get(i).getPayCardSeq());
                            bankCardinfos.add(bankCardinfo);
                        }
                        showShortCutPaySelectOutCardDialog("请选择付款卡",
                                null, bankCardinfos,
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showPayConfirmDialog(selectedQuickPayRate.getPayeeFlag(), selectedQuickPayRate.getFeeType());
                                    }
                                }, new BankCardListDialog.CardSelectListener() {
                                    @Override
                                    public void onCardSelected(BankCardinfo info) {
                                        // The pick is stored before redrawing so the redraw's else
                                        // branch shows it.
                                        selectedPayBankCard = info;
                                        showPayConfirmDialog(selectedQuickPayRate.getPayeeFlag(), selectedQuickPayRate.getFeeType());
                                    }
                                }, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Receiving cards are converted the same way and marked with card type
                        // "02".
                        List<BankCardinfo> bankCardinfos = new ArrayList<BankCardinfo>();
                        for (int i = 0; i < drawCards.size(); i++) {
                            BankCardinfo bankCardinfo = new BankCardinfo();
                            bankCardinfo.setBankName(drawCards.get(i).getDrawBankName());
                            bankCardinfo.setBankNumber(drawCards.get(i).getDrawCardNo());
                            bankCardinfo.setCardSeq(drawCards.get(i).getDrawCardSeq());
                            bankCardinfo.setBankCardType("02");
                            bankCardinfos.add(bankCardinfo);
                        }
                        showShortCutPaySelectOutCardDialog("请选择收款卡",
                                null, bankCardinfos,
                                new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showPayConfirmDialog(selectedQuickPayRate.getPayeeFlag(), selectedQuickPayRate.getFeeType());
                                    }
                                }, new BankCardListDialog.CardSelectListener() {
                                    @Override
                                    public void onCardSelected(BankCardinfo info) {
                                        selectedDrawBankCard = info;
                                        showPayConfirmDialog(selectedQuickPayRate.getPayeeFlag(), selectedQuickPayRate.getFeeType());
                                    }
                                }, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });

                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Re-entry clears both the displayed dots and the stored password before
                        // reopening the keyboard.
                        if (dialogShortCutPay != null && dialogShortCutPay.isShowing()) {
                            dialogShortCutPay.passwordView.clearPassword();
                            payPassword = "";
                            showShortCutPasswordInput();
                        } else {
                            payPassword = "";
                        }
                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The stored password is the value confirmed by the keyboard's OK key, not
                        // what is merely displayed.
                        String kind = payPassword;
                        // A picked card overrides the default; the sequences are computed before
                        // the empty-password check.
                        String paycardSeq = selectedPayBankCard != null ? selectedPayBankCard.getCardSeq() : selectedPayCard.getPayCardSeq();
                        // For wallet payment the login id stands in the payee slot; otherwise the
                        // picked or default receiving card's sequence is sent.
                        String receiveSeq = "1".equals(finalPayflag) ? ServiceLocator.getConfig().getDataProvider().getLoginID() : (selectedDrawBankCard != null ? selectedDrawBankCard.getCardSeq() : selectedDrawCard.getDrawCardSeq());

                        // An empty password stops here with a toast and no request is sent.
                        if (ValueUtil.isStrEmpty(payPassword)) {
                            CommonUtils.showToast("密码不能为空");
                            return;
                        }
                        payByQuickCard(kind, paycardSeq, receiveSeq, feeType);
                    }

                });
    }

    /**
     * 用来显示密码键盘
     */
    private void showShortCutPasswordInput() {
        // The system keyboard is hidden first so the custom keyboard replaces it over the password
        // view.
        hideKeyBoardNew(dialogShortCutPay.passwordView.getInputView());
        showPassKeyBoradInShortCutPay(new PasswordCallback() {

            @Override
            public void okClick(String password) {
                // Only the OK callback stores the password; without it payPassword stays empty and
                // confirm is refused.
                dialogShortCutPay.passwordView.setPassword(password);
                payPassword = password;
            }
        }, new CallbackPasswordKeyboardView.OnKeyListener() {

            @Override
            public void onClick(String content) {
                // Each key press updates only the displayed dots, not payPassword.
                dialogShortCutPay.passwordView.setPassword(content);
            }
        }, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing empties the display but leaves payPassword as it was.
                dialogShortCutPay.passwordView.clearPassword();
            }
        });
    }

    /**
     * Callback for the balance-payment keyboard opened by payByBalance.
     */
    private class PasswordOkListener implements PasswordCallback {

        @Override
        public void okClick(String pwStr) {
            // Reads the password from the inherited pdView edit text rather than from the callback
            // argument.
            payByAccount(pdView.getEditText().getText().toString());
        }

    }

    /**
     * 选择设备弹出框监听事件
     */
    private class PosTypeSelectListener implements AdapterView.OnItemClickListener {
        /**
         * Device types in the same order as the list that reports the tapped position.
         */
        private List<MposType> deviceTypes;
        private AlertDialog dialog;

        public PosTypeSelectListener(List<MposType> deviceTypes, AlertDialog dialog) {
            this.deviceTypes = deviceTypes;
            this.dialog = dialog;
        }

        /**
         * Maps the tapped device type to a distinct number from 1 to 17 in
         * PosModelRegistry.selectedModel; a type matching none leaves the previous value.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The chain compares with equals in order and stops at the first match.
            if (deviceTypes.get(position).equals(MposType.Aishua_5)) {
                PosModelRegistry.selectedModel = 1;
            } else if (deviceTypes.get(position).equals(MposType.BlueTooth_1)) {
                PosModelRegistry.selectedModel = 2;
            } else if (deviceTypes.get(position).equals(MposType.BBpos)) {
                PosModelRegistry.selectedModel = 3;
            } else if (deviceTypes.get(position).equals(MposType.BBposBlue)) {
                PosModelRegistry.selectedModel = 4;
            } else if (deviceTypes.get(position).equals(MposType.ZFTBlue)) {
                PosModelRegistry.selectedModel = 5;
            } else if (deviceTypes.get(position).equals(MposType.XDL)) {
                PosModelRegistry.selectedModel = 6;
            } else if (deviceTypes.get(position).equals(MposType.BBposBlueHead)) {
                PosModelRegistry.selectedModel = 7;
            } else if (deviceTypes.get(position).equals(MposType.BBposBlue11)) {
                PosModelRegistry.selectedModel = 8;
            } else if (deviceTypes.get(position).equals(MposType.P27)) {
                PosModelRegistry.selectedModel = 9;
            } else if (deviceTypes.get(position).equals(MposType.BBposM361)) {
                PosModelRegistry.selectedModel = 10;
            }else if(deviceTypes.get(position).equals(MposType.Aishua_i21v)){
                PosModelRegistry.selectedModel = 11;
            }else if(deviceTypes.get(position).equals(MposType.Aishua_i21bv)){
                PosModelRegistry.selectedModel = 12;
            }else if (deviceTypes.get(position).equals(MposType.AnFuBlueHead)) {
                PosModelRegistry.selectedModel = 13;
            }else if (deviceTypes.get(position).equals(MposType.AnFuBlue)) {
                PosModelRegistry.selectedModel = 14;
            }
            else if (deviceTypes.get(position).equals(MposType.LanFuBao)) {
                PosModelRegistry.selectedModel = 15;
            }
            else if(deviceTypes.get(position).equals(MposType.BBposBlueHead198)){
            	 PosModelRegistry.selectedModel = 16;
}
            else if(deviceTypes.get(position).equals(MposType.JHL60Blue)){
            	PosModelRegistry.selectedModel = 17;
	}

            // The dialog is dismissed before the swipe screen opens.
            if (dialog != null) {
                dialog.dismiss();
            }
            // Uses the already stored selectedTransRate, so a rate must have been chosen before
            // this listener runs.
            startMposPay();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
