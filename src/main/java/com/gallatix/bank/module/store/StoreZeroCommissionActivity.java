/*
 * Lets a shop owner enter an amount on a keypad and place a zero-fee gathering order, which is
 * then paid on the checkout screen. Setup is a chain of three requests, and each one is started
 * only from the success handler of the one before it. The zero-fee init call fills the tips,
 * amount limits, accounting date and transaction code; the owner-info call fills shopInfo; the
 * shop-goods call fills shopGoodsList. The confirm button checks the amount against those limits
 * and asks for confirmation. submitOrder then builds an order for the shop's first good with an
 * encrypted MAC and opens checkout with the returned bill and order numbers.
 */
package com.gallatix.bank.module.store;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails.Good;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoBody;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.OutPacketgetOwnerInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetshopgoodsdetails.InPacketgetShopGoodsDetailsEntity;
import com.gallatix.bank.entity.transcode.ejyhgetshopgoodsdetails.OutPacketgetShopGoodsDetailsEntity;
import com.gallatix.bank.entity.transcode.ejyhorder.BillDetails;
import com.gallatix.bank.entity.transcode.ejyhorder.InPacketorderEntity;
import com.gallatix.bank.entity.transcode.ejyhorder.OutPacketorderEntity;
import com.gallatix.bank.entity.transcode.ejyhzerofeegatheringinit.InPacketzeroFeeGatheringInitEntity;
import com.gallatix.bank.entity.transcode.ejyhzerofeegatheringinit.OutPacketzeroFeeGatheringInitEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.even.StoreInfoPresenter;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutItem;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.module.store.keypad.AmountKeypad;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.widget.dialog.ConfirmDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the limits and shop data gathered by the setup requests; the data fields below stay null
 * until their request succeeds, and validateAmount relies on that.
 */
public class StoreZeroCommissionActivity extends TitleBarActivity {

    TextView procedureFeeView; // 手续费文字

    private LinearLayout shopIconLayout; // 店铺图标

    private LinearLayout shopTipsLayout; // 店铺图标下方文字

    private String tips; // 请求之前，的TIPS

    /**
     * Lowest allowed single amount in fen, as a decimal string from the init response;
     * validateAmount divides it by 100 to compare in yuan.
     */
    private String minAmount;

    /**
     * Highest allowed single amount in fen, handled the same way as minAmount; both bounds are
     * inclusive.
     */
    private String maxAmount;

    /**
     * Accounting date from the init response, shown in the confirmation message next to the
     * entered amount.
     */
    private String accountingDate;

    /**
     * Transaction code from the init response, sent as the order's transType in submitOrder.
     */
    private String zeroFeeTransCode;

    Button confirmButton;

    /**
     * Its getAmount value is the amount in yuan that is validated, shown in the confirmation,
     * encrypted and sent as the pay amount.
     */
    AmountKeypad amountKeyboard;

    /**
     * Owner and shop data from the owner-info request; its shop ID becomes the order's merchant
     * number.
     */
    InPacketgetOwnerInfoBody shopInfo;

