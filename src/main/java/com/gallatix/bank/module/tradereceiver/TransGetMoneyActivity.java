/*
 * Collects an amount, checks it against the chosen fee rate and the user's certification state,
 * then places an order and hands it to a WeChat, Alipay or UnionPay quick-pay screen. Each
 * onResume calls loadReceiptInit, whose successful response fills transTypes and transRates, picks
 * the first rate and rebuilds the PayChannelKeypad that supplies the amount. A pay icon tap runs
 * checkPayable, disables that icon and calls submitOrder; a returned bill number goes to
 * payWeiXin, payZhiFuBao or loadBankCards, which start the next screen. The icon is made clickable
 * again by enablePayIcon or by those follow-up callbacks, and the rate popup changes selectedRate
 * in place.
 */
package com.gallatix.bank.module.tradereceiver;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.constant.ebmenu.BusinessHelpInfoManager;
import com.gallatix.bank.constant.ebmenu.HelpInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;
import com.gallatix.bank.entity.transcode.ejyhorder.InPacketorderBody;
import com.gallatix.bank.entity.transcode.ejyhorder.InPacketorderEntity;
import com.gallatix.bank.entity.transcode.ejyhorder.OutPacketorderEntity;
import com.gallatix.bank.entity.transcode.ejyhwkalipaypay.InPacketwkAlipayPayEntity;
import com.gallatix.bank.entity.transcode.ejyhwkalipaypay.OutPacketwkAlipayPayEntity;
import com.gallatix.bank.entity.transcode.ejyhwkpaycardlist.InPacketwkPayCardListBody;
import com.gallatix.bank.entity.transcode.ejyhwkpaycardlist.InPacketwkPayCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhwkpaycardlist.OutPacketwkPayCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhwktransreceiptinit.InPacketwkTransReceiptInitBody;
import com.gallatix.bank.entity.transcode.ejyhwktransreceiptinit.InPacketwkTransReceiptInitEntity;
import com.gallatix.bank.entity.transcode.ejyhwktransreceiptinit.OutPacketwkTransReceiptInitEntity;
import com.gallatix.bank.entity.transcode.ejyhwktransreceiptinit.TransRateListBean;
import com.gallatix.bank.entity.transcode.ejyhwktransreceiptinit.TransTypeListBean;
import com.gallatix.bank.entity.transcode.ejyhwkwechatpay.InPacketwkWechatPayEntity;
import com.gallatix.bank.entity.transcode.ejyhwkwechatpay.OutPacketwkWechatPayEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.jihuoma.GotojihuomaActivity;
import com.gallatix.bank.module.store.StoreRealNameAttestatonActivity;
import com.gallatix.bank.module.store.keypad.PayChannelKeypad;
import com.gallatix.bank.module.tradereceiver.payment.PayType;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * 交易收款
 */
