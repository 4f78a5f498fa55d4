/*
 * Shows the goods of the store whose owner info arrives in the launching intent, lets the user
 * choose quantities, and places a purchase order. installViews binds the views and calls initData,
 * which attaches a StoreInfoPresenter and requests the store's goods list. The response builds the
 * adapter, and its selection callback keeps the count and total views and the selectedEntities
 * field up to date. The confirm button checks the input and opens a money keyboard prefilled with
 * the total; the amount entered there goes to submitOrder. submitOrder sends an order MAC'd over
 * the amount and both login IDs, adds the merchant number from WalletPaymentActivity's static
 * field, and on success opens the checkout screen.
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
import com.gallatix.bank.module.even.StoreInfoPresenter;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutItem;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.global.session.ServiceLocator;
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

/**
 * 功能描述:购买商品的支付页面
 */

public class WalletPayForStoreActivityOEM002502 extends TitleBarActivity{

    /**
     * Total item count, written by the adapter's selection callback.
     */
    private TextView numberValue;

    /**
     * Displayed total price; its text is also sent as the order's total amount, prefills the money
     * keyboard and is checked by isInputValid.
     */
    private TextView personMoneyValue;

    /**
     * Anchor view the money keyboard popup is shown against.
     */
    private RelativeLayout rootLayout;

    private ListView goodsListView;

    List<PayForStoreEntity> payForStoreList;

    PayForStoreAdapter adapter;

    /**
     * Editable amount field, reset to the total on every selection change and checked for
     * emptiness before ordering.
     */
    private EditText reallyMoney;

    /**
     * Store owner read from the intent; when it is absent no store info or goods are loaded.
     */
    InPacketgetOwnerInfoBody ownerInfo;

    /**
     * Last selection reported by the adapter; it stays null until the first change, and then the
     * order is sent without bill details.
     */
    List<PayForStoreEntity> selectedEntities;


    @Override
    protected void installViews() {
        setContentView(R.layout.module_wallet_pay_for_store_view);
        goodsListView=(ListView) findViewById(R.id.lv_module_pay_for_store_show_detail);
        numberValue = (TextView) findViewById(R.id.tv_module_pay_for_store_number_value);
        personMoneyValue = (TextView) findViewById(R.id.tv_module_pay_for_person_money_value);
        rootLayout=(RelativeLayout) findViewById(R.id.root);
        reallyMoney = (EditText) findViewById(R.id.really_money);
        EditTextUtil.setMoneyWidget(reallyMoney, null, 8);

        // Must run after the views are bound, because the goods response writes into goodsListView
        // and the text views.
        initData();

    }

    /**
     * 功能描述:读取店铺信息并查询商品列表
     */
    private void initData() {
        // Read under the class's simple name, the same key WalletPaymentActivity uses when it
        // starts a purchase page.
        ownerInfo = (InPacketgetOwnerInfoBody)getIntent().getSerializableExtra(InPacketgetOwnerInfoBody.class.getSimpleName());
        if(ownerInfo != null) {
            //初始化店铺信息模块
            new StoreInfoPresenter(this, ownerInfo);
            //查询商品列表
            queryShopGoods(ownerInfo);
        }
    }

    /**
     * 功能描述:查询商品信息
     */
    private void queryShopGoods(InPacketgetOwnerInfoBody ownerInfo) {
        //开启dialog
        showProgress(null);

        // The goods query carries only the store owner's login ID, and its security block is left
        // empty, with no MAC.
        OutPacketgetShopGoodsDetailsEntity request = new OutPacketgetShopGoodsDetailsEntity();
        request.setLoginId(ownerInfo.getLoginId());

        Requestsecurity requestsecurity = new Requestsecurity();

        String postString = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);

