/*
 * Works like WalletGatheringForPersonActivity, letting the signed-in user pick store goods and key
 * an amount to bill, but it fetches the payer itself. initData sends two independent requests, one
 * for the store's goods and one for the owner info of the signed-in login. The owner-info reply
 * sets ownerInfo, records a recent-buy entry and may click the first list row. submitPayment waits
 * for ownerInfo and sends the order with the PayNew transaction type. On success it opens the
 * checkout display with the returned bill number, passing ownerInfo along with an extra keyed by
 * this class's name.
 */
package com.gallatix.bank.module.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.OutPacketgetOwnerInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetshopgoodsdetails.InPacketgetShopGoodsDetailsEntity;
import com.gallatix.bank.entity.transcode.ejyhgetshopgoodsdetails.OutPacketgetShopGoodsDetailsEntity;
import com.gallatix.bank.entity.transcode.ejyhorder.BillDetails;
import com.gallatix.bank.entity.transcode.ejyhorder.InPacketorderEntity;
import com.gallatix.bank.entity.transcode.ejyhorder.OutPacketorderEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.even.StoreInfoPresenter;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutItem;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.module.wallet.common.RecentChoiceStore;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.widget.adapter.PayForStoreAdapter;
import com.gallatix.bank.widget.entity.PayForStoreEntity;
import com.gallatix.bank.widget.view.RadioCheckView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WalletGatheringForPersonNewActivity extends TitleBarActivity {

    private ListView detailListView;
    /**
     * Rows for the goods list, filled only in the goods response from goods that have a local
     * StoreGoods match.
     */
    List<PayForStoreEntity> storeEntries;
    PayForStoreAdapter adapter;

    private TextView storeNumberView;
    /**
     * Shows the selected total. It prefills the amount keyboard and becomes the order's total
     * amount.
     */
    private TextView personMoneyView;
    private EditText reallyMoneyEdit;
    private RelativeLayout rootLayout;
    private TextView sureButton;
    private LinearLayout contentLayout;

    /**
     * Null until the owner-info request succeeds, and submitPayment does nothing while it is null.
     */
    InPacketgetOwnerInfoBody ownerInfo;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(R.string.module_wallet_gathering_title);
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_wallet_pay_for_store_view_new);
        detailListView = (ListView) findViewById(R.id.lv_module_pay_for_store_show_detail);
        storeEntries = new ArrayList<PayForStoreEntity>();
        adapter = new PayForStoreAdapter(WalletGatheringForPersonNewActivity.this, storeEntries);
        detailListView.setAdapter(adapter);
        storeNumberView = (TextView) findViewById(R.id.tv_module_pay_for_store_number_value);
        personMoneyView = (TextView) findViewById(R.id.tv_module_pay_for_person_money_value);
        reallyMoneyEdit = (EditText) findViewById(R.id.really_money);
        // Runs before rootLayout and sureButton are found. Both requests only touch the list and
        // the text views, and their responses come back later.
        initData();
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        sureButton = (TextView) findViewById(R.id.tv_module_pay_for_store_sure);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Builds a StoreInfoPresenter on every resume with the configured store type.
        new StoreInfoPresenter(this, ServiceLocator.getConfig().getDataProvider().getStoreType());

    }

    private void initData() {
        // The two requests go out back to back and can be answered in either order. If the
        // owner-info reply comes first, the list may have no row to select yet.
        requestShopGoods();
        requestOwnerInfo();
    }


    @Override
    protected void registerEvents() {

        // Tapping the amount area opens the money keyboard, prefilled with the current total. The
        // confirmed value goes to submitPayment as the pay amount.
        findViewById(R.id.rl_module_pay_for_store_mark).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // 输入金额
                new MoneyKeyboardPopup().show(WalletGatheringForPersonNewActivity.this.mContext, rootLayout, personMoneyView.getText().toString(), new TextTransformer() {
                        @Override
                        public String convert(String what) {
                            // The keyed amount is passed through unchanged; the returned null is
                            // not used here.
                            submitPayment(what);
                            return null;
                        }
                    },
                    true);
            }
        });
    }

    private void requestShopGoods(){
        // The progress dialog stays until this response, and the listener dismisses it before
        // looking at the result.
        showProgress(null);
        final OutPacketgetShopGoodsDetailsEntity request = new OutPacketgetShopGoodsDetailsEntity();
        // Only the login id is sent, with an empty Requestsecurity, since this query carries no
        // MAC.
        request.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                InPacketgetShopGoodsDetailsEntity entity =
                    (InPacketgetShopGoodsDetailsEntity) getInPacketEntity(request.getFunctionName(), response.toString());
                // When praseResult rejects the reply, the placeholder adapter stays and no
                // listener is attached.
                if (praseResult(entity)) {
                    PayForStoreEntity storeEntity = null;
                    storeEntries.retainAll(storeEntries);
                    List<Good> goods = entity.getResponsebody().getGoodsList();
                    // A null goods list also leaves the placeholder adapter in place, so
                    // selections never update the totals.
                    if (goods == null) {

                        return;
                    }
                    for (Good responseGoods : goods) {
                        // Goods the local StoreGoods table does not know are skipped. The matched
                        // entry's id becomes the row's icon id, which later maps back to a product
                        // code.
                        StoreGoods localGoods = StoreGoods.getStore(responseGoods.getGoodId());
                        if (localGoods == null) {
                            continue;
                        }
                        storeEntity = new PayForStoreEntity();
                        storeEntity.setIconId(localGoods.getId());
                        storeEntity.setThing(responseGoods.getGoodName());
                        storeEntity.setUnitPrice(responseGoods.getPrice());
                        // Every row starts at quantity zero until the user picks it.
                        storeEntity.setNumber(0);
                        storeEntries.add(storeEntity);
                    }
                    // A new adapter over the same list replaces the placeholder, so the listener
                    // has to be set on this instance.
                    adapter = new PayForStoreAdapter(mContext, storeEntries);
                    detailListView.setAdapter(adapter);

                    if (adapter != null) {
                        adapter.setOnSelectionChangeListener(new PayForStoreAdapter.OnSelectionChangeListener() {
                            @Override
                            public void onSelectionChanged(BigDecimal amount, BigDecimal totalPrice,
                                                           List<PayForStoreEntity> checkedEntries) {
                                // The adapter's count and total are written as BigDecimal strings.
                                // The keyboard then opens with this total.
                                storeNumberView.setText(amount.toString());
                                personMoneyView.setText(totalPrice.toString());
                                reallyMoneyEdit.setText(totalPrice.toString());
                                // Keeps the checked rows so submitPayment can turn them into bill
                                // details.
                                WalletGatheringForPersonNewActivity.this.checkedEntries = checkedEntries;
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Null until the first selection callback; an order sent before then has no bill details.
     */
    List<PayForStoreEntity> checkedEntries;
    /**
     * Sends the order for the keyed amount, with the fetched owner as payer and the signed-in
     * login as payee, then opens the checkout display.
     */
    private void submitPayment(String paymentMount) {
        // While the owner info has not arrived or its request failed, confirming on the keyboard
        // does nothing.
        if (!canSubmit() || ownerInfo == null) {
            return;
        }
        showProgress(null);
        final OutPacketorderEntity request = new OutPacketorderEntity();

        String realMoney = paymentMount;
        // The MAC input is the request-formatted amount, then the payer's login id, then the
        // payee's login id. The order of the parts and the amount format both change the result.
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(MoneyUtil.toRequest(realMoney).toString() + ownerInfo.getLoginId()
            + ServiceLocator.getConfig().getDataProvider().getLoginID(), PinManager.getDefaultCheck());
        // Uses PayType.PayNew here, where WalletGatheringForPersonActivity uses PayType.Pay.
        request.setTransType(PayType.PayNew.getCode());
        // The total comes from the screen and the pay amount from the keyboard, so they are sent
        // separately and may differ.
        request.setTotalAmount(personMoneyView.getText().toString());
        request.setPayAmount(paymentMount);
        request.setBillCurrency(PayType.MoneyRMB.getCode());
        request.setPayer(ownerInfo.getLoginId());
        request.setPayee(ServiceLocator.getConfig().getDataProvider().getLoginID());
        if (null != checkedEntries) {
            List<BillDetails> list = new ArrayList<BillDetails>();
            for (PayForStoreEntity entity : checkedEntries) {
                BillDetails details = new BillDetails();
                // The icon id finds the local StoreGoods again to get its product code.
                details.setProductId(StoreGoods.getStoreByIconId(entity.getIconId()).getGoodCode());
                details.setPrice(entity.getUnitPrice());
                details.setCount(entity.getNumber() + "");
                // Line amount is unit price times count: a unit price of 4.20 with a count of 2
                // gives 8.40.
                BigDecimal totalprice = (new BigDecimal(entity.getUnitPrice())).multiply(new BigDecimal(entity.getNumber()));
                details.setProductAmount(totalprice.toString());
                list.add(details);
            }
            request.setBillDetails(list);
        }
        // The merchant number is sent only when WalletGatheringActivity holds a selected tag.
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
                    // The returned bill number fills both ids of the CheckoutItem. The checkout
                    // screen also gets ownerInfo and an extra whose key and value are both this
                    // class's simple name.
                    String orderId = entity.getResponsebody().getBillNo();
                    startActivity(new Intent(mContext,CheckOutDispalyNewActivity.class).putExtra("CheckOutDispalyActivity",
                        new CheckoutItem(PayType.CheckoutTypePay, orderId, orderId))
                        .putExtra(WalletGatheringForPersonNewActivity.class.getSimpleName(), WalletGatheringForPersonNewActivity.class.getSimpleName())
                        .putExtra(InPacketgetOwnerInfoBody.class.getSimpleName(), ownerInfo));

                }
            }
        });

    }

    /**
     * Returns a constant true, so the guards in submitPayment and requestOwnerInfo stop nothing.
     */
    private boolean canSubmit() {
        return true;
    }

    /**
     * Fetches the owner info that submitPayment needs as payer. Both the login id and the user id
     * are the signed-in login, and the type is the literal "2".
     */
    private void requestOwnerInfo() {
        if (!canSubmit()) {
            return;
        }

        showProgress(null);
        final OutPacketgetOwnerInfoEntity request = new OutPacketgetOwnerInfoEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        request.setUserId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        request.setType("2");
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);

        // Shares the progress dialog with the goods request; whichever response arrives first
        // dismisses it.
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                InPacketgetOwnerInfoEntity entity = (InPacketgetOwnerInfoEntity) getInPacketEntity(request.getFunctionName(), response.toString());
                if (praseResult(entity)) {
                    // From here on submitPayment can run, since ownerInfo is no longer null.
                    ownerInfo = entity.getResponsebody();
                    // Stores a recent-buy record, passing the signed-in login id as both
                    // arguments.
                    RecentChoiceStore.getInstance().addBuyRecord(ServiceLocator.getConfig().getDataProvider().getLoginID(), ServiceLocator.getConfig().getDataProvider().getLoginID());
                    // the list may have no row yet when it is empty or not laid out
                    View firstRow = detailListView.getChildAt(0);
                    if (firstRow != null) {
                        // Simulates a tap on the first row's check view, so any click handling the
                        // adapter attached there runs as if the user picked that row.
                        RadioCheckView mRadioCheckView = (RadioCheckView) firstRow.findViewById(R.id.sys_if_can_add);
                        mRadioCheckView.performClick();
                    }
                }
            }
        });
    }

}
