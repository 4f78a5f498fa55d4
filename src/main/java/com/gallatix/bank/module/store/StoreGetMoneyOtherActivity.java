/*
 * Lets the current user pay into another user's shop. The shop owner's info comes from the
 * launching intent instead of a network lookup; the owner's avatar, shop name and mobile are
 * shown, then the shop's goods are loaded. Confirm checks the amount and that goods have loaded,
 * then posts an order from the session user to the owner, signed with a MAC over amount, payer and
 * payee, and opens checkout on success. A RequestQueue of its own serves the avatar image and is
 * stopped in onDestroy.
 */
package com.gallatix.bank.module.store;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.http.ImageListeners;
import com.android.volley.toolbox.Volley;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails.Good;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoBody;
import com.gallatix.bank.entity.transcode.ejyhgetshopgoodsdetails.InPacketgetShopGoodsDetailsEntity;
import com.gallatix.bank.entity.transcode.ejyhgetshopgoodsdetails.OutPacketgetShopGoodsDetailsEntity;
import com.gallatix.bank.entity.transcode.ejyhorder.BillDetails;
import com.gallatix.bank.entity.transcode.ejyhorder.InPacketorderEntity;
import com.gallatix.bank.entity.transcode.ejyhorder.OutPacketorderEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutItem;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.module.store.keypad.AmountKeypad;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StoreGetMoneyOtherActivity extends TitleBarActivity implements OnClickListener {
    InPacketgetOwnerInfoBody ownerInfo;
    List<Good> goodsList;
    Button confirmButton;
    AmountKeypad amountKeyboard;
    /**
     * Created in installViews and used only by imageLoader for the avatar; onDestroy stops it.
     */
    RequestQueue requestQueue;
    ImageLoader imageLoader;
    ImageView headImage;
    LinearLayout headLayout;
    LinearLayout tipsLayout;
    TextView feeText;
    TextView nameText;
    TextView mobileText;

    @Override
    protected void installViews() {
        setContentView(R.layout.store_zero_commission);
        findViewById(R.id.content).setBackgroundColor(Color.WHITE);

        headLayout = (LinearLayout) findViewById(R.id.ll_user_shop_head);
        headLayout.setVisibility(View.VISIBLE);

        tipsLayout = (LinearLayout) findViewById(R.id.ll_user_shop_tips);
        tipsLayout.setVisibility(View.VISIBLE);
        feeText = (TextView) findViewById(R.id.procedure_fee);
        // Tells the payer that the money goes to the shop's owner.
        feeText.setText("注意：此次交易收款方为该银铺所有者");

        // Comes from the intent extra "InPacketgetOwnerInfoBody" and is dereferenced straight
        // away, so the launching screen must supply it.
        ownerInfo = (InPacketgetOwnerInfoBody) getIntent()
                .getSerializableExtra("InPacketgetOwnerInfoBody");
        headImage = (ImageView) findViewById(R.id.image_head_portrait_other);
        requestQueue = Volley.newRequestQueue(mContext);
        // The loader uses the app-wide image cache from BankApp, so an avatar already fetched
        // elsewhere can be served from it.
        imageLoader = new ImageLoader(requestQueue,
                BankApp.getInstance().getImageCache());
        String userHeadUrl = ownerInfo.getUserHeadUrl();
        // With no URL the layout's own image stays. With a URL the listener shows maletwo both
        // while loading and on error.
        if (userHeadUrl != null) {
            ImageLoader.ImageListener imageListener = ImageListeners.get(
                    headImage, R.drawable.maletwo,
                    R.drawable.maletwo, true);
            imageLoader.get(userHeadUrl, imageListener);
        }
        nameText = (TextView) findViewById(R.id.new_store_head_name_text);
        nameText.setText(ownerInfo.getShopName());
        mobileText = (TextView) findViewById(R.id.new_store_head_mobile_text);
        mobileText.setText(ownerInfo.getMobile());

        initWidgets();

        // Goods load right away because owner info is already in hand; there is no owner lookup
        // step.
        loadShopGoods(ownerInfo);
    }

    private void initWidgets() {
        confirmButton = (Button) findViewById(R.id.confirm_btn);

        amountKeyboard = new AmountKeypad(mContext, getResources()
                .getColor(R.color.store_get_money_key_bg));
    }

    /**
     * Only owner info and the amount are checked here; submitOrder checks the goods list
     * separately.
     */
    private boolean checkAmount() {
        if (ownerInfo == null) {
            CommonUtils.showToast("未成功获取您的银铺信息，请退出后重新操作");
            return false;
        }
        if (StringUtil.isEmpty(amountKeyboard.getAmount())) {
            CommonUtils.showToast("金额不能为空");
            return false;
        }
        // compareTo ignores scale, so "0.00" counts as zero and is rejected just like "0".
        if (new BigDecimal(amountKeyboard.getAmount()).compareTo(new BigDecimal(0)) == 0) {
            CommonUtils.showToast("金额不能为0");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The queue is stopped before super.onDestroy so pending avatar requests are not delivered
        // to a destroyed screen.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void registerEvents() {
        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                submitOrder();
            }
        });

    }

    /**
     * 提交付款订单
     */
    private void submitOrder() {
        if (!checkAmount()) {
            return;
        }
        // Blocks submission while goods are missing or empty, such as before the goods response
        // arrives; the toast asks the user to retry later.
        if (goodsList == null || goodsList.isEmpty()) {
            CommonUtils.showToast("未获取到银铺商品信息，请稍后重试");
            return;
        }
        // Progress is shown only after both checks pass, and the order callback dismisses it.
        showProgress(null);
        Good good = goodsList.get(0);
        final OutPacketorderEntity order = new OutPacketorderEntity();
        // The MAC input is the request-form amount, then the session user's id, then the owner's
        // login id. It must match the payer and payee set below in the same order.
        EncryptResult encryptResult = PinManager
                .getInstance()
                .encryptNoCard(
                        MoneyUtil.toRequest(amountKeyboard.getAmount()).toString() +
                                ServiceLocator.getConfig().getDataProvider().getLoginID() +
                                ownerInfo.getLoginId()
                        ,
                        PinManager.getDefaultCheck());
        order.setTransType(PayType.PayNew.getCode());
        // The total is the first good's price, while the pay amount is the typed amount, so the
        // two can differ.
        order.setTotalAmount(good.getPrice());
        order.setPayAmount(amountKeyboard.getAmount());
        order.setBillCurrency(PayType.MoneyRMB.getCode());
        order.setPayer(ServiceLocator.getConfig().getDataProvider().getLoginID());
        order.setPayee(ownerInfo.getLoginId());

        List<BillDetails> list = new ArrayList<>();
        BillDetails billDetails = new BillDetails();
        billDetails.setProductId(good.getGoodId());
        billDetails.setPrice(good.getPrice());
        billDetails.setCount("1");
        billDetails.setProductAmount(good.getPrice());
        list.add(billDetails);
        order.setBillDetails(list);
        // The merchant number is the shop id of the owner passed in, not of the current user.
        order.setMchtNo(ownerInfo.getShopId());
        Requestsecurity requestsecurity = new Requestsecurity();
        requestsecurity.setData(encryptResult.getMac());
        requestsecurity.setRandom(encryptResult.getRandom());
        String postString = PostRequest.getPostString(order.getFunctionName(), requestsecurity, order);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(final Object s) {
                this.handleResponse((String) s);
            }
            public void handleResponse(final String s) {
                dismissDialog();
                InPacketorderEntity inPacketEntity = (InPacketorderEntity) getInPacketEntity(
                        order.getFunctionName(), s.toString());
                // Only a successful parse opens checkout, passing the bill number and the order
                // number; otherwise the screen stays.
                if (praseResult(inPacketEntity)) {
                    startActivity(new Intent(mContext, CheckOutDispalyNewActivity.class)
                            .putExtra("CheckOutDispalyActivity",
                                    new CheckoutItem(PayType.CheckoutTypePay,
                                            inPacketEntity.getResponsebody().getBillNo(),//账单号
                                            inPacketEntity.getResponsebody().getOrderNo())));//订单号
                }
            }
        });
    }

    /**
     * 获取商铺的商品信息
     */
    private void loadShopGoods(InPacketgetOwnerInfoBody ownerInfo) {
        // Shown before the request and dismissed first thing in the callback, whatever the
        // outcome.
        showProgress(null);
        final OutPacketgetShopGoodsDetailsEntity goodsRequest = new OutPacketgetShopGoodsDetailsEntity();
        // The goods request uses the shop owner's login id, so it returns that shop's goods.
        goodsRequest.setLoginId(ownerInfo.getLoginId());

        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(goodsRequest.getFunctionName(), requestsecurity, goodsRequest);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(final Object s) {
                this.handleResponse((String) s);
            }
            public void handleResponse(final String s) {
                dismissDialog();
                InPacketgetShopGoodsDetailsEntity inPacketEntity = (InPacketgetShopGoodsDetailsEntity) getInPacketEntity(
                        goodsRequest.getFunctionName(), s.toString());
                if (praseResult(inPacketEntity)) {
                    List<Good> goodsList = inPacketEntity
                            .getResponsebody().getGoodsList();
                    // The field is stored before the empty check; submitOrder then rejects a null
                    // or empty list with a toast.
                    StoreGetMoneyOtherActivity.this.goodsList = goodsList;
                    if (goodsList == null || goodsList.size() == 0) {
                        //未添加商品
                        showPayResultDialog("您的银铺未设置商品，请先去\"我的银铺\"上架商品", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("扫码支付");
    }
}