        startDoHttp(1, Contant.MODULE_USER, postString ,new Response.Listener() {
            @Override
            public void onResponse(Object s) {
                handleResponse((String)s);
            }

            public void handleResponse(String s) {
                dismissDialog();
                // The raw response string is parsed by the request's function name; only a result
                // accepted by praseResult fills the list.
                InPacketgetShopGoodsDetailsEntity entity= (InPacketgetShopGoodsDetailsEntity)
                        getInPacketEntity(request.getFunctionName(), s.toString());
                if(praseResult(entity)) {
                    List<Good> goodsList = entity.getResponsebody().getGoodsList();
                    if(goodsList != null) {
                        // Goods whose ID has no StoreGoods match are dropped, so the list can be
                        // shorter than the server's. The StoreGoods id is kept as the icon id, and
                        // submitOrder maps it back to a good code.
                        payForStoreList = new ArrayList<>();
                        for(Good good:goodsList) {
                            StoreGoods store = StoreGoods.getStore(good.getGoodId());
                            if(store != null) {
                                PayForStoreEntity model =new PayForStoreEntity();
                                model.setIconId(store.getId());
                                model.setThing(good.getGoodName());
                                model.setUnitPrice(good.getPrice());
                                // Quantities start at zero, so the totals stay empty until the
                                // user changes a row.
                                model.setNumber(0);
                                payForStoreList.add(model);
                            }
                        }
                        adapter=new PayForStoreAdapter(mContext,payForStoreList);
                        goodsListView.setAdapter(adapter);
                        if(adapter != null){
                            adapter.setOnSelectionChangeListener(new PayForStoreAdapter.OnSelectionChangeListener() {
                                @Override
                                public void onSelectionChanged(BigDecimal totalCount, BigDecimal totalPrice,List<PayForStoreEntity> selectedEntities) {
                                    // For example, two units at 12.50 and one at 3.00 report count
                                    // 3 and total 28.00, which go into both the displayed total
                                    // and the editable amount.
                                    numberValue.setText(totalCount.toString());
                                    personMoneyValue.setText(totalPrice.toString());
                                    reallyMoney.setText(totalPrice.toString());
                                    // Kept for submitOrder, which builds one bill line per entry.
                                    WalletPayForStoreActivityOEM002502.this.selectedEntities = selectedEntities;
                                }
                            });
                        }

                    }
                }
            }
        });
    }

    @Override
    protected void registerEvents() {

        findViewById(R.id.tv_module_pay_for_store_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isInputValid()) {
                        // The keyboard is prefilled with the displayed total; the convert callback
                        // passes the entered text to submitOrder, and its return value is not used
                        // here.
                        new MoneyKeyboardPopup().show(mContext, rootLayout, personMoneyValue.getText().toString(),
                                new TextTransformer(){
                                    @Override
                                    public String convert(String text) {
                                        submitOrder(text);
                                        return null;
                                    }
                                }, true);
                    }
            }
        });

    }

    /**
     * 功能描述:提交购买订单
     */
    private void submitOrder(String payMoney) {
        // Checked again because the fields can change while the keyboard is open.
        if(!isInputValid()) {
            return;
        }

        //开启dialog
        showProgress(null);

        OutPacketorderEntity request = new OutPacketorderEntity();

        // The MAC covers the request-format amount followed by the payer's and then the payee's
        // login ID; its MAC and random value go into the security block below.
        EncryptResult encryptMsg = PinManager.getInstance().encryptNoCard(MoneyUtil.toRequest(payMoney).
                toString() + ServiceLocator.getConfig().getDataProvider().getLoginID() + ownerInfo.getLoginId(),
                PinManager.getDefaultCheck());

        request.setTransType(PayType.PayNoCard.getCode());
        // The total comes from the displayed price and the pay amount from the keyboard, so the
        // two can differ.
        request.setTotalAmount(personMoneyValue.getText().toString());
        request.setPayAmount(payMoney);
        request.setBillCurrency( PayType.MoneyRMB.getCode());
        request.setPayer(ServiceLocator.getConfig().getDataProvider().getLoginID());
        request.setPayee(ownerInfo.getLoginId());

        if(selectedEntities != null) {
            List<BillDetails> details = new ArrayList<>();
            for(PayForStoreEntity unit :  selectedEntities) {
                BillDetails billDetails = new BillDetails();
                // Reverses the icon-id mapping made when the goods list was built, to get the
                // product code.
                billDetails.setProductId(StoreGoods.getStoreByIconId(unit.getIconId()).getGoodCode());
                billDetails.setPrice(unit.getUnitPrice());
                billDetails.setCount(unit.getNumber()+"");
                // Line amount is unit price times count; for example, a price of 12.50 and a count
                // of 2 give 25.00 when the price carries two decimals.
                billDetails.setProductAmount(new BigDecimal(unit.getUnitPrice()).multiply(new BigDecimal(unit.getNumber())).toString());

                details.add(billDetails);
            }
            request.setBillDetails(details);
        }

        // Merchant number chosen on the payment center page; the field is left unset when none was
        // chosen.
        if(WalletPaymentActivity.getSelectedMchtNo() != null) {
            request.setMchtNo(WalletPaymentActivity.getSelectedMchtNo());
        }

        Requestsecurity requestsecurity = new Requestsecurity();
        requestsecurity.setData(encryptMsg.getMac());
        requestsecurity.setRandom(encryptMsg.getRandom());

        String postString = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);

        startDoHttp(1, Contant.MODULE_USER, postString ,new Response.Listener() {
            @Override
            public void onResponse(Object s) {
                handleResponse((String)s);
            }

            public void handleResponse(String s) {
                dismissDialog();
                InPacketorderEntity entity= (InPacketorderEntity) getInPacketEntity(request.getFunctionName(), s.toString());
                if(praseResult(entity)) {
                    // On success the checkout screen receives the bill number and order number
                    // under the key "CheckOutDispalyActivity".
                    Intent checkoutToPay = new Intent(mContext, CheckOutDispalyNewActivity.class);
                    checkoutToPay.putExtra("CheckOutDispalyActivity",
                            new CheckoutItem(PayType.CheckoutTypePay,entity.getResponsebody().getBillNo(),entity.getResponsebody().getOrderNo())
                    );
                    startActivity(checkoutToPay);
                }
            }
        });
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("订单支付");
    }

    /**
     * 功能描述:判断输入是否合法
     */
    private boolean  isInputValid() {
        // Input is rejected when either amount text is empty or the total reads exactly "0.00";
        // this is a string match, so other spellings of zero pass.
        if(StringUtil.isEmpty(reallyMoney.getText().toString())||StringUtil.isEmpty(personMoneyValue.getText().toString())
                ||"0.00".equals(personMoneyValue.getText().toString())) {
            showDialogTip(getString(R.string.module_wallet_pay_for_store_aleat));
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