public class TransGetMoneyActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Built anew by initStoreAdapter after every successful init response; its getAmount() string
     * is the amount used for validation, the order request and the extras passed to the next
     * screens.
     */
    PayChannelKeypad storeAdapter;
    /**
     * Replaced on each showRatePopup call and kept as a field so the list item listener can
     * dismiss it.
     */
    PopupWindow popupWindow;
    private TextView amountInput;
    private LinearLayout modelChooseLayout;
    private String title;
    /**
     * Response body of the last successful init request; its type and rate lists are copied into
     * the fields below.
     */
    private InPacketwkTransReceiptInitBody receiptInitBody;
    /**
     * Transaction types from the init response, handed to the keypad and searched by the UnionPay
     * branch of onClick.
     */
    private List<TransTypeListBean> transTypes;
    /**
     * Fee rates from the init response; RateAdapter reads this field directly, so the popup always
     * lists the most recently loaded rates.
     */
    private List<TransRateListBean> transRates;
    /**
     * Set only by the UnionPay branch of onClick; its description is passed to both UnionPay
     * screens. It stays null until a matching type has been found.
     */
    private TransTypeListBean selectedTransType;
    /**
     * Defaults to the first rate after each init response and changes when the user picks a popup
     * row. Its min and max bound the amount in checkPayable, and its fee type goes into the pay
     * requests and their MAC input.
     */
    private TransRateListBean selectedRate;
    private TextView feeText;
    /**
     * Card list response for UnionPay quick pay; whether it holds any card decides which of the
     * two UnionPay screens opens.
     */
    InPacketwkPayCardListBody bankCardBody;
    private ImageView weixinIcon;
    private ImageView zhifubaoIcon;
    private ImageView yinlianIcon;
    private ImageView downIcon;
    /**
     * Hidden here and shown only after a successful init response, so no input appears before
     * rates exist.
     */
    private LinearLayout contentLayout;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(title);
        mTitleBar.setRightBtn("帮助", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Help text is looked up by this activity's class; when no entry exists the button
                // does nothing.
                HelpInfoEntity helpInfo = BusinessHelpInfoManager.getHelpInfo(TransGetMoneyActivity.class);
                if (helpInfo != null) {
                    showHelpDialog(getResources().getString(R.string.app_help), helpInfo.getInfo());
                }
            }
        });
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_transgetmoney);
        contentLayout = (LinearLayout) findViewById(R.id.ll_all_view);
        // The content stays invisible, and the title bar gone, until loadReceiptInit gets a
        // successful result and shows both.
        contentLayout.setVisibility(View.INVISIBLE);

        mTitleBar.setVisibility(View.GONE);
        downIcon = (ImageView) findViewById(R.id.iv_down);
        modelChooseLayout = (LinearLayout) findViewById(R.id.ll_model_choose);
        feeText = (TextView) findViewById(R.id.tv_choose);
        amountInput = (TextView) findViewById(R.id.et_trade_amount);
        weixinIcon = (ImageView) findViewById(R.id.iv_weixin);
        zhifubaoIcon = (ImageView) findViewById(R.id.iv_zhifubao);
        yinlianIcon = (ImageView) findViewById(R.id.iv_yinlian);

        // The title extra is optional; without an intent the title stays null.
        if (getIntent() != null)
            title = getIntent().getStringExtra("title");

        // Null or "01" is the same condition that raises the activation dialog below; in that case
        // the three pay icons are made unclickable.
        String chcode = ServiceLocator.getConfig().getDataProvider().getEnabledCode();
        if (chcode == null || chcode.equals("01")) {
            weixinIcon.setClickable(false);
            zhifubaoIcon.setClickable(false);
            yinlianIcon.setClickable(false);

        }

        // Defaults to "01", so a lookup that throws is treated like the unactivated case and still
        // shows the dialog.
        String enabledCode = "01";
        try {
            enabledCode = ServiceLocator.getConfig().getDataProvider().getEnabledCode();
        } catch (Exception e) {

        }
        if (enabledCode == null || enabledCode.equals("01")) {
            // Cancel only closes the dialog; the other button opens the activation screen without
            // finishing this activity.
            new ConfirmDialog(this, "激活", "此功能激活后才能使用", "取消", "去激活") {
                @Override
                public void leftBtDo() {

                }

                @Override
                public void rightBtDo() {
                    startActivity(new Intent(TransGetMoneyActivity.this, GotojihuomaActivity.class));

                }
            }.show();


        }
    }

    @Override
    protected void registerEvents() {
        // All four views share this activity's onClick, which branches on the view id.
        modelChooseLayout.setOnClickListener(this);
        weixinIcon.setOnClickListener(this);
        zhifubaoIcon.setOnClickListener(this);
        yinlianIcon.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isShowHelpInfo is cleared while the screen is in the foreground and set again in onStop
        // and onDestroy. Rates are fetched on every resume, including the return from the pay
        // screens, which also rebuilds the keypad.
        isShowHelpInfo = false;
        loadReceiptInit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShowHelpInfo = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShowHelpInfo = true;
    }

    private void loadReceiptInit() {
        // The progress dialog is dismissed in handleResponse; this request carries only the member
        // code and a security block with no MAC set.
        showProgress(null);
        OutPacketwkTransReceiptInitEntity entity = new OutPacketwkTransReceiptInitEntity();
        entity.setMemberCode(String.valueOf(ServiceLocator.getConfig().getDataProvider().getMemberCode()));
        Requestsecurity requestsecurity = new Requestsecurity();
        String json = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
        startDoHttp(1, Contant.MODULE_USER, json, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                InPacketwkTransReceiptInitEntity inPacketEntity = getInPacketEntity(entity.getFunctionName(), response.toString());
                // On success the content and title bar appear and the body's lists replace the
                // previous ones.
                if (praseResult(inPacketEntity)) {
                    contentLayout.setVisibility(View.VISIBLE);
                    mTitleBar.setVisibility(View.VISIBLE);
                    receiptInitBody = inPacketEntity.getResponsebody();

                    if (receiptInitBody != null) {
                        transTypes = receiptInitBody.getTransTypeList();
                        transRates = receiptInitBody.getTransRateList();
                        // Guarded so an empty or missing rate list leaves selectedRate and the
                        // amount hint as they were.
                        if (transRates != null && transRates.size() > 0) {
                            selectedRate = transRates.get(0);
                            amountInput.setHint(MoneyUtil.showMoneyWithPoint(
                                    selectedRate.getMinTransAmount()) + "-" + MoneyUtil.showMoneyWithPoint(selectedRate.getMaxTransAmount()));
                        }
                        // The keypad is rebuilt whether or not the type list is null; it receives
                        // whatever list came back.
                        initStoreAdapter(transTypes);

                        // Shows the fee description of the same first rate chosen as selectedRate
                        // above, so the row and the hint agree.
                        if (receiptInitBody.getTransRateList() != null && receiptInitBody.getTransRateList().size() > 0
                                && receiptInitBody.getTransRateList().get(0) != null) {
                            feeText.setText(receiptInitBody.getTransRateList().get(0).getFeeDesc());
                        }
                    }

                }
            }
        });
    }

    private void initStoreAdapter(List<TransTypeListBean> data) {
        // A lookup that throws leaves "01", the code the activation check treats as not activated;
        // the keypad receives this code together with the type list.
        String chcode = "01";
        try {
            chcode = ServiceLocator.getConfig().getDataProvider().getEnabledCode();
        } catch (Exception e) {
        }
        storeAdapter = new PayChannelKeypad(mContext, chcode, getResources().getColor(R.color.wuka_white), data);
    }


    @Override
    public void onClick(View v) {
        // Each pay branch validates before disabling its icon, so a rejected amount leaves the
        // icon tappable.
        switch (v.getId()) {
            case R.id.iv_weixin:
                // The icon is disabled before submitting to block a second order on a double tap.
                // The order callbacks enable it again when the order fails, and payWeiXin's
                // callbacks do so once payment has been requested.
                if (checkPayable()) {
                    weixinIcon.setClickable(false);
                    submitOrder("wx");
                }
                break;
            case R.id.iv_yinlian:
                if (checkPayable()) {
                    yinlianIcon.setClickable(false);
                    //银联快捷支付，目前写死支付方式为银联快捷，此处做单独处理
                    for (TransTypeListBean item : transTypes) {
                        if (item.getTransCode().equals(PayType.PayYinLian.getCode())) {
                            selectedTransType = item;
                            break;
                        }
                    }
                    submitOrder("yl");
                }
                break;
            case R.id.iv_zhifubao:
                if (checkPayable()) {
                    zhifubaoIcon.setClickable(false);
                    submitOrder("zfb");
                }
                break;
            case R.id.ll_model_choose:
                // Choosing a rate needs no validation and opens the popup anchored under the
                // tapped row.
                showRatePopup(v);
                break;
        }
    }

    private void showRatePopup(View view) {
        View contentView = LayoutInflater.from(TransGetMoneyActivity.this).inflate(R.layout.activity_transgetmoney_select_popwindow, null);
        ListView selectLV = (ListView) contentView.findViewById(R.id.lv_select);
        // The adapter reads transRates live, so the rows match the last init response.
        final RateAdapter rateAdapter = new RateAdapter();
        selectLV.setAdapter(rateAdapter);
        selectLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions equal transRates indexes because RateAdapter serves that list in
                // order; hint and fee text are refreshed the same way as after the init response.
                selectedRate = transRates.get(position);
                amountInput.setHint(MoneyUtil.showMoneyWithPoint(selectedRate.getMinTransAmount()) + "-" + MoneyUtil.showMoneyWithPoint(selectedRate.getMaxTransAmount()));
                feeText.setText(selectedRate.getFeeDesc());
                popupWindow.dismiss();
            }
        });
        rateAdapter.notifyDataSetChanged();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // Full screen width, with the height wrapping the list.
        popupWindow = new PopupWindow(contentView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable, with a background drawable and outside touch enabled, so tapping outside or
        // pressing back dismisses it and runs the dismiss listener below.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity to 70% opacity while the popup is open; the dismiss listener restores
        // full opacity.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // Anchored directly below the tapped view.
        popupWindow.showAsDropDown(view);
    }


    private void submitOrder(final String type) {
        // Validation runs again here even though onClick already passed it; a failure returns
        // before any request is built.
        if (!checkPayable()) {
            return;
        }
        // The analytics event is sent only when the build has Umeng enabled.
        if (UmengOemUtil.isAddUmeng()) {
            HashMap map = new HashMap<String, String>();
            map.put("storeType", "钱包收款");
            MobclickAgent.onEvent(mContext, "ChooseStores", map);
        }
        //调取下单接口
        showProgress(null);
        final OutPacketorderEntity entity = new OutPacketorderEntity();
        // MAC input is the request-form amount followed by the login ID twice; payer and payee
        // below are both that login ID.
        String str = MoneyUtil.toRequest(storeAdapter.getAmount()).toString() + ServiceLocator.getConfig().getDataProvider().getLoginID() + ServiceLocator.getConfig().getDataProvider().getLoginID();
        final EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(str, PinManager.getDefaultCheck());
        // Only "wx", "zfb" and "yl" set a transaction type; any other code leaves it unset.
        if (type.equals("wx")) {
            entity.setTransType(PayType.PayWeiXin.getCode());
        } else if (type.equals("zfb")) {
            entity.setTransType(PayType.PayZhiFuBao.getCode());
        } else if (type.equals("yl")) {
            entity.setTransType(PayType.PayYinLian.getCode());
        }

        // Both the total and the pay amount come from the keypad.
        entity.setTotalAmount(storeAdapter.getAmount());
        entity.setPayAmount(storeAdapter.getAmount());
        // The bill currency is always the RMB code from PayType.
        entity.setBillCurrency(PayType.MoneyRMB.getCode());
        entity.setPayer(ServiceLocator.getConfig().getDataProvider().getLoginID());
        entity.setPayee(ServiceLocator.getConfig().getDataProvider().getLoginID());

        Requestsecurity requestsecurity = new Requestsecurity();
        // The MAC and its random value from the encryption above travel in the security block.
        requestsecurity.setData(encryptResult.getMac());
        requestsecurity.setRandom(encryptResult.getRandom());
        String json = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
        startDoHttp(1, Contant.MODULE_USER, json, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                InPacketorderEntity inPacketEntity = getInPacketEntity(entity.getFunctionName(), response.toString());
                if (praseResult(inPacketEntity)) {


                    InPacketorderBody responsebody = inPacketEntity.getResponsebody();
                    // Without a bill number the pay icon is enabled again; the progress dialog has
                    // already been dismissed.
                    if (responsebody != null && responsebody.getBillNo() != null) {
                        Log.i("wuka", "-------type-----" + type);
                        // 支付宝
                        if (type.equals("zfb")) {
                            payZhiFuBao(responsebody.getBillNo());
                        }
                        //微信
                        else if (type.equals("wx")) {
                            payWeiXin(responsebody.getBillNo());
                        }
                        //银联快捷
                        else if (type.equals("yl")) {
                            loadBankCards(responsebody.getBillNo());
                        }
                    } else {
                        enablePayIcon(type);
                    }
                } else {
                    enablePayIcon(type);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the icon is enabled again before the error is shown.
                enablePayIcon(type);
                dismissDialog();
                praseVolleyError(error);
            }
        });
    }

    /**
     * Maps the three type codes used by submitOrder back to their icons; any other code changes
     * nothing.
     */
    private void enablePayIcon(String type) {
        if (type.equals("wx")) {
            weixinIcon.setClickable(true);
        } else if (type.equals("zfb")) {
            zhifubaoIcon.setClickable(true);
        } else if (type.equals("yl")) {
            yinlianIcon.setClickable(true);
        }
    }

    /**
     * 获取银行卡支持列表
     *
     * @param billNo
     */
    private void loadBankCards(final String billNo) {
        // Uses a waiting text instead of the empty progress of the other calls; the request
        // carries only the member code and no MAC.
        showProgress(getResources().getString(R.string.wating));
        // 获取银行卡支持列表
        final OutPacketwkPayCardListEntity entity = new OutPacketwkPayCardListEntity();
        entity.setMemberCode(String.valueOf(ServiceLocator.getConfig().getDataProvider().getMemberCode()));
        Requestsecurity requestsecurity = new Requestsecurity();
        String json = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, json, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketwkPayCardListEntity inPacketEntity = getInPacketEntity(entity.getFunctionName(), response.toString());
                // Re-enabled on any response, before branching, so the user can tap again after
                // returning or after a failed result.
                yinlianIcon.setClickable(true);
                if (praseResult(inPacketEntity)) {
                    bankCardBody = inPacketEntity.getResponsebody();

                    // A null body, a null list and an empty list all count as having no card.
                    boolean noCard = bankCardBody == null || bankCardBody.getBankCardList() == null || bankCardBody.getBankCardList().size() <= 0;

                    // The first-time screen gets the keypad amount, the fee description as "date",
                    // the fee type, the type description and the bill number.
                    if (noCard) {
                        // 没有卡的情况：跳转到yinlianongetmoney_first
                        startActivity(new Intent(mContext, TransGetMoneyYinLianFirstActivity.class).putExtra("amount", storeAdapter.getAmount().toString()).putExtra("date", selectedRate.getFeeDesc()).putExtra("feetype", selectedRate.getFeeType()).putExtra("type", selectedTransType.getTransDesc()).putExtra("billNo", billNo));
                    } else {

                        // 有卡的情况：跳转到yinlianongetmoney_second
                        String bodysecond = new Gson().toJson(bankCardBody.getBankCardList().get(0));
                        // The first card goes as its own Gson JSON string besides the JSON of the
                        // whole list.
                        String bodysecond_list = new Gson().toJson(bankCardBody.getBankCardList());
                        // Same extras as the first-time screen, plus showflag "show" and both card
                        // strings.
                        startActivity(new Intent(mContext, TransGetMoneyYinLianSecondActivity.class).putExtra("amount", storeAdapter.getAmount().toString()).putExtra("type", selectedTransType.getTransDesc()).putExtra("date", selectedRate.getFeeDesc()).putExtra("feetype", selectedRate.getFeeType()).putExtra("showflag", "show").putExtra("billNo", billNo).putExtra("bodysecond", bodysecond).putExtra("bodysecond_list", bodysecond_list));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves no way forward, so the icon is enabled again before the
                // error is shown.
                yinlianIcon.setClickable(true);
                dismissDialog();
                praseVolleyError(error);
            }
        });
    }

    /**
     * 微信支付
     *
     * @param billNo
     */
    private void payWeiXin(String billNo) {

        showProgress(null);
        // MAC input is member code, bill number and selected fee type in that order; the same
        // three values fill the request body.
        String str = ServiceLocator.getConfig().getDataProvider().getMemberCode() + billNo + selectedRate.getFeeType();
        final EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(str, PinManager.getDefaultCheck());
        final OutPacketwkWechatPayEntity entity = new OutPacketwkWechatPayEntity();
        entity.setMemberCode(String.valueOf(ServiceLocator.getConfig().getDataProvider().getMemberCode()));
        entity.setBillNo(billNo);
        entity.setFeeType(selectedRate.getFeeType());
        Requestsecurity requestsecurity = new Requestsecurity();
        requestsecurity.setData(encryptResult.getMac());
        requestsecurity.setRandom(encryptResult.getRandom());
        String json = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
        startDoHttp(1, Contant.MODULE_USER, json, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                InPacketwkWechatPayEntity inPacketEntity = getInPacketEntity(entity.getFunctionName(), response.toString());
                // Enabled again on any parsed response before the result check, so a failed
                // payment request also leaves the icon tappable.
                weixinIcon.setClickable(true);
                if (praseResult(inPacketEntity)) {


                    // The whole response body is passed on as Gson JSON in the "body" extra,
                    // together with the keypad amount.
                    String body = new Gson().toJson(inPacketEntity.getResponsebody());

                    startActivity(new Intent(mContext, TransGetMoneyWeiXinActivity.class).putExtra("body", body).putExtra("amount", storeAdapter.getAmount().toString()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                weixinIcon.setClickable(true);
                dismissDialog();
                praseVolleyError(error);
            }
        });
    }

    /**
     * 支付宝支付
     *
     * @param billNo
     */
    private void payZhiFuBao(String billNo) {
        showProgress(null);
        // Same MAC input as the WeChat call; here Requestsecurity is built straight from the
        // EncryptResult instead of setting MAC and random separately.
        String str = ServiceLocator.getConfig().getDataProvider().getMemberCode() + billNo + selectedRate.getFeeType();
        final EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(str, PinManager.getDefaultCheck());
        final OutPacketwkAlipayPayEntity entity = new OutPacketwkAlipayPayEntity();
        entity.setMemberCode(String.valueOf(ServiceLocator.getConfig().getDataProvider().getMemberCode()));
        entity.setBillNo(billNo);
        entity.setFeeType(selectedRate.getFeeType());
        Requestsecurity requestsecurity = new Requestsecurity(encryptResult);
        String json = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
        startDoHttp(1, Contant.MODULE_USER, json, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                InPacketwkAlipayPayEntity inPacketEntity = getInPacketEntity(entity.getFunctionName(), response.toString());
                // As with WeChat, the icon becomes clickable again before the result is checked.
                zhifubaoIcon.setClickable(true);
                if (praseResult(inPacketEntity)) {


                    String body = new Gson().toJson(inPacketEntity.getResponsebody());


                    startActivity(new Intent(mContext, TransGetMoneyZFBActivity.class).putExtra("body", body).putExtra("amount", storeAdapter.getAmount().toString()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                zhifubaoIcon.setClickable(true);
                dismissDialog();
                praseVolleyError(error);
            }
        });
    }

    private boolean checkPayable() {

        // Certification state is read from the cached login data; no request is made.
        InPacketloginBody loginBody = ServiceLocator.getConfig().getDataProvider();

        // Checked first, so the BigDecimal conversions below never receive an empty amount.
        if (StringUtil.isEmpty(storeAdapter.getAmount())) {
            CommonUtils.showToast("金额不能为空");
            return false;
        }

        // "0" offers the real-name certification screen and "2" only informs that review is
        // pending; both stop the payment, and any other value passes on to the amount checks.
        if (loginBody.getIfCertification().equals("0")) {
            new ConfirmDialog(mContext, "提示", "尚未通过用户认证", "取消", "去认证") {
                @Override
                public void leftBtDo() {
                    dismiss();
                }

                @Override
                public void rightBtDo() {
                    startActivity(new Intent(mContext, StoreRealNameAttestatonActivity.class));
                }
            }.show();
            return false;
        } else if (loginBody.getIfCertification().equals("2")) {
            new ConfirmDialog(mContext, "提示", "用户认证审核中", "取消") {
                @Override
                public void leftBtDo() {
                    dismiss();
                }

                @Override
                public void rightBtDo() {

                }
            }.show();
            return false;
        }
        // Rate limits are divided by 100 before comparing, so they are in units one hundredth the
        // size of the keypad amount. Example: min 1000 and max 500000 give 10 and 5000; an amount
        // of 20.5 passes, while 5 or 6000 shows the range tip. Dividing by 100 always terminates,
        // so divide() cannot throw here.
        BigDecimal amout = new BigDecimal(storeAdapter.getAmount());
        BigDecimal minAmout = new BigDecimal(selectedRate.getMinTransAmount());
        BigDecimal mazAmout = new BigDecimal(selectedRate.getMaxTransAmount());
        // A zero amount is rejected before the range check with its own toast rather than the
        // range tip.
        if (amout.compareTo(new BigDecimal(0)) == 0) {
            CommonUtils.showToast("金额不能为0");
            return false;
        }
        if (amout.compareTo(minAmout.divide(new BigDecimal("100"))) < 0 || amout.compareTo(mazAmout
                .divide(new BigDecimal("100"))) > 0) {
            // The tip shows the divided limits; with the numbers above it reads 请输入10~5000之间的金额.
            showDialogTip("请输入" + minAmout.divide(new BigDecimal("100"))
                    + "~"
                    + mazAmout.divide(new BigDecimal("100"))
                    + "之间的金额");
            return false;
        }
        if (amout.compareTo(new BigDecimal(0)) == 0) {
            CommonUtils.showToast("金额不能为0");
            return false;
        }

        return true;
    }


    /**
     * Serves transRates in list order, so row positions equal rate indexes; getCount reads the
     * field on every call.
     */
    class RateAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return transRates.size();
        }

        @Override
        public Object getItem(int position) {
            return transRates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and tagged with its holder only when no recycled view is
            // given; recycled rows reuse the tagged holder and only rebind the fee text.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.activity_transgetmoney_popup_item, null);
                holder = new ViewHolder();
                holder.feeDescView = (TextView) convertView.findViewById(R.id.tv_trans_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TransRateListBean item = transRates.get(position);
            holder.feeDescView.setText(item.getFeeDesc());
            return convertView;
        }
    }

    /**
     * Caches the fee description view of one popup row so getView skips findViewById on recycled
     * rows.
     */
    static class ViewHolder {
        TextView feeDescView;
    }
}
