/*
 * Lets the signed-in user bill another person for goods from the user's own store. The screen
 * first loads the store's goods into a selectable list and reads the payer's details from the
 * launching Intent. When the user confirms an amount, it sends an order carrying a MAC built from
 * the amount, the payer and the payee. installViews builds the empty list and starts the goods
 * request. The goods response rebuilds the adapter and attaches a listener, which writes the count
 * and total to the screen and keeps the checked rows. The amount keyboard's callback calls
 * submitPayment, which reads those rows, the shown total and ownerInfo. A successful order shows
 * the server's message and leads back home.
 */
package com.gallatix.bank.module.wallet;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.me.StoreGoods;
import com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails.Good;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoBody;
import com.gallatix.bank.entity.transcode.ejyhgetshopgoodsdetails.InPacketgetShopGoodsDetailsEntity;
import com.gallatix.bank.entity.transcode.ejyhgetshopgoodsdetails.OutPacketgetShopGoodsDetailsEntity;
import com.gallatix.bank.entity.transcode.ejyhorder.BillDetails;
import com.gallatix.bank.entity.transcode.ejyhorder.InPacketorderEntity;
import com.gallatix.bank.entity.transcode.ejyhorder.OutPacketorderEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.even.StoreInfoPresenter;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.widget.adapter.PayForStoreAdapter;
import com.gallatix.bank.widget.entity.PayForStoreEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WalletGatheringForPersonActivity extends TitleBarActivity {

    /**
     * Filled only in the goods response, and only with goods that also match a local StoreGoods
     * entry.
     */
    private ListView detailListView;
    List<PayForStoreEntity> storeEntries;
    /**
     * The goods response replaces this with a new instance, so the one built in installViews only
     * shows the empty list until then.
     */
    PayForStoreAdapter adapter;

    private TextView storeNumberView;
    /**
     * Holds the selected total. It prefills the amount keyboard and is sent as the order's total
     * amount, apart from the keyed pay amount.
     */
    private TextView personMoneyView;
    /**
     * Mirrors the total on each selection change, but submitPayment never reads it; the keyboard's
     * value is what gets paid.
     */
    private EditText reallyMoneyEdit;
    private RelativeLayout rootLayout;

    /**
     * Acts as the payer of the order. submitPayment reads its login id, so the screen that
     * launches this one must put the extra.
     */
    InPacketgetOwnerInfoBody ownerInfo;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(R.string.module_wallet_gathering_bill_title);
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_wallet_pay_for_store_view);
        detailListView = (ListView) findViewById(R.id.lv_module_pay_for_store_show_detail);
        storeEntries = new ArrayList<PayForStoreEntity>();
        adapter = new PayForStoreAdapter(WalletGatheringForPersonActivity.this, storeEntries);
        detailListView.setAdapter(adapter);
        storeNumberView = (TextView) findViewById(R.id.tv_module_pay_for_store_number_value);
        personMoneyView = (TextView) findViewById(R.id.tv_module_pay_for_person_money_value);
        reallyMoneyEdit = (EditText) findViewById(R.id.really_money);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        EditTextUtil.setMoneyWidget(reallyMoneyEdit, null, 8);
        // Runs only after every view is found, because the goods response writes into the list and
        // the text views.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Builds a StoreInfoPresenter for this screen each time it resumes, passing the configured
        // store type.
        new StoreInfoPresenter(this, ServiceLocator.getConfig().getDataProvider().getStoreType());

    }

    private void initData() {
        // The goods request is only queued here. ownerInfo is read straight after, without waiting
        // for the response.
        requestShopGoods();
        readOwnerInfoFromIntent();
    }

    private void readOwnerInfoFromIntent() {
        // Gives null when the extra is missing. The caller must use the same key, the simple class
        // name of InPacketgetOwnerInfoBody.
        ownerInfo = (InPacketgetOwnerInfoBody) getIntent().getSerializableExtra(InPacketgetOwnerInfoBody.class.getSimpleName());
    }

    @Override
    protected void registerEvents() {
        // Tapping the amount area opens the money keyboard, prefilled with the current total.
        // Confirming it submits the order with the keyed amount.
        findViewById(R.id.rl_module_pay_for_store_mark).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // 输入金额
                new MoneyKeyboardPopup().show(WalletGatheringForPersonActivity.this.mContext, rootLayout, personMoneyView.getText().toString(), new TextTransformer() {
                        @Override
                        public String convert(String what) {
                            // The typed amount goes straight to submitPayment; nothing uses the
                            // returned value.
                            submitPayment(what);
                            return null;
                        }
                    },
                    true);
            }
        });
    }

    private void requestShopGoods(){
        // The progress dialog stays up until a response arrives, and the listener dismisses it
        // first, whatever the result.
        showProgress(null);
        final OutPacketgetShopGoodsDetailsEntity request = new OutPacketgetShopGoodsDetailsEntity();
        // Only the login id is sent, and the Requestsecurity stays empty for this query, unlike
        // the order request, which carries a MAC.
        request.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                InPacketgetShopGoodsDetailsEntity entity =
                    (InPacketgetShopGoodsDetailsEntity) getInPacketEntity(request.getFunctionName(), response.toString());
                // On failure the list and the listener stay as they were.
                if (praseResult(entity)) {
                    PayForStoreEntity storeEntity = null;
                    storeEntries.retainAll(storeEntries);
                    List<Good> goods =entity.getResponsebody().getGoodsList();
                    // With a null goods list no selection listener is attached, so the count and
                    // total fields never update.
                    if (goods == null) {
                        return;
                    }
                    for (Good responseGoods : goods) {
                        // Goods with no local StoreGoods entry are dropped. The local entry
                        // supplies the icon id, which submitPayment later maps back to a product
                        // code.
                        StoreGoods localGoods = StoreGoods.getStore(responseGoods.getGoodId());
                        if (localGoods == null) {
                            continue;
                        }
                        storeEntity = new PayForStoreEntity();
                        storeEntity.setIconId(localGoods.getId());
                        storeEntity.setThing(responseGoods.getGoodName());
                        storeEntity.setUnitPrice(responseGoods.getPrice());
                        // Every row starts at quantity zero; the adapter reports counts and totals
                        // as the user picks.
                        storeEntity.setNumber(0);
                        storeEntries.add(storeEntity);
                    }
                    // A new adapter over the same list replaces the first one, so the listener
                    // must be set on this instance.
                    adapter = new PayForStoreAdapter(mContext, storeEntries);
                    detailListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    if (adapter != null) {
                        adapter.setOnSelectionChangeListener(new PayForStoreAdapter.OnSelectionChangeListener() {
                            @Override
                            public void onSelectionChanged(BigDecimal amount, BigDecimal totalPrice,
                                                           List<PayForStoreEntity> checkedEntries) {
                                // The adapter's count and total are shown as BigDecimal strings.
                                // The checked rows are kept for the order's bill details.
                                storeNumberView.setText(amount.toString());
                                personMoneyView.setText(totalPrice.toString());
                                reallyMoneyEdit.setText(totalPrice.toString());
                                WalletGatheringForPersonActivity.this.checkedEntries = checkedEntries;
                            }
                        });
                    }

                }

            }
        });

    }

    /**
     * Null until the first selection callback. Until then submitPayment sends an order without
     * bill details.
     */
    List<PayForStoreEntity> checkedEntries;
    /**
     * Builds and sends the order for the keyed amount. Payer is the Intent's owner, payee is the
     * signed-in login, and the success dialog leads home.
     */
    private void submitPayment(String paymentMount) {
        if (!canSubmit()) {
            return;
        }

        showProgress(null);
        final OutPacketorderEntity request = new OutPacketorderEntity();

        String realMoney = paymentMount;
        // The MAC input is the request-formatted amount, then the payer's login id, then the
        // payee's. For example, amount 10.00 with payer A and payee B gives
        // MoneyUtil.toRequest("10.00") followed by A then B. Changing that order or the amount
        // format changes the MAC.
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(MoneyUtil.toRequest(realMoney).toString() + ownerInfo.getLoginId()
            + ServiceLocator.getConfig().getDataProvider().getLoginID(), PinManager.getDefaultCheck());
        request.setTransType(PayType.Pay.getCode());
        // The total is the list total shown on screen, while the pay amount is the keyed value, so
        // the two can differ.
        request.setTotalAmount(personMoneyView.getText().toString());
        request.setPayAmount(paymentMount);
        request.setBillCurrency(PayType.MoneyRMB.getCode());
        request.setPayer(ownerInfo.getLoginId());
        request.setPayee(ServiceLocator.getConfig().getDataProvider().getLoginID());
        if (null != checkedEntries) {
            List<BillDetails> list = new ArrayList<BillDetails>();
            for (PayForStoreEntity entity : checkedEntries) {
                BillDetails details = new BillDetails();
                // Reverses the lookup in requestShopGoods: the icon id finds the local StoreGoods,
                // which gives the product code.
                details.setProductId(StoreGoods.getStoreByIconId(entity.getIconId()).getGoodCode());
                details.setPrice(entity.getUnitPrice());
                details.setCount(entity.getNumber() + "");
                // Line amount is unit price times count: a unit price of 2.50 and a count of 3
                // give 7.50.
                BigDecimal totalprice = (new BigDecimal(entity.getUnitPrice())).multiply(new BigDecimal(entity.getNumber()));
                details.setProductAmount(totalprice.toString());
                list.add(details);
            }
            request.setBillDetails(list);
        }
        // The merchant number comes from the static selection held by WalletGatheringActivity and
        // is sent only when one is set.
        if (null != WalletGatheringActivity.getSelectedTag()) {
            request.setMchtNo(WalletGatheringActivity.getSelectedTag());
        }
        Requestsecurity requestsecurity = new Requestsecurity();
        // Only the order request carries the MAC and its random value.
        requestsecurity.setData(encryptResult.getMac());
        requestsecurity.setRandom(encryptResult.getRandom());
        String postString = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                InPacketorderEntity entity =
                    (InPacketorderEntity) getInPacketEntity(request.getFunctionName(), response.toString());

                if (praseResult(entity)) {
                    // On success the server's response message is shown, and its button sends the
                    // user to the home screen.
                    showPayResultDialog(entity.getResponsehead().getRespMsg(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            turnToHome(mContext);
                        }
                    });
                }
            }
        });

    }

    private boolean canSubmit() {
        return true;
    }

}
