/*
 * Shows a checkout bill that it fetches from the server by order number, and lets the user pay it
 * by account balance, an mPOS card reader or card-not-present quick payment. installViews reads
 * the CheckoutItem from the intent and, for pay-type checkouts, calls requestCashierForCheckout.
 * The response fills the bill header, the detail table, and the static cashierBody, payTypes and
 * card lists that every later payment step reads. The pay button turns the returned pay types into
 * choices, and each path narrows to a rate, then to a device or cards. Each path ends in a signed
 * payment request or a launch of MposPayActivity. Selected rates, cards, the typed password, the
 * cashier body and the live instance sit in static fields so dialogs, callbacks and code outside
 * this activity can share them; most stay empty until the cashier response arrives.
 */
package com.gallatix.bank.module.paycheckout;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoBody;
import com.gallatix.bank.entity.transcode.ejyhorder.BillDetails;
import com.gallatix.bank.entity.transcode.ejyhquickpayment.InPacketquickPaymentEntity;
import com.gallatix.bank.entity.transcode.ejyhquickpayment.OutPacketquickPaymentEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paihangbang.openqualification.OpenQualificationCreditCardShowActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutItem;
import com.gallatix.bank.module.paycheckout.model.CheckoutOption;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.module.wallet.WalletGatheringForPersonNewActivity;
import com.gallatix.bank.module.weizhang.WeiZhangOrderSureDetailsActivity;
import com.gallatix.bank.utils.TimeFormatUtil;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.mpos.PosModelRegistry;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.gallatix.bank.view.OrderLineView;
import com.gallatix.bank.view.keyboard.CallbackPasswordKeyboardView;
import com.gallatix.bank.view.mpos.DeviceAdapter;
import com.gallatix.bank.widget.adapter.TableBillsAdapter;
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

/**
 * Implements OnClickListener itself so that registerEvents can route both the pay-style button and
 * the details toggle text through the one onClick switch below.
 */
public class CheckOutDispalyActivity extends TitleBarActivity implements OnClickListener{

    /**
     * 本单据信息
     */
    private TextView billAmountText;
    /**
     * Each OrderLineView receives a title string and a value through setTexts in fillBillInfo,
     * once the cashier response has arrived.
     */
    private OrderLineView billNoLine;
    private OrderLineView billTypeLine;
    private OrderLineView payerLine;
    private OrderLineView payeeLine;
    private OrderLineView billTimeLine;
    private OrderLineView billValidityLine;

    //账单状态：10:待付款；20:部分付款；30:已付款；40:已关闭
    private final static String WAITTING_FOR_PAY="10";
    private final static String PARTLY_PAY="20";
    private final static String ALL_PAY="30";
    private final static String CLOSED="40";
    /**
     * Shows a closed or paid stamp for those two statuses; fillBillInfo hides it for waiting,
     * partly paid and any unknown status.
     */
    private ImageView billStateImage;
    /**
     * 账单明细
     */
    private ViewStub billDetailsStub;
    /**
     * Serves as the open/close switch for the detail table; toggleBillDetails sets its text to
     * match the new state on every call.
     */
    private TextView checkText;
    //table
    private ListView billDetailsList;
    /**
     * Backing list of the detail table; fillBillDetails clears and refills this same instance, and
     * each opening toggle builds a new adapter over it.
     */
    List<TableBillsEntity> billDetails;
    TableBillsAdapter billDetailsAdapter;

    /**
     * Lets code outside this activity read the POS rate stored by onTransRateSelected; it stays
     * null until a rate has been chosen.
     */
    public static TransRateList getSelectedTransRate() {
        return selectedTransRate;
    }
    /**
     * Returns the body stored by the last successful cashier response, or null before one has been
     * parsed.
     */
    public static InPacketcashierBody getCashierBody() {
        return cashierBody;
    }
    /**
     * Pay types from the cashier response; onClick offers only those whose code matches the
     * balance, POS, shortcut or e-bank PayType codes.
     */
    List<PayByType> payTypes;
    private Button switchPayStyleButton;
    private String transType;
    /**
     * Name of the calling screen passed as an extra; when it equals the simple name of
     * WalletGatheringForPersonNewActivity, the title bar gets a back button that reopens that
     * screen.
     */
    private String sourceScene="";
    private InPacketgetOwnerInfoBody ownerInfo;
    /**
     * Both flags default to -1 when their extra is missing and are handed unchanged to
     * MposPayActivity; orderSureFlag 1 also changes where the finish() override navigates.
     */
    private int qualificationFlag;
    private int orderSureFlag;
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        checkoutParams = (CheckoutItem) getIntent().getSerializableExtra(CheckoutItem.class.getSimpleName());
        // A missing extras bundle throws here and the catch leaves sourceScene empty; ownerInfo is
        // then left unset as well.
        try {
            sourceScene=getIntent().getExtras().getString(WalletGatheringForPersonNewActivity.class.getSimpleName());
            ownerInfo=(InPacketgetOwnerInfoBody) getIntent().getSerializableExtra(InPacketgetOwnerInfoBody.class.getSimpleName());
        } catch (Exception e) {
            sourceScene="";
        }
        qualificationFlag = getIntent().getIntExtra(OpenQualificationCreditCardShowActivity.class.getSimpleName(), -1);
        orderSureFlag = getIntent().getIntExtra("ordersure_pay", -1);//违章缴费
        Boolean guzhu;
        // A null checkoutParams throws inside getEnabled, and the catch treats that as enabled,
        // which selects the payment title.
        try {
            guzhu=checkoutParams.getEnabled();
        } catch (Exception e) {
            guzhu=true;
        }
        // Enabled checkouts get the payment title; disabled ones get the bill detail title, and
        // installViews also hides the pay button for them.
        if(guzhu){
            mTitleBar.setTitleText(R.string.module_wallet_pay_checkout_display_title);
        }else{
            mTitleBar.setTitleText(R.string.module_wallet_pay_checkout_bills_detail);
        }

