/*
 * Lets the logged-in shop owner collect a payment into their own shop: they type an amount and
 * place an order whose single line item is the shop's first good. On creation it loads the owner's
 * shop info; when that succeeds it builds a StoreInfoPresenter and then loads the shop's goods.
 * Every resume checks the user's bank cards and offers to bind one when none has card type "01".
 * Confirm runs checkAmount, posts an order signed with a MAC and opens the checkout screen with
 * the returned bill and order numbers. ownerInfo and goodsList are filled by these async
 * callbacks, so checkAmount rejects submission until both have arrived.
 */
package com.gallatix.bank.module.store;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails.Good;
import com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoBody;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.OutPacketgetOwnerInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetshopgoodsdetails.InPacketgetShopGoodsDetailsEntity;
import com.gallatix.bank.entity.transcode.ejyhgetshopgoodsdetails.OutPacketgetShopGoodsDetailsEntity;
import com.gallatix.bank.entity.transcode.ejyhorder.BillDetails;
import com.gallatix.bank.entity.transcode.ejyhorder.InPacketorderEntity;
import com.gallatix.bank.entity.transcode.ejyhorder.OutPacketorderEntity;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.InPacketuserBankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.OutPacketuserBankCardListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.even.StoreInfoPresenter;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutItem;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.module.store.keypad.AmountKeypad;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//旧的收款接口
public class StoreGetMoneyOldActivity extends TitleBarActivity {
    /**
     * Set by the loadShopGoods callback and stays null until that response parses successfully;
     * submitOrder only ever uses its first element.
     */
    List<Good> goodsList;
    Button confirmButton;
    AmountKeypad amountKeyboard;
    /**
     * Set by the loadOwnerInfo callback; submitOrder reads the shop id from it for the order's
     * merchant number.
     */
    InPacketgetOwnerInfoBody ownerInfo;

