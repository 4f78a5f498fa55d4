/*
 * Takes an amount on a keypad and creates a payment order for the logged-in user's own shop, then
 * hands the bill to the checkout screen. On start it loads owner info, and when that succeeds it
 * loads the shop's goods. The results are kept in ownerInfo and goodsList, and submitOrder refuses
 * to run until both are set. Each onResume checks the user's bank cards and offers a bind-card
 * dialog when none has card type "01". The order takes the first good as its product and the
 * keypad amount as its pay amount. It uses the login ID as both payer and payee, and an encrypted
 * MAC over the amount and IDs as request security.
 */
package com.gallatix.bank.module.paihangbang;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutItem;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.module.store.StoreBankCardNewActivitySecond;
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

public class VKGetMoneyActivity extends TitleBarActivity {

    /**
     * Null until the owner-info reply is accepted; its shop ID becomes the order's merchant
     * number.
     */
    InPacketgetOwnerInfoBody ownerInfo;
    /**
     * Null until the goods reply is accepted; submitOrder uses only its first entry.
     */
    List<Good> goodsList;

    Button confirmButton;
    /**
     * Source of the amount string read by checkAmount and submitOrder.
     */
    AmountKeypad amountKeyboard;

    private LinearLayout shopIconLayout;
    private TextView shopNameText;
    private TextView shopMobileText;
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("V客收款");
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.vk_store_zero_commission);

        ImageView iv = (ImageView) findViewById(R.id.new_store_head_img);
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        // Makes the header image square with a side of a quarter of the screen width, e.g. 1080 px
        // wide gives 270 px.
        lp.height = lp.width = BankApp.getInstance().refreshDisplayMetrics().widthPixels / 4;
        iv.setLayoutParams(lp);
        findViewById(R.id.content).setBackgroundColor(Color.WHITE);
        shopIconLayout = (LinearLayout) findViewById(R.id.ll_user_shop_icon);
        shopIconLayout.setVisibility(View.VISIBLE);
        shopNameText = (TextView) findViewById(R.id.new_store_head_name_text);
        shopMobileText = (TextView) findViewById(R.id.new_store_head_mobile_text);

        // confirmButton must be bound here because registerEvents attaches its click listener to
        // it.
        initConfirmButton();

        loadOwnerInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from the bind-card screen re-checks the card list.
        loadBankCardList();
    }

    private void initConfirmButton() {
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        amountKeyboard = new AmountKeypad(mContext, getResources().getColor(R.color.store_get_money_key_bg));
    }

    @Override
    protected void registerEvents() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent only when the flag allows it; the order is submitted
                // either way.
                if (UmengOemUtil.isAddUmeng()){
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("storeType", "V客收款");
                    MobclickAgent.onEvent(mContext, "ChooseStores", params);
                }
                submitOrder();
            }
        });
    }

    private void loadBankCardList() {
        final OutPacketuserBankCardListEntity bankCardListEntity = new OutPacketuserBankCardListEntity();
        bankCardListEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());

        Requestsecurity requsetsecurity = new Requestsecurity();
        String body = PostRequest.getPostString(bankCardListEntity.getFunctionName(), requsetsecurity, bankCardListEntity);

        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String responseText = (String) response;

                LogFactory.d("test", "response" + responseText);
                InPacketuserBankCardListEntity inPacketEntity = (InPacketuserBankCardListEntity) getInPacketEntity(bankCardListEntity.getFunctionName(), responseText.toString());
                if (praseResult(inPacketEntity)) {
                    List<BankCardListEntity> bankCardList = inPacketEntity.getResponsebody().getBankCardList();
                    // Counts cards of type "01"; a null or empty list leaves the count at 0, while
                    // cards typed "02" and "01" give 1.
                    int count = 0;
                    if (bankCardList != null && bankCardList.size() > 0) {
                        for (BankCardListEntity bankCard : bankCardList) {
                            if (bankCard.getCardType().equals("01")) {
                                count++;
                            }
                        }
                    }

                    // With no such card, the right button opens the bind-card screen with
                    // start_page 2 and the left one just closes the dialog; the rest of the screen
                    // stays usable.
                    if (count == 0) {
                        new ConfirmDialog(mContext, "提示", "请先添加取现储蓄卡", "取消", "去绑卡") {
                            @Override
                            public void rightBtDo() {
                                VKGetMoneyActivity.this.startActivity(new Intent(VKGetMoneyActivity.this.mContext, StoreBankCardNewActivitySecond.class).putExtra("start_page", 2));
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

    //1 获取所有者信息,shopOwner
    private void loadOwnerInfo() {
        final OutPacketgetOwnerInfoEntity ownerInfoEntity = new OutPacketgetOwnerInfoEntity();
        ownerInfoEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        // The login ID fills both the login and user ID fields, with type "1".
        ownerInfoEntity.setUserId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        ownerInfoEntity.setType("1");

        Requestsecurity requsetsecurity = new Requestsecurity();
        String body = PostRequest.getPostString(ownerInfoEntity.getFunctionName(), requsetsecurity, ownerInfoEntity);

        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                dismissDialog();
                String responseText = (String) response;
                InPacketgetOwnerInfoEntity inPacketEntity = (InPacketgetOwnerInfoEntity) getInPacketEntity(ownerInfoEntity.getFunctionName(), responseText.toString());
                if (praseResult(inPacketEntity)) {
                    ownerInfo = inPacketEntity.getResponsebody();
                    // Goods are requested only after owner info arrives, because that request
                    // needs the owner's login ID.
                    if (ownerInfo != null) {
                        showOwnerInfo(ownerInfo);
                        loadShopGoods(ownerInfo);
                    }

                }
            }
        });

    }

    private void showOwnerInfo(InPacketgetOwnerInfoBody ownerInfo) {
        String shopName = ownerInfo.getShopName();
        String mobile = ownerInfo.getMobile();
        // Empty values leave the layout's existing text in place.
        if (!TextUtils.isEmpty(shopName)) {
            shopNameText.setText(shopName);
        }
        if (!TextUtils.isEmpty(mobile)) {
            shopMobileText.setText(mobile);
        }
    }


    //2 获取所有者商品
    private void loadShopGoods(InPacketgetOwnerInfoBody ownerInfo) {
        final OutPacketgetShopGoodsDetailsEntity shopGoodsEntity = new OutPacketgetShopGoodsDetailsEntity();
        shopGoodsEntity.setLoginId(ownerInfo.getLoginId());

        Requestsecurity requsetsecurity = new Requestsecurity();
        String body = PostRequest.getPostString(shopGoodsEntity.getFunctionName(), requsetsecurity, shopGoodsEntity);

        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                dismissDialog();
                String responseText = (String) response;
                InPacketgetShopGoodsDetailsEntity inPacketEntity = (InPacketgetShopGoodsDetailsEntity) getInPacketEntity(shopGoodsEntity.getFunctionName(), responseText.toString());
                if (praseResult(inPacketEntity)) {
                    goodsList = inPacketEntity.getResponsebody().getGoodsList();
                    // A null or empty goods list shows a dialog whose button closes the screen,
                    // since an order needs at least one good.
                    if (goodsList == null || goodsList.size() == 0) {
                        String msg = "您的银铺未设置商品，请先去\"我的银铺\"上架商品";
                        showPayResultDialog(msg, new View.OnClickListener() {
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


    //3 提交订单
    private void submitOrder() {
        if (!checkAmount()) return;

        showProgress(null);
        // Only the first good is used as the order's product.
        Good good = goodsList.get(0);

        final OutPacketorderEntity orderEntity = new OutPacketorderEntity();
        // The encrypted string is the request form of the amount followed by the login ID twice;
        // its MAC and random go into the security wrapper below.
        final EncryptResult er = PinManager.getInstance().encryptNoCard(MoneyUtil.toRequest(amountKeyboard.getAmount()).toString() + ServiceLocator.getConfig().getDataProvider().getLoginID() + ServiceLocator.getConfig().getDataProvider().getLoginID(), PinManager.getDefaultCheck());

        orderEntity.setTransType(PayType.VPayIn.getCode());
        // The total is the good's price while the pay amount is the keypad amount; with a count of
        // "1", the product amount equals the price.
        orderEntity.setTotalAmount(good.getPrice());
        orderEntity.setPayAmount(amountKeyboard.getAmount());
        orderEntity.setBillCurrency(PayType.MoneyRMB.getCode());
        orderEntity.setPayer(ServiceLocator.getConfig().getDataProvider().getLoginID());
        orderEntity.setPayee(ServiceLocator.getConfig().getDataProvider().getLoginID());

        List<BillDetails> billDetails = new ArrayList<>();
        BillDetails billDetailItem = new BillDetails();
        billDetailItem.setProductId(good.getGoodId());
        billDetailItem.setPrice(good.getPrice());
        billDetailItem.setCount("1");
        billDetailItem.setProductAmount(good.getPrice());
        billDetails.add(billDetailItem);
        orderEntity.setBillDetails(billDetails);

        orderEntity.setMchtNo(ownerInfo.getShopId());

        Requestsecurity requsetsecurity = new Requestsecurity();
        requsetsecurity.setData(er.getMac());
        requsetsecurity.setRandom(er.getRandom());

        String body = PostRequest.getPostString(orderEntity.getFunctionName(), requsetsecurity, orderEntity);

        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                dismissDialog();
                String responseText = (String) response;
                InPacketorderEntity inPacketEntity = (InPacketorderEntity) getInPacketEntity(orderEntity.getFunctionName(), responseText.toString());
                if (praseResult(inPacketEntity)) {
                    Intent intent = new Intent(mContext, CheckOutDispalyNewActivity.class);
                    // Checkout receives the bill and order numbers from the reply, tagged with the
                    // pay checkout type and swipe_from_where 5; this screen stays open beneath it.
                    intent.putExtra("CheckOutDispalyActivity", new CheckoutItem(PayType.CheckoutTypePay, inPacketEntity.getResponsebody().getBillNo(), inPacketEntity.getResponsebody().getOrderNo()));
                    intent.putExtra("swipe_from_where", 5);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Rejects the order when shop data has not loaded, when the amount is empty, or when it equals
     * zero.
     */
    private boolean checkAmount() {
        if (ownerInfo == null || goodsList == null) {
            CommonUtils.showToast("未成功获取您的银铺信息，请退出后重新操作");
            return false;
        }

        if (StringUtil.isEmpty(amountKeyboard.getAmount())) {
            CommonUtils.showToast("金额不能为空");
            return false;
        }

        BigDecimal decimal = new BigDecimal(amountKeyboard.getAmount());
        // compareTo ignores scale, so "0.00" is rejected as well as "0".
        if (decimal.compareTo(new BigDecimal(0)) == 0) {
            CommonUtils.showToast("金额不能为0");
            return false;
        }

        return true;
    }
}