    /**
     * Goods of the owner's shop; submitOrder reads only its first entry.
     */
    List<Good> shopGoodsList;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("零手续费");
        // The right title button opens the zero-fee history screen.
        mTitleBar.setRightBtn("查询", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(StoreZeroCommissionActivity.this, StoreZeroCommissionHistoryActivity.class));
            }
        });

    }

    @Override
    protected void installViews() {
        setContentView(R.layout.store_zero_commission);
        findViewById(R.id.content).setBackgroundColor(Color.WHITE);
        procedureFeeView = (TextView) findViewById(R.id.procedure_fee);
        shopIconLayout = (LinearLayout) findViewById(R.id.ll_user_shop_icon);
        shopIconLayout.setVisibility(View.VISIBLE);
        shopTipsLayout = (LinearLayout) findViewById(R.id.ll_user_shop_tips);
        shopTipsLayout.setVisibility(View.VISIBLE);
        // Views and keypad must be bound before the init request starts, because its success
        // handler writes into procedureFeeView.
        initConfirmAndKeyboard();
        requestZeroFeeInit();
    }

    private void initConfirmAndKeyboard() {
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        amountKeyboard = new AmountKeypad(mContext, getResources().getColor(R.color.store_zero_commission_key_bg));
    }

    @Override
    protected void registerEvents() {
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rejects the tap before any dialog appears; the same check runs again inside
                // submitOrder.
                if (validateAmount() == false) {
                    return;
                }

                // The message is the module_zero_commission_tips template filled with the entered
                // amount and the accounting date; the left button only closes, the right one
                // submits.
                new ConfirmDialog(mContext, "提示", String.format(getString(R.string.module_zero_commission_tips),
                        amountKeyboard.getAmount().toString(), accountingDate), "取消", "去支付") {

                    @Override
                    public void rightBtDo() {
                        // submitOrder only sends the request, so the dialog closes right after
                        // sending, before any response.
                        submitOrder();
                        this.dismiss();
                    }

                    @Override
                    public void leftBtDo() {
                        this.dismiss();
                    }
                }.show();
            }
        });
    }

    /**
     * Returns true only when setup has finished and the amount is non-empty, non-zero and inside
     * the inclusive limits; each failure shows its own toast or dialog.
     */
    private boolean validateAmount() {
        // Checked first because shopInfo and shopGoodsList are only set after the init request
        // succeeded, so passing here also means minAmount and maxAmount hold values the BigDecimal
        // parsing below needs.
        if (shopInfo == null || shopGoodsList == null) {
            CommonUtils.showToast("未成功获取您的银铺信息，请退出后重新操作");
            return false;
        }
        if (StringUtil.isEmpty(amountKeyboard.getAmount())) {
            CommonUtils.showToast("金额不能为空");
            return false;
        }
        BigDecimal amount = new BigDecimal(amountKeyboard.getAmount());
        BigDecimal minAmountD = new BigDecimal(minAmount);
        BigDecimal maxAmountD = new BigDecimal(maxAmount);
        // compareTo ignores scale, so "0", "0.0" and "0.00" are all rejected here.
        if (amount.compareTo(new BigDecimal(0)) == 0) {
            CommonUtils.showToast("金额不能为0");
            return false;
        }
        // 限额以分为单位，比较前换算成元
        if (amount.compareTo(minAmountD.divide(new BigDecimal("100"))) >= 0
                && amount.compareTo(maxAmountD.divide(new BigDecimal("100"))) <= 0) {
            // With minAmount "100" and maxAmount "500000" the accepted range is 1 to 5000 yuan,
            // and both ends pass; dividing by 100 is exact, so no rounding occurs.
            return true;
        } else {
            // The dialog states the limits in yuan, e.g. a minAmount of "100" fen is shown as 1.
            showDialogTip("单笔交易金额不能低于" + minAmountD.divide(new BigDecimal("100")) + "元,不能高于"
                    + maxAmountD.divide(new BigDecimal("100")) + "元");
            return false;
        }
    }

    /**
     * Second setup step, run from the init success handler: fetches the current login's owner info
     * and, on success, chains into requestShopGoods.
     */
    private void requestOwnerInfo() {
        final OutPacketgetOwnerInfoEntity ownerInfoRequest = new OutPacketgetOwnerInfoEntity();
        ownerInfoRequest.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        // The login ID is sent as both loginID and userId, so the info returned is the logged-in
        // user's own.
        ownerInfoRequest.setUserId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        ownerInfoRequest.setType("1");
        Requestsecurity security = new Requestsecurity();
        String paramsString = PostRequest.getPostString(ownerInfoRequest.getFunctionName(), security, ownerInfoRequest);
        startDoHttp(1, Contant.MODULE_USER, paramsString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                InPacketgetOwnerInfoEntity bodyRef = (InPacketgetOwnerInfoEntity) getInPacketEntity(
                        ownerInfoRequest.getFunctionName(), response.toString());

                // praseResult decides success; on failure shopInfo is left as it was and the goods
                // request is never sent.
                if (praseResult(bodyRef)) {
                    shopInfo = bodyRef.getResponsebody();
                    // A success with no body stops the chain here, so shopGoodsList stays null and
                    // validateAmount keeps refusing.
                    if (shopInfo == null) {
                        return;
                    }
                    // StoreInfoPresenter gets the context, shopInfo and the flag 1; the instance
                    // is not kept.
                    new StoreInfoPresenter(StoreZeroCommissionActivity.this.mContext, shopInfo, 1);
                    requestShopGoods(shopInfo);

                }
            }
        });

    }

    private void initDefaults() {
        tips = "最小交易金额XXXX元，预计XXXX年XX月XX日到钱包余额";
        minAmount = "20000";
        maxAmount = "50000";
        accountingDate = "2015-11-12";
        zeroFeeTransCode = "";
        procedureFeeView.setText(tips);
        requestOwnerInfo();
    }

    /**
     * First setup step: shows progress and asks for the zero-fee parameters of the
     * PayZeroCommission transaction type; dismissDialog is called in the goods response at the end
     * of the chain.
     */
    private void requestZeroFeeInit() {
        showProgress(null);
        final OutPacketzeroFeeGatheringInitEntity zeroFeeInitRequest = new OutPacketzeroFeeGatheringInitEntity();
        zeroFeeInitRequest.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        zeroFeeInitRequest.setTransType(PayType.PayZeroCommission.getCode());
        Requestsecurity security = new Requestsecurity();
        String paramsString = PostRequest.getPostString(zeroFeeInitRequest.getFunctionName(), security,
                zeroFeeInitRequest);
        startDoHttp(1, Contant.MODULE_USER, paramsString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                InPacketzeroFeeGatheringInitEntity bodyRef = (InPacketzeroFeeGatheringInitEntity) getInPacketEntity(
                        zeroFeeInitRequest.getFunctionName(), response.toString());

                // Only on success are the tips, limits, date and code replaced and the owner-info
                // request started.
                if (praseResult(bodyRef)) {
                    tips = bodyRef.getResponsebody().getTips();
                    minAmount = bodyRef.getResponsebody().getMinAmount();
                    maxAmount = bodyRef.getResponsebody().getMaxAmount();
                    accountingDate = bodyRef.getResponsebody().getAccountingDate();
                    zeroFeeTransCode = bodyRef.getResponsebody().getZeroFeeTransCode();

                    procedureFeeView.setText(tips);
                    requestOwnerInfo();
                }
            }
        });
    }

    /**
     * Re-validates because it is reached through the confirmation dialog, then builds and sends
     * the order and opens checkout on success.
     */
    private void submitOrder() {
        if (validateAmount() == false) {
            return;
        }
        showProgress(null);
        // The order always describes the shop's first good, counted once at its listed price.
        final Good good = shopGoodsList.get(0);

        final OutPacketorderEntity orderRequest = new OutPacketorderEntity();
        // 金额与付款方、收款方账号一起加密，放入请求的安全信息中
        final EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(
                MoneyUtil.toRequest(amountKeyboard.getAmount().toString()).toString()
                        + ServiceLocator.getConfig().getDataProvider().getLoginID()
                        + ServiceLocator.getConfig().getDataProvider().getLoginID(), PinManager.getDefaultCheck());
        // The order's transaction type is the code the init response returned for zero-fee
        // gathering.
        orderRequest.setTransType(zeroFeeTransCode);
        // The total comes from the good's price while the pay amount is the keypad value, so the
        // two can differ.
        orderRequest.setTotalAmount(good.getPrice());
        orderRequest.setPayAmount(amountKeyboard.getAmount());
        orderRequest.setBillCurrency(PayType.MoneyRMB.getCode());
        // Payer and payee are both the logged-in user, the same two IDs concatenated after the
        // amount in the encrypted string above.
        orderRequest.setPayer(ServiceLocator.getConfig().getDataProvider().getLoginID());
        orderRequest.setPayee(ServiceLocator.getConfig().getDataProvider().getLoginID());

        List<BillDetails> billDetailsList = new ArrayList<BillDetails>();
        BillDetails billDetails = new BillDetails();
        billDetails.setProductId(good.getGoodId());
        billDetails.setPrice(good.getPrice());
        // Single bill line: count 1, so the line amount equals the good's price.
        billDetails.setCount("1");
        billDetails.setProductAmount(good.getPrice());

        billDetailsList.add(billDetails);
        orderRequest.setBillDetails(billDetailsList);
        // The merchant number is the shop ID from the owner-info response.
        orderRequest.setMchtNo(shopInfo.getShopId());

        Requestsecurity security = new Requestsecurity();
        // The MAC and random value from the encryption travel in the security block; the other
        // requests send a Requestsecurity with no fields set.
        security.setData(encryptResult.getMac());
        security.setRandom(encryptResult.getRandom());
        String paramsString = PostRequest.getPostString(orderRequest.getFunctionName(), security, orderRequest);
        startDoHttp(1, Contant.MODULE_USER, paramsString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                // Progress shown at the start of submitOrder is dismissed before parsing, whatever
                // the result.
                dismissDialog();
                InPacketorderEntity bodyRef = (InPacketorderEntity) getInPacketEntity(orderRequest.getFunctionName(),
                        response.toString());

                if (praseResult(bodyRef)) {
                    // Checkout receives a pay-type CheckoutItem holding the bill and order
                    // numbers, under the extra key "CheckOutDispalyActivity".
                    startActivity(new Intent(mContext, CheckOutDispalyNewActivity.class).putExtra(
                            "CheckOutDispalyActivity",
                            new CheckoutItem(PayType.CheckoutTypePay, bodyRef.getResponsebody().getBillNo(), bodyRef
                                    .getResponsebody().getOrderNo())));

                }
            }
        });
    }

    /**
     * Third setup step: loads the goods of the shop whose loginId is in the given owner info; the
     * parameter shadows the field of the same name.
     */
    private void requestShopGoods(InPacketgetOwnerInfoBody shopInfo) {
        final OutPacketgetShopGoodsDetailsEntity goodsRequest = new OutPacketgetShopGoodsDetailsEntity();
        goodsRequest.setLoginId(shopInfo.getLoginId());
        Requestsecurity security = new Requestsecurity();
        String paramsString = PostRequest.getPostString(goodsRequest.getFunctionName(), security, goodsRequest);
        startDoHttp(1, Contant.MODULE_USER, paramsString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                // Ends the progress shown by requestZeroFeeInit, since this is the last response
                // of the setup chain.
                dismissDialog();
                InPacketgetShopGoodsDetailsEntity bodyRef = (InPacketgetShopGoodsDetailsEntity) getInPacketEntity(
                        goodsRequest.getFunctionName(), response.toString());

                if (praseResult(bodyRef)) {
                    shopGoodsList = bodyRef.getResponsebody().getGoodsList();
                    // A null or empty goods list leaves nothing to order, so the dialog's button
                    // closes this screen.
                    if (shopGoodsList == null || shopGoodsList.size() == 0) {
                        showPayResultDialog("您的银铺未设置商品，请先去\"我的银铺\"上架商品", new View.OnClickListener() {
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