        if(!ValueUtil.isStrEmpty(sourceScene)){
            if(sourceScene.equals(WalletGatheringForPersonNewActivity.class.getSimpleName())){
                // The click finishes this activity and then starts the wallet screen; finish()
                // runs the override below, which starts its own navigation before this
                // startActivity call.
                mTitleBar.setRightBtnRes(R.string.title_bar_right_btn_back, new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        CheckOutDispalyActivity.this.finish();
                        Intent intent=new Intent(mContext,WalletGatheringForPersonNewActivity.class);
                        CheckOutDispalyActivity.this.startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_pay_checkout_display_view);
        password="";
        instance = this;
        billAmountText=(TextView) findViewById(R.id.checkout_billAmount);
        billNoLine=(OrderLineView) findViewById(R.id.checkout_billno);
        billTypeLine=(OrderLineView) findViewById(R.id.checkout_billtype);
        payerLine=(OrderLineView) findViewById(R.id.checkout_payer);
        payeeLine=(OrderLineView) findViewById(R.id.checkout_payee);
        billTimeLine=(OrderLineView) findViewById(R.id.checkout_billtime);
        billValidityLine=(OrderLineView) findViewById(R.id.checkout_billvaildity);
        billStateImage=(ImageView) findViewById(R.id.img_bill_state);

        billDetailsStub = (ViewStub) findViewById(R.id.vs_module_bills_details);
        // False means hidden; the toggleBillDetails call a few lines below flips it, so the table
        // starts open.
        billDetailsStub.setTag(false);

        checkText = (TextView) findViewById(R.id.checkout_checktext);
        switchPayStyleButton = (Button) findViewById(R.id.bt_module_switch_pay_style);
        billDetails=new ArrayList<TableBillsEntity>();
        // Called before the null check below so that checkoutParams is loaded from the intent even
        // if initTitleBar has not run yet.
        updateSwitchButtonText();
        // With the tag false, this first toggle opens the table over the still-empty billDetails
        // list.
        toggleBillDetails();
        //订单数据
        if (checkoutParams != null) {
            // The visibility set here is provisional; fillBillInfo sets it again from the bill
            // status once the cashier response arrives.
            if(!checkoutParams.getEnabled()){
                switchPayStyleButton.setVisibility(View.GONE);
            }else{
                switchPayStyleButton.setVisibility(View.VISIBLE);
            }
            // Only pay-type checkouts fetch the bill; other types keep the layout's placeholder
            // content and only get their button text.
            if(PayType.CheckoutTypePay.equals(checkoutParams.getType())){
                requestCashierForCheckout();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Inverts the tag first so the toggle re-applies the current state of the details panel.
        if (billDetailsStub != null) {
            billDetailsStub.setTag(!(Boolean) billDetailsStub.getTag());
        }
        // Example: with the table open the tag goes from true to false, so this toggle reopens it
        // and rebuilds the adapter; with the table closed the tag goes from false to true, so the
        // toggle closes it again.
        toggleBillDetails();
    }

    /**
     * Picks the pay-style button text from the checkout type, either pay or gathering; other types
     * keep the text from the layout. fillBillInfo may overwrite it later when payer and payee
     * differ.
     */
    private void updateSwitchButtonText() {
        checkoutParams = (CheckoutItem) getIntent().getSerializableExtra(CheckoutItem.class.getSimpleName());
        if (checkoutParams != null) {
            if(PayType.CheckoutTypePay.equals(checkoutParams.getType())){
                switchPayStyleButton.setText(R.string.module_wallet_pay_for_person_to_pay);
            }else if (PayType.CheckoutTypeGet.equals(checkoutParams.getType())){
                switchPayStyleButton.setText(R.string.module_wallet_gathering_togathering);
            }
        }
    }

    @Override
    protected void registerEvents() {
        switchPayStyleButton.setOnClickListener(this);
        checkText.setOnClickListener(this);
    }

    /**
     * Uses the stub's Boolean tag as the open flag. When false, it shows the stub, binds a fresh
     * TableBillsAdapter to billDetails and sizes the list; otherwise it hides the stub. The tag is
     * written in both branches, so the next call does the opposite.
     */
    private void toggleBillDetails(){
        if(billDetailsStub!=null && !(Boolean) billDetailsStub.getTag()) {// display bill detail table
            checkText.setText(R.string.module_wallet_pay_checkout_bill_details_close);
            billDetailsStub.setVisibility(View.VISIBLE);
            billDetailsStub.setTag(true);
            // The ListView exists only after the stub has been inflated by setVisibility(VISIBLE),
            // so this lookup must follow the line above.
            billDetailsList = (ListView) findViewById(R.id.lv_module_bills_details);
            billDetailsAdapter = new TableBillsAdapter(mContext, billDetails);
            billDetailsList.setAdapter(billDetailsAdapter);
            ViewGroup.LayoutParams layoutParams=billDetailsList.getLayoutParams();
            int itemHeight=getResources().getDimensionPixelSize(R.dimen.home_page_icon_size);
            // The height is the row count plus two, times one item height; for example, 3 rows
            // with a 48px dimension give (3+2)*48 = 240px. The height is fixed when the table
            // opens and is not updated when rows change.
            layoutParams.height=(billDetails.size()+2)*itemHeight;
            billDetailsList.setLayoutParams(layoutParams);
        } else {
            checkText.setText(R.string.module_wallet_pay_checkout_bill_details_open);
            if(billDetailsStub!=null) {
                billDetailsStub.setVisibility(View.GONE);
                billDetailsStub.setTag(false);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_module_switch_pay_style:
                // Nothing happens until a cashier response has filled payTypes with at least one
                // entry.
                if(payTypes!=null && payTypes.size()>0){
                    List<PartButton> partButtons=new ArrayList<PartButton>();
                    for (PayByType payByType : payTypes) {
                        // Each recognized pay type adds one choice; a code that matches none of
                        // these four checks adds nothing.
                        if(PayType.PayBalance.getCode().equals(payByType.getPayType())){
                            partButtons.add(new PartButton(payByType.getPayName(),new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    if (payTypePopup!=null) {
                                        payTypePopup.dismiss();
                                    }
                                    showPasswordKeyboard();
                                }
                            }));
                        }
                        if(PayType.payPOS.getCode().equals(payByType.getPayType())){
                            partButtons.add(new PartButton(payByType.getPayName(),new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    if (payTypePopup!=null) {
                                        payTypePopup.dismiss();
                                    }
                                    payByPos();
                                }
                            }));
                        }
                        if(PayType.payShortcut.getCode().equals(payByType.getPayType())){
                            partButtons.add(new PartButton(payByType.getPayName(),new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    if (payTypePopup!=null) {
                                        payTypePopup.dismiss();
                                    }
                                    payByQuickPay();
                                }
                            }));
                        }
                        if(PayType.payEBank.getCode().equals(payByType.getPayType())){
                            partButtons.add(new PartButton(payByType.getPayName(),new NoFunctionTipListener(mContext)));
                        }
                    }

                    // With a single choice, its listener runs at once with a null view and the
                    // popup is skipped; payTypePopup may then be null, which the dismiss checks
                    // allow for. With zero matches, the else branch still builds the popup from
                    // the empty list.
                    if (partButtons.size() == 1) {
                        partButtons.get(0).getClick().onClick(null);
                    } else {
                        payTypePopup = new DownChoicePopup(CheckOutDispalyActivity.this, partButtons,
                                null, null, false);
                        payTypePopup.setAnimationStyle(R.anim.popup_up_in);
                        // Anchored to the decor view at the bottom-left corner; the y offset
                        // passed is the popup's own width.
                        payTypePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, payTypePopup.getWidth());
                    }
                }
                break;

            case R.id.checkout_checktext:
                toggleBillDetails();
                break;

            default:
                break;
        }
    }


    /**
     * Kept as fields so that the option listeners and onTransRateSelected or
     * onQuickPayRateSelected can dismiss whichever popup is open.
     */
    DownChoicePopup payTypePopup;
    DownChoicePopup ratePopup;

    /**
     * Chooses a POS fee rate. A single rate is used directly, and several are offered in
     * ratePopup. Without a cashier body or with an empty rate list, nothing happens.
     */
    private void payByPos(){

        if(cashierBody!=null && cashierBody.getTransRateList()!=null && cashierBody.getTransRateList().size()>0){
            List<PartButton> partButtons =new ArrayList<PartButton>();
            if(cashierBody.getTransRateList().size() == 1 ){
                onTransRateSelected(cashierBody.getTransRateList().get(0));
            }else{
                for (TransRateList transRate : cashierBody.getTransRateList()) {
                    // Each button captures its own loop element, so the rate passed on is the one
                    // whose fee description was tapped.
                    partButtons.add(new PartButton(transRate.getFeeDesc(),new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            onTransRateSelected(transRate);
                        }
                    }));
                }
                ratePopup=new DownChoicePopup(this, partButtons, null, null, false);
                ratePopup.setAnimationStyle(R.anim.popup_up_in);
                ratePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, ratePopup.getWidth());
            }
        }
    }

    /**
     * Chooses a quick pay rate and checks the user's cards before going further. A payee flag of
     * "1" needs only a pay card; any other flag needs both a pay card and a withdrawal card. A
     * toast names what is missing.
     */
    private void payByQuickPay(){
        if(cashierBody!=null && cashierBody.getQuickPayRateList()!=null && cashierBody.getQuickPayRateList().size()>0){
            List<PartButton> partButtons =new ArrayList<PartButton>();
            if(cashierBody.getQuickPayRateList().size() == 1 ){
                QuickPayRateListBean quickRate= cashierBody.getQuickPayRateList().get(0);
                // The confirm handler in showNoCardPayDialog sends flag "1" payments to the user's
                // own login ID, which is why no withdrawal card is required on this branch.
                if(quickRate.getPayeeFlag().equals("1")){
                    if (cashierBody.getQuickPayCardList()!=null && cashierBody.getQuickPayCardList().size()>0) {
                        onQuickPayRateSelected(quickRate);
                    }else{
                        CommonUtils.showToast(getString(R.string.string_CheckOutDispalyActivity_tip01));
                    }
                }else{
                    if (cashierBody.getQuickPayCardList()!=null && cashierBody.getQuickPayCardList().size()>0) {
                        if(cashierBody.getDrawCardList()!=null && cashierBody.getDrawCardList().size()>0) {
                            onQuickPayRateSelected(quickRate);
                        }else{
                            // This toast tells the user that no withdrawal card is bound yet and
                            // to bind one under Wallet – Bank cards.
                            CommonUtils.showToast("您还未绑定取现卡，请去钱包-银行卡中绑定");
                        }
                    }else{
                        CommonUtils.showToast(getString(R.string.string_CheckOutDispalyActivity_tip01));
                    }
                }
            }else{
                // With several rates, the same card checks run inside each button, at the moment
                // that rate is tapped.
                for (QuickPayRateListBean quickRate : cashierBody.getQuickPayRateList()) {
                    partButtons.add(new PartButton(quickRate.getFeeDesc(),new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            if(quickRate.getPayeeFlag().equals("1")){
                                if (cashierBody.getQuickPayCardList()!=null && cashierBody.getQuickPayCardList().size()>0) {
                                    onQuickPayRateSelected(quickRate);
                                }else{
                                    CommonUtils.showToast(getString(R.string.string_CheckOutDispalyActivity_tip01));
                                }
                            }else{
                                if (cashierBody.getQuickPayCardList()!=null && cashierBody.getQuickPayCardList().size()>0) {
                                    if(cashierBody.getDrawCardList()!=null && cashierBody.getDrawCardList().size()>0) {
                                        onQuickPayRateSelected(quickRate);
                                    }else{
                                        CommonUtils.showToast("您还未绑定取现卡，请去钱包-银行卡中绑定");
                                    }
                                }else{
                                    CommonUtils.showToast(getString(R.string.string_CheckOutDispalyActivity_tip01));
                                }
                            }
                        }
                    }));
                }
                ratePopup=new DownChoicePopup(this, partButtons, null, null, false);
                ratePopup.setAnimationStyle(R.anim.popup_up_in);
                ratePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, ratePopup.getWidth());
            }
        }
    }

    /**
     * Records the chosen rate and clears any card the user picked earlier, so showNoCardPayDialog
     * falls back to default cards. The dialog opens only when the super certification status is
     * "1"; otherwise a toast says card-not-present payment needs real-name and super
     * certification.
     */
    private void onQuickPayRateSelected(QuickPayRateListBean payRate) {
        // Sends an analytics event carrying bill type, fee description and amount, only when
        // isAddUmeng returns true.
        if (UmengOemUtil.isAddUmeng()) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("billType", cashierBody.getBillType());
            data.put("feeDesc", payRate.getFeeDesc());
            data.put("payAmount", cashierBody.getPayAmount());
            MobclickAgent.onEvent(mContext, "UseRates", data);
        }
        selectedQuickPayRate=payRate;
        selectedPayBankCard=null;
        selectedDrawBankCard=null;
        if (ratePopup!=null) {
            ratePopup.dismiss();
        }
        // equals is called on the returned status, so the data provider must supply a non-null
        // string here.
        String su=ServiceLocator.getConfig().getDataProvider().getSuperCertStatus();
        if(su.equals("1")){
            showNoCardPayDialog(payRate.getPayeeFlag(),payRate.getFeeType());
        }else{
            CommonUtils.showToast("无卡支付必须通过实名认证和超级认证");
        }
    }

    /**
     * Stores the POS rate, then starts payment at once when the cashier response listed devices.
     * Otherwise it asks the user to pick a reader model from PosModelRegistry, or shows a
     * no-devices tip when the registry has no models.
     */
    private void onTransRateSelected(TransRateList transRate) {
        if (UmengOemUtil.isAddUmeng()) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("billType", cashierBody.getBillType());
            data.put("feeDesc", transRate.getFeeDesc());
            data.put("payAmount", cashierBody.getPayAmount());
            MobclickAgent.onEvent(mContext, "UseRates", data);
        }
        selectedTransRate = transRate;
        if (ratePopup!=null) {
            ratePopup.dismiss();
        }
        if (hasMposDevices()) {
            startMposPay();
        } else {
            if(PosModelRegistry.allModels.size()<=0){
                showDialogTip(getString(R.string.module_store_bank_no_devices_pay));
            }else{
                showMposDeviceDialog(PosModelRegistry.allModels);
            }
        }
    }
    /**
     * Returns true only when a cashier body exists and its device list holds at least one entry.
     */
    private boolean hasMposDevices() {
        if (cashierBody!=null) {
            List<DeviceInfo> deviceInfo=cashierBody.getDeviceInfo();
            if (deviceInfo!=null && deviceInfo.size()>0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    /**
     * Rate selection shared by the rate step, the card dialog callbacks and the confirm handler;
     * selectedTransRate is also exposed through getSelectedTransRate.
     */
    static QuickPayRateListBean selectedQuickPayRate;
    static TransRateList selectedTransRate;

    /**
     * Default cards found by showNoCardPayDialog in the server lists; the confirm handler uses
     * them when the user has not picked a card.
     */
    public static QuickPayCardListBean selectedPayCard;
    public static DrawCardListBean selectedDrawCard;

    /**
     * Replaced by the lists from each cashier response; payByQuickPay checks these same lists
     * before showNoCardPayDialog can read them.
     */
    public static List<QuickPayCardListBean> quickPayCards = new ArrayList<QuickPayCardListBean>();
    public static List<DrawCardListBean> drawCards = new ArrayList<DrawCardListBean>();

    /**
     * Cards the user picked in the selection dialog; when set, they take precedence over
     * selectedPayCard and selectedDrawCard in both the dialog text and the confirm handler.
     */
    static BankCardinfo selectedPayBankCard;
    static BankCardinfo selectedDrawBankCard;

    /**
     * Password entered on the shortcut keyboard; it is emptied each time the card dialog opens and
     * is read by the confirm handler.
     */
    static String password="";

    /**
     * Launches MposPayActivity with a CheckoutOption, the transaction type, the chosen fee type
     * and both incoming flags. The branches differ only in PAY_SCENE: "8001" when the bill type is
     * the literal "终端收款" (terminal collection), and empty otherwise. Needs cashierBody and
     * selectedTransRate to be set.
     */
    private void startMposPay() {
        if(cashierBody.getBillType().equals("终端收款")){
            startActivity(new Intent(mContext, MposPayActivity.class)
                            .putExtra(MposPayActivity.class.getSimpleName(),new CheckoutOption(2,
                                    getString(R.string.module_store_realnamme_pay_by_card_title)))
                            .putExtra(Contant.PAY_SCENE, "8001")
                            .putExtra("trans_type", cashierBody.getTransType())
                            .putExtra("feeType",selectedTransRate.getFeeType())
                            .putExtra(OpenQualificationCreditCardShowActivity.class.getSimpleName(), qualificationFlag)
                            .putExtra("ordersure_pay", orderSureFlag)//违章缴费
            );
        }else{
            startActivity(new Intent(mContext, MposPayActivity.class)
                            .putExtra(MposPayActivity.class.getSimpleName(),new CheckoutOption(2,
                                    getString(R.string.module_store_realnamme_pay_by_card_title)))
                            .putExtra(Contant.PAY_SCENE, "")
                            .putExtra("trans_type", cashierBody.getTransType())
                            .putExtra("feeType",selectedTransRate.getFeeType())
                            .putExtra(OpenQualificationCreditCardShowActivity.class.getSimpleName(), qualificationFlag)
                            .putExtra("ordersure_pay", orderSureFlag)//违章缴费
            );
        }
    }

    /**
     * mPOS设备选择窗口
     */
    private void showMposDeviceDialog(List<MposType> deviceTypes) {
        // show() comes before setContentView, so the custom layout replaces the dialog's default
        // content and the findViewById calls below search that layout.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.mpos_device_select_alertview_);
        final DeviceAdapter bluetooth_adapter = new DeviceAdapter(mContext, PosModelRegistry.bluetoothModels);
        // Two model lists back the two radio options: bluetoothModels for the bluetooth radio and
        // usbModels for the other one. The usbModels list is shown first.
        final DeviceAdapter voice_adapter = new DeviceAdapter(mContext, PosModelRegistry.usbModels);

        final ListView lv = (ListView) window.findViewById(R.id.alertview_list);

        lv.setAdapter(voice_adapter);

        RadioGroup rgSwitch = (RadioGroup) window.findViewById(R.id.device_switch);
        final RadioButton bluetooth = (RadioButton) window.findViewById(R.id.bluetooeth_switch);
        final RadioButton voice = (RadioButton) window.findViewById(R.id.voice_switch);
        // Switching radios swaps the adapter and the click listener together, so a tap always maps
        // through the list on screen; the list is then resized for its new length.
        rgSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == bluetooth.getId()) {

                    bluetooth.setTextColor(Color.WHITE);
                    voice.setTextColor(Color.BLACK);
                    lv.setAdapter(bluetooth_adapter);
                    lv.setOnItemClickListener(new MposDeviceClickListener(PosModelRegistry.bluetoothModels, alertDialog));
                    bluetooth_adapter.notifyDataSetChanged();
                } else if (checkedId == voice.getId()) {
                    bluetooth.setTextColor(Color.BLACK);
                    voice.setTextColor(Color.WHITE);
                    lv.setAdapter(voice_adapter);
                    lv.setOnItemClickListener(new MposDeviceClickListener(PosModelRegistry.usbModels, alertDialog));
                    voice_adapter.notifyDataSetChanged();
                }
                // Lists of three or more models are capped at three rows measured from the first
                // item, so a 60px item gives 180px. Shorter lists wrap their content.
                if (lv.getAdapter().getCount() >= 3) {
                    View listItem = lv.getAdapter().getView(0, null, lv);
                    listItem.measure(0, 0);
                    int totalHeight = listItem.getMeasuredHeight();
                    ViewGroup.LayoutParams layoutParams = lv.getLayoutParams();
                    layoutParams.height = 3 * totalHeight;
                    lv.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    lv.setLayoutParams(layoutParams);
                }
            }
        });

        // Applies the same three-row cap to the initial usbModels list; when it is shorter, the
        // layout's own params stay.
        if (lv.getAdapter().getCount() >= 3) {
            View listItem = lv.getAdapter().getView(0, null, lv);
            listItem.measure(0, 0);
            int totalHeight = listItem.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams = lv.getLayoutParams();
            layoutParams.height = 3 * totalHeight;
            lv.setLayoutParams(layoutParams);
        }

        // The initial listener matches the initial adapter, so taps before any radio change use
        // usbModels.
        lv.setOnItemClickListener(new MposDeviceClickListener(PosModelRegistry.usbModels, alertDialog));
        Button btnConfirm = (Button) window.findViewById(R.id.alertview_btn);
        // Confirm starts payment without a new selection, so whatever
        // PosModelRegistry.selectedModel already holds is used.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null)
                    alertDialog.dismiss();
                startMposPay();
            }
        });
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
    }


    /**
     * Stores a fixed integer code for the tapped MposType in PosModelRegistry.selectedModel,
     * closes the dialog and starts payment. A type that none of the checks match leaves the
     * previous code in place.
     */
    private class MposDeviceClickListener implements AdapterView.OnItemClickListener {
        private List<MposType> types;
        private AlertDialog dialog;

        public MposDeviceClickListener(List<MposType> types, AlertDialog dialog) {
            this.types = types;
            this.dialog = dialog;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the same list the adapter shows, because showMposDeviceDialog
            // always sets the two together.
            if (types.get(position).equals(MposType.Aishua_5)) {
                PosModelRegistry.selectedModel = 1;
            } else if (types.get(position).equals(MposType.BlueTooth_1)) {
                PosModelRegistry.selectedModel = 2;
            } else if (types.get(position).equals(MposType.BBpos)) {
                PosModelRegistry.selectedModel = 3;
            } else if (types.get(position).equals(MposType.BBposBlue)) {
                PosModelRegistry.selectedModel = 4;
            } else if (types.get(position).equals(MposType.ZFTBlue)) {
                PosModelRegistry.selectedModel = 5;
            } else if (types.get(position).equals(MposType.XDL)) {
                PosModelRegistry.selectedModel = 6;
            } else if (types.get(position).equals(MposType.BBposBlueHead)) {
                PosModelRegistry.selectedModel = 7;
            } else if (types.get(position).equals(MposType.BBposBlue11)) {
                PosModelRegistry.selectedModel = 8;
            } else if (types.get(position).equals(MposType.P27)) {
                PosModelRegistry.selectedModel = 9;
            }else if (types.get(position).equals(MposType.BBposM361)) {
                PosModelRegistry.selectedModel = 10;
            }else if (types.get(position).equals(MposType.Aishua_i21v)) {
                PosModelRegistry.selectedModel = 11;
            }else if (types.get(position).equals(MposType.Aishua_i21bv)) {
                PosModelRegistry.selectedModel = 12;
            }else if (types.get(position).equals(MposType.AnFuBlueHead)) {
                PosModelRegistry.selectedModel = 13;
            }else if (types.get(position).equals(MposType.AnFuBlue)) {
                PosModelRegistry.selectedModel = 14;
            }else if (types.get(position).equals(MposType.LanFuBao)) {
                PosModelRegistry.selectedModel = 15;
            }else if (types.get(position).equals(MposType.BBposBlueHead198)) {
                PosModelRegistry.selectedModel = 16;
            }else if (types.get(position).equals(MposType.JHL60Blue)) {
                PosModelRegistry.selectedModel = 17;
            }
            if (dialog != null)
                dialog.dismiss();
            startMposPay();
        }
    }

    /**
     * Loaded from the intent; its name is sent as the order number, and its type and enabled flag
     * drive the layout.
     */
    CheckoutItem checkoutParams;
    /**
     * Requests the cashier data for the order and, on a successful parse, caches it in the statics
     * and fills the screen. The progress dialog is shown first and dismissed on any response.
     */
    private void requestCashierForCheckout(){
        showProgress(null);
        final OutPacketcashierEntity entity = new OutPacketcashierEntity();
        entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        entity.setOrderNo(checkoutParams.getName());
        Requestsecurity requestsecurity=new Requestsecurity();
        // This request's Requestsecurity has no data or random set; the two payment requests fill
        // both from the PIN encryption result.
        String bean= PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
        startDoHttp(1,Contant.MODULE_USER,bean,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogFactory.d("test", "cashierResponse:"+response);
                CheckOutDispalyActivity.this.dismissDialog();
                final InPacketcashierEntity result= (InPacketcashierEntity)CheckOutDispalyActivity.this.getInPacketEntity(entity.getFunctionName(),response.toString());
                // praseResult decides success; on failure nothing is stored, so the pay button has
                // no types to offer.
                if (praseResult(result)) {
                    cashierBody = result.getResponsebody();
                    payTypes = cashierBody.getPayTypeList();
                    quickPayCards=cashierBody.getQuickPayCardList();
                    drawCards=cashierBody.getDrawCardList();
                    fillBillInfo(cashierBody);
                    fillBillDetails(cashierBody.getBillDetails());
                }
            }
        });
    }
    /**
     * The most recently created activity, set in installViews and cleared in onDestroy, so
     * closeInstance can finish it from elsewhere.
     */
    static CheckOutDispalyActivity instance;

    /**
     * Cashier response shared by every payment path and readable through getCashierBody.
     */
    static InPacketcashierBody cashierBody;
    /**
     * Copies the response's header fields into the order lines, then sets the button text from
     * payer and payee and the visibility of button and stamp from the bill status.
     */
    private void fillBillInfo(InPacketcashierBody body){
        if (UmengOemUtil.isAddUmeng()) {
            // The analytics value is the amount truncated to int, so "128.56" gives 128;
            // parseDouble throws on a non-numeric amount.
            double value = Double.parseDouble(body.getPayAmount());
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("billType", body.getBillType());
            MobclickAgent.onEventValue(mContext, "GeneratesBills", data, (int) value);
        }

        billAmountText.setText("RMB  "+body.getPayAmount());
        billNoLine.setTexts(getResources().getString(R.string.module_wallet_pay_checkout_bill_number_title),body.getBillNo());
        billTypeLine.setTexts(getResources().getString(R.string.module_wallet_pay_checkout_bill_type_title),body.getBillType());
        payerLine.setTexts(getResources().getString(R.string.module_wallet_pay_checkout_bill_payer),body.getPayerMarker());
        payeeLine.setTexts(getResources().getString(R.string.module_wallet_pay_checkout_bill_payee),body.getPayeeMarker());
        billValidityLine.setTexts(getResources().getString(R.string.module_wallet_pay_checkout_bill_vaildity),
                TimeFormatUtil.formatTime(body.getVaildity()));
        transType=body.getTransType();
        // When payee and payer differ, the button text depends on the payee's length: a
        // 10-character payee gets the platform text, while a 6-character one gets the other-person
        // text and a red background.
        if (!body.getPayee().equals(body.getPayer())) {
            if(body.getPayee().length()>8){
                switchPayStyleButton.setText(getString(R.string.module_wallet_pay_for_person_to_pay_platform));
            }else{
                switchPayStyleButton.setText(getString(R.string.module_wallet_pay_for_person_to_pay_other));
                switchPayStyleButton.setBackgroundResource(R.drawable.btn_red_gallatix);
            }
        }
        String createTime=TimeFormatUtil.formatTime(body.getCreateTime());
        billTimeLine.setTexts(getResources().getString(R.string.module_wallet_pay_checkout_bill_pay_time_title),createTime);
        ((TextView) findViewById(R.id.tv_module_bills_should_pay_value)).setText(body.getTotalAmount());
        ((TextView) findViewById(R.id.tv_module_bills_really_pay_value)).setText(body.getPayAmount());
        // Closed and fully paid bills show a stamp and lose the pay button. Waiting and partly
        // paid bills keep the button. Any other status hides both. This overrides the visibility
        // set in installViews.
        if (CLOSED.equals(body.getBillStatus())) {
            billStateImage.setImageResource(R.drawable.checkout_closed);
            switchPayStyleButton.setVisibility(View.GONE);
        } else if (ALL_PAY.equals(body.getBillStatus())) {
            billStateImage.setImageResource(R.drawable.checkout_payed);
            switchPayStyleButton.setVisibility(View.GONE);
        } else if (WAITTING_FOR_PAY.equals(body.getBillStatus())) {
            billStateImage.setVisibility(View.GONE);
            switchPayStyleButton.setVisibility(View.VISIBLE);
        } else if (PARTLY_PAY.equals(body.getBillStatus())) {
            billStateImage.setVisibility(View.GONE);
            switchPayStyleButton.setVisibility(View.VISIBLE);
        } else {
            billStateImage.setVisibility(View.GONE);
            switchPayStyleButton.setVisibility(View.GONE);
        }
    }
    /**
     * Turns each non-null BillDetails into a table row. Products known to StoreGoods get a type
     * from the first character of their good code and their store text. Unknown products are typed
     * "other" and keep the server's product name.
     */
    private void fillBillDetails(List<BillDetails> details) {
        // Clears in place instead of reassigning, so the adapter built by toggleBillDetails still
        // points at this list.
        billDetails.removeAll(billDetails);
        if (details != null && details.size() > 0) {
            for (BillDetails bean : details) {
                if (bean != null) {
                    StoreGoods goods = StoreGoods.getStore(bean.getProductId());
                    TableBillsEntity entity;
                    if (goods != null) {
                        String goodType="";
                        // Only first characters "1", "2" and "3" set a type; any other leaves
                        // goodType empty. substring(0,1) throws on an empty good code.
                        if("1".equals(goods.getGoodCode().substring(0,1))){//基础服务
                            goodType = ValueUtil.getString(R.string.string_goods_type_basic);
                        }else if("2".equals(goods.getGoodCode().substring(0,1))){//理财服务
                            goodType = ValueUtil.getString(R.string.string_goods_type_finance);
                        }else if("3".equals(goods.getGoodCode().substring(0,1))){//定制服务
                            goodType = ValueUtil.getString(R.string.string_goods_type_custom);
                        }
                        // The count goes through Integer.parseInt and the amount through
                        // BigDecimal, so a non-numeric value throws NumberFormatException.
                        entity = new TableBillsEntity(goodType, goods.getText(),
                                bean.getPrice(), Integer.parseInt(bean.getCount()), new BigDecimal(
                                bean.getProductAmount()));
                    } else {
                        entity = new TableBillsEntity(ValueUtil.getString(R.string.string_goods_type_other), bean.getProductName(),
                                bean.getPrice(), Integer.parseInt(bean.getCount()), new BigDecimal(
                                bean.getProductAmount()));
                    }
                    billDetails.add(entity);
                }
            }
        }
    }

    /**
     * This override calls super.finish() after navigating. With orderSureFlag 1 (arrived from the violation
     * order flow) it opens the violation order confirmation page; otherwise it calls turnToHome.
     * Every finish() in this class, including closeInstance() and the title bar back button, goes
     * through here.
     */
    @Override
    public void finish() {
        if(orderSureFlag == 1){//从违章订单过来，需要返回到订单确认页面
            startActivity(new Intent(mContext, WeiZhangOrderSureDetailsActivity.class));
        }else{
            turnToHome(mContext);
        }
        super.finish();
    }
    /**
     * okClick ignores its argument and reads the password from pdView's edit text, then pays by
     * account balance.
     */
    private class PasswordInputListener implements PasswordCallback{
        @Override
        public void okClick(String pwdText) {
            payByAccount(pdView.getEditText().getText().toString());
        }
    }

    /**
     * Encrypts the password against the bill number followed by the login ID, so bill "B01" and
     * login "u9" give "B01u9". It then sends a balance payment signed with the resulting MAC and
     * random value. A null encryption result stops before any request is sent.
     */
    private void payByAccount(String pwdText){
        showProgress(ValueUtil.getString(R.string.string_account_pay_requesting));
        String inputData=cashierBody.getBillNo()+ServiceLocator.getConfig().getDataProvider().getLoginID();
        EncryptResult pinEncryptData= PinManager.getInstance().encryptNoCard(inputData, pwdText);
        if (null==pinEncryptData) {
            dismissDialog();
            CommonUtils.showToast(ValueUtil.getString(R.string.string_account_pay_data_error));
            return;
        }
        final OutPacketaccountPaymentEntity entity = new OutPacketaccountPaymentEntity();
        entity.setBillNo(cashierBody.getBillNo());
        entity.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        entity.setPayPwd(pinEncryptData.getPinBlock());
        // Location fields are added only when an address has been resolved; coord is longitude and
        // latitude joined by a colon.
        if(BankApp.getInstance().getAddressDetail()!=null){
            entity.setCoord(BankApp.getInstance().getAddressDetail().getLongitude()+":"+ BankApp.getInstance().getAddressDetail().getLatitude());
            entity.setCity(BankApp.getInstance().getAddressDetail().getCity());
            entity.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
            entity.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            entity.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
            entity.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
        }
        Requestsecurity requestsecurity=new Requestsecurity();
        requestsecurity.setData(pinEncryptData.getMac());
        requestsecurity.setRandom(pinEncryptData.getRandom());
        String bean= PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
        startDoHttp(1,Contant.MODULE_USER,bean,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CheckOutDispalyActivity.this.dismissDialog();
                final InPacketaccountPaymentEntity result= (InPacketaccountPaymentEntity)CheckOutDispalyActivity.this.getInPacketEntity(entity.getFunctionName(),response.toString());
                // On success, shows the server's message; the dialog's button returns to the home
                // screen.
                if (praseResult(result)) {//账户余额支付成功
                    showPayResultDialog(result.getResponsehead().getRespMsg(), new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            turnToHome(mContext);

                        }
                    });
                }
            }
        });
    }
    // 显示输入密码键盘
    private void showPasswordKeyboard() {
        // The listener pays on its ok callback, so this keyboard is the last step before
        // payByAccount.
        showPassKeyBorad(new PasswordInputListener());
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Uses the same signing steps as payByAccount, but the encrypted input joins login ID, bill
     * number, pay card sequence and payee in that order, so "u9"+"B01"+"S1"+"u9" gives
     * "u9B01S1u9". quickPayType receives the rate's fee type from the confirm handler.
     */
    private void payByQuickPayment(String password,String payCardSeq,String payee,String quickPayType) {
        showProgress("正在请求无卡支付…");
        String inputData = ServiceLocator.getConfig().getDataProvider().getLoginID() + cashierBody.getBillNo() + payCardSeq + payee;
        EncryptResult pinEncryptData = PinManager.getInstance().encryptNoCard(inputData, password);
        if (null == pinEncryptData) {
            dismissDialog();
            CommonUtils.showToast(ValueUtil.getString(R.string.string_account_pay_data_error));
            return;
        }

        final OutPacketquickPaymentEntity entity = new OutPacketquickPaymentEntity();
        entity.setBillNo(cashierBody.getBillNo());
        entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        entity.setPayCardSeq(payCardSeq);
        entity.setPayee(payee);
        entity.setQuickPayType(quickPayType);
        entity.setPayPwd(pinEncryptData.getPinBlock());
        if (BankApp.getInstance().getAddressDetail() != null) {
            entity.setCoord(BankApp.getInstance().getAddressDetail().getLongitude() + ":" + BankApp.getInstance().getAddressDetail().getLatitude());
            entity.setCity(BankApp.getInstance().getAddressDetail().getCity());
            entity.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
            entity.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            entity.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
            entity.setAddress(BankApp.getInstance().getAddressDetail().getAddress());

        }
        Requestsecurity requestsecurity = new Requestsecurity();
        requestsecurity.setData(pinEncryptData.getMac());
        requestsecurity.setRandom(pinEncryptData.getRandom());
        String bean = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
        startDoHttp(1, Contant.MODULE_USER, bean, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CheckOutDispalyActivity.this.dismissDialog();
                final InPacketquickPaymentEntity responseEntity = (InPacketquickPaymentEntity) CheckOutDispalyActivity.this.getInPacketEntity(entity.getFunctionName(), response.toString());
                // On success, shows the server's message with a button back home; the failure case
                // is left to praseResult.
                if (praseResult(responseEntity)) {
                    showPayResultDialog(responseEntity.getResponsehead().getRespMsg(), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    turnToHome(mContext);
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * Works out which pay card and which receiving target to display, then opens the shortcut pay
     * dialog with handlers for closing, changing either card, entering the password and
     * confirming. Every card change calls this method again, so the dialog is rebuilt and the
     * password emptied each time.
     */
    private void showNoCardPayDialog(String flag, String feeType){
        CheckOutDispalyActivity.password = "";
        String cardInfo="";
        String drawCardInfo="";
        String changeText="更改";
        // If no card has been picked yet, the server defaults are used. If a card has been picked
        // for one side only, it is used there and the defaults are used on the other side.
        if(selectedPayBankCard==null && selectedDrawBankCard==null) {
            for (QuickPayCardListBean card : quickPayCards) {
                // The loop does not stop at a match, so with several cards whose defFlag is "10"
                // the last one wins; with none, the first card is used.
                if ("10".equals(card.getDefFlag())) {
                    selectedPayCard = card;
                    String cardNo = card.getPayCardNo();
                    // Only the last four characters are shown, so a 16-digit number gives
                    // substring(12, 16); a number shorter than four characters would throw.
                    cardInfo = "付款：" + card.getPayBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
                }
            }
            if (ValueUtil.isStrEmpty(cardInfo)) {
                selectedPayCard = quickPayCards.get(0);
                String cardNo = quickPayCards.get(0).getPayCardNo();
                cardInfo = "付款：" + quickPayCards.get(0).getPayBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
            }
            // This path reads the flag from selectedQuickPayRate and the other path from the flag
            // parameter; every caller passes that same rate's flag.
            if(selectedQuickPayRate.getPayeeFlag().equals("1")){
                // Flag "1" pays into the wallet balance, so no receiving card is shown and the
                // change label for that side is blanked.
                drawCardInfo="收款：" + " 钱包余额";
                changeText="";
            }else{
                for (DrawCardListBean card : drawCards) {
                    if ("10".equals(card.getDefFlag())) {
                        selectedDrawCard = card;
                        String cardNo = card.getDrawCardNo();
                        drawCardInfo = "收款：" + card.getDrawBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
                    }
                }
                if (ValueUtil.isStrEmpty(drawCardInfo)) {
                    selectedDrawCard = drawCards.get(0);
                    String cardNo = drawCards.get(0).getDrawCardNo();
                    drawCardInfo = "收款：" + drawCards.get(0).getDrawBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
                }
            }
        }else{
            if(selectedPayBankCard!=null){
                String cardNo = selectedPayBankCard.getBankNumber();
                String type=selectedPayBankCard.getBankCardType();
                // Both branches build the same text whatever the card type is.
                if ("01".equals(type) ) {
                    cardInfo = "付款：" + selectedPayBankCard.getBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
                } else {
                    cardInfo = "付款：" + selectedPayBankCard.getBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
                }
            }else{
                for (QuickPayCardListBean card : quickPayCards) {
                    if ("10".equals(card.getDefFlag())) {
                        selectedPayCard = card;
                        String cardNo = card.getPayCardNo();
                        cardInfo = "付款：" + card.getPayBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
                    }
                }
                if (ValueUtil.isStrEmpty(cardInfo)) {
                    selectedPayCard = quickPayCards.get(0);
                    String cardNo = quickPayCards.get(0).getPayCardNo();
                    cardInfo = "付款：" + quickPayCards.get(0).getPayBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
                }
            }
            if(selectedDrawBankCard!=null){
                String cardNo = selectedDrawBankCard.getBankNumber();
                String type=selectedDrawBankCard.getBankCardType();
                if ("01".equals(type) ) {
                    drawCardInfo = "收款：" + selectedDrawBankCard.getBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
                } else {
                    drawCardInfo = "收款：" + selectedDrawBankCard.getBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
                }
            }else if(drawCards!=null && drawCards.size()>0) {
                for (DrawCardListBean card : drawCards) {
                    if ("10".equals(card.getDefFlag())) {
                        selectedDrawCard = card;
                        String cardNo = card.getDrawCardNo();
                        drawCardInfo = "收款：" + card.getDrawBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
                    }
                }
                if (ValueUtil.isStrEmpty(drawCardInfo)) {
                    selectedDrawCard = drawCards.get(0);
                    String cardNo = drawCards.get(0).getDrawCardNo();
                    drawCardInfo = "收款：" + drawCards.get(0).getDrawBankName() + "（" + cardNo.substring(cardNo.length() - 4, cardNo.length()) + "）";
                }
            }
            // Flag "1" replaces any receiving card picked earlier with the wallet balance text.
            if("1".equals(flag)){
                drawCardInfo="收款：" + " 钱包余额";
                changeText="";
            }
        }
        // The listeners passed below, in order, close the dialogs, change the pay card, change the
        // receiving card, open the password keyboard and confirm the payment.
        showShortCutPayDialog("请输入账户密码", cardInfo, drawCardInfo,
                "", "更改", changeText,
                null,
                null, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                        // Converts the quick pay cards to BankCardinfo for the list dialog,
                        // keeping name, number and sequence.
                        List<BankCardinfo> datas=new ArrayList<BankCardinfo>();
                        for(QuickPayCardListBean card : quickPayCards ) {
                            BankCardinfo b=new BankCardinfo();
                            b.setBankName(card.getPayBankName());
                            b.setBankNumber(card.getPayCardNo());
                            b.setCardSeq(card.getPayCardSeq());
                            datas.add(b);
                        }
                        showShortCutPaySelectOutCardDialog("请选择付款卡",
                                null,
                                datas, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // This callback reopens the pay dialog with the current
                                        // selection unchanged.
                                        showNoCardPayDialog(selectedQuickPayRate.getPayeeFlag(),selectedQuickPayRate.getFeeType());
                                    }
                                },new BankCardListDialog.CardSelectListener() {
                                    @Override
                                    public void onCardSelected(BankCardinfo bankCardinfo) {
                                        // Picking a card stores it and rebuilds the dialog, whose
                                        // else path then shows the picked card.
                                        selectedPayBankCard = bankCardinfo;
                                        showNoCardPayDialog(selectedQuickPayRate.getPayeeFlag(), selectedQuickPayRate.getFeeType());
                                    }
                                }, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }
                        );
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<BankCardinfo> datas=new ArrayList<BankCardinfo>();
                        for(DrawCardListBean card : drawCards ) {
                            BankCardinfo b=new BankCardinfo();
                            b.setBankName(card.getDrawBankName());
                            b.setBankNumber(card.getDrawCardNo());
                            b.setCardSeq(card.getDrawCardSeq());
                            // Withdrawal cards are marked "02"; showNoCardPayDialog builds the
                            // same text for any card type.
                            b.setBankCardType("02");
                            datas.add(b);
                        }
                        showShortCutPaySelectOutCardDialog("请选择收款卡",
                                null,
                                datas, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showNoCardPayDialog(selectedQuickPayRate.getPayeeFlag(), selectedQuickPayRate.getFeeType());
                                    }
                                },new BankCardListDialog.CardSelectListener() {
                                    @Override
                                    public void onCardSelected(BankCardinfo bankCardinfo) {
                                        selectedDrawBankCard = bankCardinfo;
                                        showNoCardPayDialog(selectedQuickPayRate.getPayeeFlag(), selectedQuickPayRate.getFeeType());
                                    }
                                }, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }
                        );
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialogShortCutPay != null && dialogShortCutPay.isShowing()) {
                            // Clears both the displayed and the stored password before the
                            // keyboard opens, so a retyped password starts empty.
                            dialogShortCutPay.passwordView.clearPassword();
                            CheckOutDispalyActivity.password = "";
                            showPasswordKeyboardInShortCut();
                        } else {
                            CheckOutDispalyActivity.password = "";
                        }
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pw = CheckOutDispalyActivity.password;
                        // A picked card wins over the default; when no card was picked, the
                        // default search has set selectedPayCard from the non-empty quick pay
                        // list.
                        String payCardSeq=selectedPayBankCard!=null?selectedPayBankCard.getCardSeq():selectedPayCard.getPayCardSeq();
                        String payee="";
                        if("1".equals(flag)){//收款方是用户自己
                            payee=ServiceLocator.getConfig().getDataProvider().getLoginID();
                        }else{
                            // Otherwise the payee is the receiving card's sequence, using the
                            // picked card before the default one.
                            payee=selectedDrawBankCard!=null?selectedDrawBankCard.getCardSeq():selectedDrawCard.getDrawCardSeq();
                        }
                        // The check reads the static password, which only the keyboard's ok
                        // callback sets.
                        if (ValueUtil.isStrEmpty(CheckOutDispalyActivity.password)) {
                            CommonUtils.showToast("密码不能为空");
                            return;
                        } else {
                            payByQuickPayment(pw,payCardSeq,payee,feeType);
                        }
                    }
                });
    }

    /**
     * Hides the system keyboard for the password view and opens the in-dialog keyboard. Each key
     * press only updates the masked display. The password is stored for the confirm handler only
     * when ok is pressed, and the clear callback empties the display.
     */
    private void showPasswordKeyboardInShortCut() {
        hideKeyBoardNew(dialogShortCutPay.passwordView.getInputView());
        showPassKeyBoradInShortCutPay(
                new PasswordCallback() {
                    @Override
                    public void okClick(String pwd) {
                        dialogShortCutPay.passwordView.setPassword(pwd);
                        CheckOutDispalyActivity.password = pwd;
                    }
                },
                new CallbackPasswordKeyboardView.OnKeyListener() {
                    @Override
                    public void onClick(String pwd) {
                        dialogShortCutPay.passwordView.setPassword(pwd);

                    }
                },
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogShortCutPay.passwordView.clearPassword();
                    }
                }
        );
    }

    /**
     * Finishes the most recent instance, which runs the finish() override and its navigation; does
     * nothing after onDestroy has cleared instance.
     */
    public static void closeInstance(){
        if (instance!=null) {
            instance.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after the superclass call, so closeInstance finds no activity to finish once
        // this one is destroyed.
        instance=null;
    }
}
