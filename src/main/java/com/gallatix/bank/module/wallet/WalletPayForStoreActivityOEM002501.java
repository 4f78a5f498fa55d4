/*
 * Shows a store's goods, lets the user choose quantities and pays the store through a quick order
 * without a card. The owner record comes in as an intent extra, and installViews binds the views
 * and then loads it. That requests the store's goods and builds the list adapter. Selection
 * changes update the count and total views and keep the chosen rows for the order. Confirm checks
 * the input and opens a money keyboard popup seeded with the total. The amount returned is sent
 * with the chosen rows, and a successful reply opens the checkout display screen.
 */
package com.gallatix.bank.module.wallet;

import android.content.Intent;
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
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutItem;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.widget.adapter.PayForStoreAdapter;
import com.gallatix.bank.widget.entity.PayForStoreEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WalletPayForStoreActivityOEM002501 extends TitleBarActivity {
    private ListView goodsListView;
    private TextView storeNumberView;
    private TextView personMoneyView;
    private RelativeLayout rootLayout;
    private EditText moneyEditText;
    /**
     * Rows built from the goods reply, one per good that maps to a StoreGoods entry; null until
     * that reply arrives.
     */
    List<PayForStoreEntity> goodsEntities;
    /**
     * Last selection reported by the adapter; null until the first change, in which case the order
     * is sent without bill details.
     */
    List<PayForStoreEntity> selectedEntities;
    PayForStoreAdapter adapter;

    /**
     * Owner record from the launch intent; its login ID is the payee and is included in the signed
     * string.
     */
    InPacketgetOwnerInfoBody ownerInfo;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title is a fixed literal here rather than a string resource.
        mTitleBar.setTitleText("快捷订单");
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_wallet_pay_for_store_view);
        goodsListView = (ListView) findViewById(R.id.lv_module_pay_for_store_show_detail);
        storeNumberView = (TextView) findViewById(R.id.tv_module_pay_for_store_number_value);
        personMoneyView = (TextView) findViewById(R.id.tv_module_pay_for_person_money_value);
        rootLayout =(RelativeLayout) findViewById(R.id.root);
        moneyEditText = (EditText) findViewById(R.id.really_money);
        EditTextUtil.setMoneyWidget(moneyEditText, null, 8);
        // Loading is started from view setup, so every view the reply handler touches must already
        // be bound.
        loadOwnerInfo();
    }

    @Override
    protected void registerEvents() {
        findViewById(R.id.tv_module_pay_for_store_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkInput()) {
                    return;
                } else {
                    // The popup starts from the selection total; the amount it returns via convert
                    // is paid and may differ from that total.
                    new MoneyKeyboardPopup().show(mContext,rootLayout,personMoneyView.getText().toString(), new TextTransformer() {
                        @Override
                        public String convert(String text) {
                            // submitPayment validates again before building the order.
                            submitPayment(text);
                            return null;
                        }
                    },true);

                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadOwnerInfo() {
        // The extra is keyed by the simple class name; when it is absent no goods request is made
        // and the list stays empty.
        ownerInfo = (InPacketgetOwnerInfoBody) getIntent().getSerializableExtra(InPacketgetOwnerInfoBody.class.getSimpleName());
        if (ownerInfo != null) {
            // The presenter is built from this activity and the owner record, and the instance is
            // not stored.
            new StoreInfoPresenter(this, ownerInfo);
            loadShopGoods(ownerInfo);
        }
    }

    //获取门店商品
    private void loadShopGoods(InPacketgetOwnerInfoBody ownerInfo) {
        showProgress(null);
        final OutPacketgetShopGoodsDetailsEntity shopGoodsRequest = new OutPacketgetShopGoodsDetailsEntity();
        shopGoodsRequest.setLoginId(ownerInfo.getLoginId());
        Requestsecurity requestsecurity = new Requestsecurity();
        // Unlike the order request, the goods request carries an empty Requestsecurity.
        String request = PostRequest.getPostString(shopGoodsRequest.getFunctionName(), requestsecurity, shopGoodsRequest);
        startDoHttp(1, Contant.MODULE_USER, request, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                InPacketgetShopGoodsDetailsEntity inPacket = (InPacketgetShopGoodsDetailsEntity) getInPacketEntity(shopGoodsRequest.getFunctionName(), response.toString());
                // If praseResult rejects the reply, the handler stops after closing the progress
                // dialog and no adapter is set.
                if (!praseResult(inPacket)) {
                    return;
                }
                List<Good> goodsList = inPacket.getResponsebody().getGoodsList();
                // A null goods list also leaves the adapter unset, so there is nothing to select.
                if (goodsList == null) {
                    return;
                }
                goodsEntities = new ArrayList<PayForStoreEntity>();
                for (Good good : goodsList) {
                    // Goods without a StoreGoods entry are skipped; for example, four goods with
                    // one unknown ID give three rows. The entry's id becomes the icon id, which
                    // submitPayment turns back into a product code through getStoreByIconId.
                    StoreGoods shopGood = StoreGoods.getStore(good.getGoodId());
                    if (shopGood == null) {
                        continue;
                    }
                    PayForStoreEntity entity = new PayForStoreEntity();
                    entity.setIconId(shopGood.getId());
                    entity.setThing(good.getGoodName());
                    entity.setUnitPrice(good.getPrice());
                    // Each row starts at quantity zero, so the first selection change is what
                    // fills the totals.
                    entity.setNumber(0);
                    goodsEntities.add(entity);
                }
                adapter = new PayForStoreAdapter(mContext, goodsEntities);
                goodsListView.setAdapter(adapter);
                if (adapter != null) {
                    adapter.setOnSelectionChangeListener(new PayForStoreAdapter.OnSelectionChangeListener() {
                        @Override
                        public void onSelectionChanged(BigDecimal totalCountBd, BigDecimal totalPriceBd,
                                                       List<PayForStoreEntity> selectGoodsLists) {
                            // The total count goes to the store number view. The total price goes
                            // to the person money view and the editable amount, so each selection
                            // change overwrites any amount typed in.
                            storeNumberView.setText(totalCountBd.toString());
                            personMoneyView.setText(totalPriceBd.toString());
                            moneyEditText.setText(totalPriceBd.toString());
                            selectedEntities = selectGoodsLists;
                        }
                    });
                }
            }
        });
    }


    /**
     * 提交订单
     */
    private void submitPayment(String realMoney) {
        // Repeated because the typed amount and the total may have changed while the popup was
        // open.
        if (!checkInput()) {
            return;
        }

        showProgress(null);
        final OutPacketorderEntity order = new OutPacketorderEntity();
        String userName = ServiceLocator.getConfig().getDataProvider().getLoginID();
        // Only the converted amount from MoneyUtil.toRequest is signed; the order fields keep
        // realMoney as typed.
        String amountOfInt = MoneyUtil.toRequest(realMoney).toString();
        // The signed string is amount, then payer login ID, then payee login ID; the result's MAC
        // and random value fill the security block below.
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(amountOfInt + userName + ownerInfo.getLoginId(), PinManager.getDefaultCheck());

        // Orders from this screen use the PayQuickNoCard transaction type.
        order.setTransType(PayType.PayQuickNoCard.getCode());// TransType支付类型
        // Total is the on-screen selection total and pay amount is the popup value, so they need
        // not match.
        order.setTotalAmount(personMoneyView.getText().toString());//	订单总金额
        order.setPayAmount(realMoney);//实付款
        order.setBillCurrency(PayType.MoneyRMB.getCode());//币种
        order.setPayer(ServiceLocator.getConfig().getDataProvider().getLoginID());//下单人
        order.setPayee(ownerInfo.getLoginId());//收款人

        if (selectedEntities != null) {
            List<BillDetails> billDetails = new ArrayList<BillDetails>();
            for (PayForStoreEntity e : selectedEntities) {
                BillDetails billDetail = new BillDetails();
                billDetail.setProductId(StoreGoods.getStoreByIconId(e.getIconId()).getGoodCode());//要购买的商品在我方的编号
                billDetail.setPrice(e.getUnitPrice());//单价
                billDetail.setCount(e.getNumber() + "");//	数量
                // Each bill line's amount is unit price times count in BigDecimal; for example, a
                // unit price of 12.5 and a count of 3 give 37.5.
                billDetail.setProductAmount(new BigDecimal(e.getUnitPrice()).multiply(new BigDecimal(e.getNumber())).toString());//	商品金额
                billDetails.add(billDetail);
            }
            order.setBillDetails(billDetails);
        }
        // The merchant number is read from WalletPaymentActivity's shared selection and is set
        // only when present.
        if (WalletPaymentActivity.getSelectedMchtNo() != null) {//門店ID
            order.setMchtNo(WalletPaymentActivity.getSelectedMchtNo());
        }
        Requestsecurity requestSecurity = new Requestsecurity();
        requestSecurity.setData(encryptResult.getMac());
        requestSecurity.setRandom(encryptResult.getRandom());
        String request = PostRequest.getPostString(order.getFunctionName(), requestSecurity, order);

        startDoHttp(1, Contant.MODULE_USER, request,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        InPacketorderEntity inPacket = (InPacketorderEntity) getInPacketEntity(order.getFunctionName(), response.toString());
                        // When the reply passes praseResult, the checkout screen opens with its
                        // bill and order numbers; otherwise the handler ends after closing the
                        // dialog.
                        if(praseResult(inPacket)) {
                            startActivity(new Intent(mContext,CheckOutDispalyNewActivity.class)
                                    .putExtra("CheckOutDispalyActivity",
                                            new CheckoutItem(PayType.CheckoutTypePay,
                                                    inPacket.getResponsebody().getBillNo(),
                                                    inPacket.getResponsebody().getOrderNo())));

                        }
                    }
                });
    }

    private boolean checkInput() {
        // Rejects an empty typed amount, an empty total, or a total whose text is exactly "0.00";
        // the test compares text, not numeric value.
        if (StringUtil.isEmpty(moneyEditText.getText().toString()) || StringUtil.isEmpty(personMoneyView.getText().toString())
                || "0.00".equals(personMoneyView.getText().toString())) {
            showDialogTip(getString(R.string.module_wallet_pay_for_store_aleat));
            return false;
        }
        return true;
    }
}