    private LinearLayout shopIconLayout;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("银铺收款");
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.store_zero_commission);
        findViewById(R.id.content).setBackgroundColor(Color.WHITE);

        shopIconLayout = (LinearLayout) findViewById(R.id.ll_user_shop_icon);
        // Shows the shop-icon section of the shared store_zero_commission layout; the other
        // collect screen shows the head and tips sections of the same layout instead.
        shopIconLayout.setVisibility(View.VISIBLE);

        initWidgets();

        // Starts the chain owner info, then shop goods; goods are only requested once owner info
        // succeeds.
        loadOwnerInfo();//获取用户店铺信息
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just on creation. Coming back from the card-binding screen
        // repeats the check, and the prompt only stops once a card of type "01" exists.
        loadBankCards();//判断是否有取现功能的储蓄卡
    }
    private void initWidgets() {
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        // The keypad holds the entered amount as a string; checkAmount and submitOrder both read
        // it through getAmount.
        amountKeyboard = new AmountKeypad(mContext, getResources().getColor(R.color.store_get_money_key_bg));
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
     * Checks run in order: shop data loaded, amount present, amount not zero. compareTo ignores
     * scale, so "0", "0.0" and "0.00" all compare equal to 0 and are rejected. equals would treat
     * "0.00" as different from 0.
     */
    private boolean checkAmount() {
        if (ownerInfo == null || goodsList==null) {
            CommonUtils.showToast("未成功获取您的银铺信息，请退出后重新操作");
            return false;
        }
        if (StringUtil.isEmpty(amountKeyboard.getAmount())) {
            CommonUtils.showToast("金额不能为空");
            return false;
        }
        if (new BigDecimal(amountKeyboard.getAmount()).compareTo(new BigDecimal(0)) == 0) {
            CommonUtils.showToast("金额不能为0");
            return false;
        }
        return true;
    }
    /**
     * 刷新个人银行卡列表
     *
     */
    private void loadBankCards() {
        final OutPacketuserBankCardListEntity request = new OutPacketuserBankCardListEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity requestsecurity = new Requestsecurity();
        // This query sends an empty Requestsecurity, with no MAC or random set, unlike the order
        // request in submitOrder.
        String postString = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);

        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(final Object s) {
                this.handleResponse((String) s);
            }
            public void handleResponse(final String s) {
                LogFactory.d("test", "response" + s);
                // The response string is parsed into the entity type that matches the request's
                // function name, so the cast depends on using the same request object.
                InPacketuserBankCardListEntity inPacketuserBankCardListEntity = (InPacketuserBankCardListEntity) getInPacketEntity(
                        request.getFunctionName(), s.toString());
                if (praseResult(inPacketuserBankCardListEntity)) {
                    //获取到银行卡列表
                    List<BankCardListEntity> bankCardList = inPacketuserBankCardListEntity.getResponsebody().getBankCardList();
                    // Counts only cards whose type is "01". For example, cards typed "01" and "02"
                    // give 1, so no prompt appears. A null or empty list gives 0 and triggers the
                    // prompt.
                    int cardsNum = 0;
                    if(bankCardList!=null && bankCardList.size()>0){
                        for (BankCardListEntity bean : bankCardList) {
                            if(bean.getCardType().equals("01")){
                                cardsNum++;//储蓄卡
                            }
                        }
                    }
                    if(cardsNum == 0) {
                        // The dialog does not finish this screen, so the user can still submit.
                        // The right button opens the card-binding screen with start_page 2, and
                        // the left button only dismisses. If praseResult fails, no dialog is shown
                        // at all.
                        new ConfirmDialog(mContext, "提示", "请先添加取现储蓄卡", "取消", "去绑卡") {
                            @Override
                            public void rightBtDo() {
                                startActivity(new Intent(StoreGetMoneyOldActivity.this.mContext, StoreBankCardNewActivitySecond.class)//添加银行卡
                                        .putExtra("start_page", 2)
                                );
                            }
                            @Override
                            public void leftBtDo() {
                                dismiss();
                            }
                        }.show();
                    }
                }
            }
        });
    }
    /**
     * 加载登录用户的商户信息（此接口登录用户使用）
     */
    private void loadOwnerInfo() {
        final OutPacketgetOwnerInfoEntity ownerInfoRequest = new OutPacketgetOwnerInfoEntity();
        ownerInfoRequest.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        // Both the login id and the user id are set to the session's login id, so the lookup
        // targets the current user's own shop.
        ownerInfoRequest.setUserId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        ownerInfoRequest.setType("1");

        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(ownerInfoRequest.getFunctionName(), requestsecurity, ownerInfoRequest);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(final Object s) {
                this.handleResponse((String) s);
            }
            public void handleResponse(final String s) {
                // The progress dialog is dismissed before parsing, so it closes whether or not the
                // result is valid.
                dismissDialog();
                InPacketgetOwnerInfoEntity inPacketEntity = (InPacketgetOwnerInfoEntity) getInPacketEntity(
                        ownerInfoRequest.getFunctionName(), s.toString());
                if (praseResult(inPacketEntity)) {
                    InPacketgetOwnerInfoBody result = inPacketEntity.getResponsebody();
                    ownerInfo = result;
                    if (ownerInfo != null) {
                        // The presenter is created and not kept, so all of its work happens in its
                        // constructor.
                        new StoreInfoPresenter(mContext, ownerInfo, 1);
                        // If the owner lookup fails, this is skipped and goodsList stays null, and
                        // checkAmount then blocks every submit.
                        loadShopGoods(ownerInfo);
                    }
                }
            }
        });
    }
    /**
     * 提交付款订单
     */
    private void submitOrder() {
        // Returns before showProgress, so failed validation leaves no progress dialog on screen.
        if (!checkAmount()) {
            return;
        }
        //选择银铺统计
        if(UmengOemUtil.isAddUmeng()){
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("storeType", "银铺收款");
            MobclickAgent.onEvent(mContext, "ChooseStores", map);
        }
        showProgress(null);
        Good good = goodsList.get(0);
        final OutPacketorderEntity order = new OutPacketorderEntity();
        // The MAC input is the request-form amount followed by the login id twice, once as payer
        // and once as payee. With amount A and id U it is toRequest(A) + U + U, so it must stay in
        // line with setPayer and setPayee below.
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(
                MoneyUtil.toRequest(amountKeyboard.getAmount()).toString() +
                        ServiceLocator.getConfig().getDataProvider().getLoginID() +
                        ServiceLocator.getConfig().getDataProvider().getLoginID(),
                PinManager.getDefaultCheck());
        order.setTransType(PayType.PayNew.getCode());
        // The total is the good's price, while the pay amount is whatever was typed on the keypad,
        // so the two values can differ.
        order.setTotalAmount(good.getPrice());
        order.setPayAmount(amountKeyboard.getAmount());
        order.setBillCurrency(PayType.MoneyRMB.getCode());
        order.setPayer(ServiceLocator.getConfig().getDataProvider().getLoginID());
        order.setPayee(ServiceLocator.getConfig().getDataProvider().getLoginID());

        List<BillDetails> list = new ArrayList<>();
        BillDetails billDetails = new BillDetails();
        billDetails.setProductId(good.getGoodId());
        billDetails.setPrice(good.getPrice());
        // Exactly one unit of the good, so the line's product amount equals its price.
        billDetails.setCount("1");
        billDetails.setProductAmount(good.getPrice());
        list.add(billDetails);
        order.setBillDetails(list);
        order.setMchtNo(ownerInfo.getShopId());
        Requestsecurity requestsecurity = new Requestsecurity();
        // The MAC and random from the encryption step go into the security header; only this
        // request carries them.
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
                // The checkout screen opens only on a successful parse; otherwise this screen
                // stays where it is.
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
        final OutPacketgetShopGoodsDetailsEntity goodsRequest = new OutPacketgetShopGoodsDetailsEntity();
        // Goods are queried by the login id taken from the owner info, not by the session's login
        // id.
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
                    List<Good> goodsList = inPacketEntity.getResponsebody().getGoodsList();
                    // The field is assigned before the empty check, so it always reflects the
                    // latest successful response, even a null or empty list.
                    StoreGetMoneyOldActivity.this.goodsList = goodsList;
                    if (goodsList == null|| goodsList.size() == 0) {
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
}
