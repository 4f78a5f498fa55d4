/*
 * Drives a store cash-collection screen. On every resume it asks the server for the user's limits,
 * withdrawal card, pay types, fee options and merchant categories, then lets the user pick a fee
 * option and enter an amount. Pressing pay runs a fixed chain of steps: checkAmount validates the
 * amount, chooseMcc picks a category, requestQuickReceiveSub submits an order with encrypted
 * fields, requestCashier6 fetches the bill for that order, and startMposPay opens the card-reader
 * payment screen. The fee, limit and card fields filled by the init response and the fee pickers
 * are the shared state every later step reads, so the pay button only gets a listener once an init
 * response has succeeded.
 */
package com.gallatix.bank.module.store;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.constant.ebmenu.BusinessHelpInfoManager;
import com.gallatix.bank.constant.ebmenu.HelpInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails.Good;
import com.gallatix.bank.entity.transcode.ejyhcashier.InPacketcashierBody;
import com.gallatix.bank.entity.transcode.ejyhcashier.InPacketcashierEntity;
import com.gallatix.bank.entity.transcode.ejyhcashier.OutPacketcashierEntity;
import com.gallatix.bank.entity.transcode.ejyhcashier.TransRateList;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoBody;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.BankCardEntity;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.InPacketquickReceiveInitBody;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.InPacketquickReceiveInitEntity;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.OutPacketquickReceiveInitEntity;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.QuickReceiveFeeBean;
import com.gallatix.bank.entity.transcode.ejyhquickreceivesub.InPacketquickReceiveSubBody;
import com.gallatix.bank.entity.transcode.ejyhquickreceivesub.InPacketquickReceiveSubEntity;
import com.gallatix.bank.entity.transcode.ejyhquickreceivesub.OutPacketquickReceiveSubEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.MposPayNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutOption;
import com.gallatix.bank.module.pay.PayTypeRateAdapter;
import com.gallatix.bank.module.quickcollection.QuickFeeAdapter;
import com.gallatix.bank.module.store.keypad.PayChannelKeypad;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.utils.mpos.PosModelRegistry;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.gallatix.bank.widget.entity.PartButton;
import com.gallatix.bank.widget.view.DownChoicePopup;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreGetMoneyActivity extends TitleBarActivity implements OnClickListener {

    /**
     * Upper bound for one transaction in cents (fen). It is taken from the init response, then
     * replaced by whichever fee option is chosen. checkAmount divides it by 100 before comparing
     * it with the yuan amount.
     */
    private String maxTransAmount;
    /**
     * Lower bound in cents, updated in the same places as maxTransAmount.
     */
    private String minTransAmount;
    private String mccId;
    /**
     * Remaining user quota in cents. checkAmount rejects amounts above it even when they fall
     * inside the min-max range.
     */
    private String userLimit;
    /**
     * Fee type of the currently chosen rate, sent with the submit request.
     */
    private String feeType;
    private String clearingFeeRate;
    /**
     * Optional notice from the init response. When it is non-empty, the user must confirm it
     * before the category step.
     */
    private String tip;
    private String transType;
    private String fid;
    private String fname;
    /**
     * Stays empty until an init response carries a bank card. It goes into both the encrypted
     * string and the submit request.
     */
    private String cardSeq = "";
    private PayChannelKeypad amountInput;
    private LinearLayout allView;
    private LinearLayout topBackground;
    private ImageView payButton;
    private TextView buttonLine;
    private TextView amountView;
    private LinearLayout modelChooseView;
    private TextView feeDescView;
    private PopupWindow feePopup;
    private ImageView arrowIcon;
    private ListView feeListView;
    private BankCardEntity bankCard;
    private List<InPacketquickReceiveInitBody.PayTypeListBean> payTypeList;
    private List<QuickReceiveFeeBean> feeBeans;
    private List<InPacketquickReceiveInitBody.PayTypeListBean.TransRateListBean> transRateList;
    private QuickFeeAdapter feeAdapter;
    /**
     * Row of the inline fee list that was last clicked, or -1 right after fillFeeOptions, when row
     * 0 is the default selection.
     */
    public int selectedIndex = -1;
    private DownChoicePopup mccPopup;
    private List<InPacketquickReceiveInitBody.MccListBean> mccList;
    private List<Good> goods;
    /**
     * Static, so the last cashier response is shared by every instance of this activity.
     */
    private static InPacketcashierBody cashierBody;
    private InPacketgetOwnerInfoBody ownerInfo;
    private String amountText;
    /**
     * First rate of the last cashier response; also static and shared across instances.
     */
    static TransRateList cashierTransRate;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title text is fname, which installViews reads from the launching intent.
        mTitleBar.setTitleText(fname);
        setupHelpButton();
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_quick_get_and_yinpu_activity);
        allView = (LinearLayout) findViewById(R.id.ll_all_view);
        // The whole content and the title bar stay hidden until the init request succeeds and
        // makes them visible.
        allView.setVisibility(View.INVISIBLE);
        mTitleBar.setVisibility(View.GONE);
        if (getIntent() != null) {
            fid = getIntent().getStringExtra("fid");
            fname = getIntent().getStringExtra("fname");
        }

        feeListView = (ListView) findViewById(R.id.lv_fee);
        feeBeans = new ArrayList<>();
        // This keypad is the only source of the amount: checkAmount and requestQuickReceiveSub
        // both read it through getAmount.
        amountInput = new PayChannelKeypad(mContext, "02", getResources().getColor(R.color.wuka_white));
        topBackground = (LinearLayout) findViewById(R.id.ll_top_background);
        topBackground.setBackgroundResource(R.color.titlebar_global);
        modelChooseView = (LinearLayout) findViewById(R.id.ll_model_choose);
        modelChooseView.setOnClickListener(this);
        feeDescView = (TextView) findViewById(R.id.tv_choose);
        arrowIcon = (ImageView) findViewById(R.id.iv_down);
        amountView = (TextView) findViewById(R.id.et_trade_amount);
        payButton = (ImageView) findViewById(R.id.iv_go_pay);
        buttonLine = (TextView) findViewById(R.id.tv_button_line);
    }

    @Override
    protected void registerEvents() {
        // The inline list keeps one selected bean. fillFeeOptions preselects row 0, so any other
        // click first clears row 0 and then the previously clicked row. Example: after a fill,
        // clicking row 2 clears row 0 and marks row 2; clicking row 0 next clears row 2, marks row
        // 0 and refreshes the adapter.
        feeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                /**
                 * 正常情况下，每个套餐项都能被点击，但是当服务器修改该项为不能点击，客户端就要让其为不能点击
                 */
                if (position != 0) {
                    feeBeans.get(0).setSelect(false);
                }
                if (selectedIndex != -1 && selectedIndex != position) {
                    feeBeans.get(selectedIndex).setSelect(false);
                }
                selectedIndex = position;


                // The clicked rate replaces the fee type and the amount bounds that checkAmount
                // and the submit request use.
                feeType = transRateList.get(position).getFeeType();
                maxTransAmount = transRateList.get(position).getMaxTransAmount();
                minTransAmount = transRateList.get(position).getMinTransAmount();

                // lockFlag "1" checks the row and "0" unchecks it. An empty or other value leaves
                // the row's check state unchanged.
                String lockFlag = transRateList.get(position).getLockFlag();
                if (!TextUtils.isEmpty(lockFlag)) {
                    if (lockFlag.equals("1")) {
                        feeListView.setItemChecked(position, true);
                    } else if (lockFlag.equals("0")) {
                        feeListView.setItemChecked(position, false);
                    }
                }

                QuickReceiveFeeBean feeBean = (QuickReceiveFeeBean) parent.getItemAtPosition(position);
                // The adapter is refreshed only when the clicked bean was not already selected.
                // The setSelect(false) calls above become visible on that refresh.
                if (!feeBean.isSelect()) {
                    feeBean.setSelect(true);
                    feeAdapter.notifyDataSetChanged();
                }


            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isShowHelpInfo is false while this screen is in front and set back to true in onStop and
        // onDestroy. Running the init request on every resume reloads the card, limits and fee
        // options, for example after returning from the card-binding screen.
        isShowHelpInfo = false;
        requestQuickReceiveInit();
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

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_model_choose:
                // Opens the popup fee picker over the current rate list. fillFeeOptions leaves
                // this view clickable only when there is more than one rate.
                showFeePopup(v, transRateList);
                break;
            default:
                break;
        }
    }


    private void setupHelpButton() {
        // Help text is looked up by this activity's class. When help text exists, a right-hand
        // title button labelled "帮助" shows it in a dialog.
        final HelpInfoEntity helpInfo = BusinessHelpInfoManager.getHelpInfo(StoreGetMoneyActivity.class);

        if (helpInfo != null) {
            mTitleBar.setRightBtn("帮助", new OnClickListener() {
                @Override
                public void onClick(View v) {

                    showHelpDialog(getResources().getString(R.string.app_help), helpInfo.getInfo());
                }
            });
        } else {
            // Without help info, the third title button is set to GONE while the first two stay
            // visible.
            mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        }

    }

    /**
     * 初始化接口
     */
    private void requestQuickReceiveInit() {
        // The init request carries an empty Requestsecurity. The progress dialog opened here is
        // closed when the response arrives.
        showProgress(null);
        final OutPacketquickReceiveInitEntity request = new OutPacketquickReceiveInitEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        request.setFid(fid);

        Requestsecurity security = new Requestsecurity();
        String postString = PostRequest.getPostString(request.getFunctionName(), security, request);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "quickReceiveInitResponse:" + response);
                InPacketquickReceiveInitEntity inPacketEntity = (InPacketquickReceiveInitEntity) getInPacketEntity(request.getFunctionName(), response.toString());
                // Only a successful result reveals the screen and updates state. On failure the
                // content stays hidden and the pay button keeps whatever listener it already had.
                if (praseResult(inPacketEntity)) {

                    allView.setVisibility(View.VISIBLE);
                    mTitleBar.setVisibility(View.VISIBLE);
                    InPacketquickReceiveInitBody responsebody = inPacketEntity.getResponsebody();

                    userLimit = responsebody.getUserLimit();
                    clearingFeeRate = responsebody.getClearingFeeRate();
                    maxTransAmount = responsebody.getMaxTransAmount();
                    minTransAmount = responsebody.getMinTransAmount();
                    bankCard = responsebody.getBankCard();
                    transType = responsebody.getTransType();
                    tip = responsebody.getTip();

                    // fillFeeOptions runs after these assignments and overwrites the
                    // response-level bounds with those of the first rate, when a first rate
                    // exists.
                    payTypeList = responsebody.getPayTypeList();
                    mccList = responsebody.getMccList();
                    fillFeeOptions();

                    // With a card on file, pay validates the amount and continues the chain.
                    // Without one, pay only offers to open the card-binding screen.
                    if (bankCard != null) {
                        payButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (checkAmount()) {

                                    // The analytics event is sent only when
                                    // UmengOemUtil.isAddUmeng allows it, and only after the amount
                                    // has passed checkAmount.
                                    if (UmengOemUtil.isAddUmeng()) {
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("storeType", "银铺收款");
                                        MobclickAgent.onEvent(mContext, "ChooseStores", map);
                                    }

                                    // A non-empty tip must be confirmed with the right button
                                    // before the category step. The left button just closes the
                                    // dialog and stops the chain.
                                    if (TextUtils.isEmpty(tip)) {
                                        chooseMcc();
                                    } else {
                                        dialog = new ConfirmDialog(mContext, "提示", tip, "取消", "继续刷卡") {
                                            @Override
                                            public void rightBtDo() {
                                                chooseMcc();
                                            }

                                            @Override
                                            public void leftBtDo() {
                                                dialog.dismiss();
                                            }
                                        };
                                        dialog.show();
                                    }
                                }
                            }

                        });
                        // Stored for requestQuickReceiveSub, which puts it in both the encrypted
                        // string and the withdraw-card field.
                        cardSeq = bankCard.getCardSeq();
                    } else {

                        payButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog = new ConfirmDialog(mContext, "提示", "请先添加取现储蓄卡", "取消", "去绑卡") {
                                    @Override
                                    public void rightBtDo() {
                                        // start_page 2 is passed to the card-binding screen. When
                                        // the user comes back, onResume reloads the card.
                                        startActivity(new Intent(mContext, StoreBankCardNewActivitySecond.class).putExtra("start_page", 2));
                                    }

                                    @Override
                                    public void leftBtDo() {
                                        dialog.dismiss();
                                    }
                                };
                                dialog.show();
                            }
                        });
                    }

                }
            }
        });

    }

    private void chooseMcc() {

        // No categories: submit with an empty MCC. Exactly one: submit it directly without a
        // popup. Several: show a bottom popup with one button per category name.
        if (mccList != null && mccList.size() > 0) {
            List<PartButton> list = new ArrayList<>();
            if (mccList.size() == 1) {
                selectMcc(mccList.get(0));
                return;
            }

            for (final InPacketquickReceiveInitBody.MccListBean mcc : mccList) {
                list.add(new PartButton(mcc.getMccName(), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectMcc(mcc);
                    }
                }));
            }
            mccPopup = new DownChoicePopup(this, list, null, null, false);
            mccPopup.setAnimationStyle(R.anim.popup_up_in);
            // The category popup is anchored to the bottom-left of the window's decor view.
            mccPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, mccPopup.getWidth());
        } else {
            requestQuickReceiveSub("");
        }

    }

    private void selectMcc(InPacketquickReceiveInitBody.MccListBean bean) {
        // Closes the category popup if one was created, then submits with the chosen category id.
        mccId = bean.getMccId();
        if (mccPopup != null) {
            mccPopup.dismiss();
        }
        requestQuickReceiveSub(mccId);
    }

    /**
     * 填充费用选择
     */
    private void fillFeeOptions() {

        // Only the first pay type's rates are used. The init response must carry at least one pay
        // type, or get(0) throws.
        transRateList = payTypeList.get(0).getTransRateList();
        //清除集合，防止数据重复
        feeBeans.clear();
        // Resetting to -1 matches the preselection of row 0 below, so the next click does not
        // clear a row index taken from an older list.
        selectedIndex = -1;
        if (transRateList != null && transRateList.size() > 0) {

            for (int i = 0; i < transRateList.size(); i++) {
                QuickReceiveFeeBean quickReceiveFeeBean = new QuickReceiveFeeBean();
                quickReceiveFeeBean.setFeeDes(transRateList.get(i).getFeeDesc());

                //默认选择第一项
                if (i == 0) {
                    quickReceiveFeeBean.setSelect(true);
                } else {
                    quickReceiveFeeBean.setSelect(false);
                }
                feeBeans.add(quickReceiveFeeBean);
            }
        }


        // A new adapter is built on every fill over the same feeBeans list, which was cleared
        // above.
        feeAdapter = new QuickFeeAdapter(this, feeBeans);
        feeListView.setAdapter(feeAdapter);

        // Row 0 starts checked. The lockFlag loop below may uncheck it again.
        feeListView.setItemChecked(0, true);


        // These are the defaults for zero or one rate: arrow hidden, picker not clickable, pay
        // enabled with a grey line. The branch below may change each of them.
        arrowIcon.setVisibility(View.GONE);
        modelChooseView.setClickable(false);
        payButton.setEnabled(true);
        buttonLine.setBackgroundResource(R.color.login_register_background_grey);

        if (transRateList != null && transRateList.size() > 0) {
            // The first rate supplies the label, fee type and bounds, matching the preselected row
            // 0.
            feeDescView.setText(transRateList.get(0).getFeeDesc());
            feeType = transRateList.get(0).getFeeType();
            maxTransAmount = transRateList.get(0).getMaxTransAmount();
            minTransAmount = transRateList.get(0).getMinTransAmount();

            // Any rate with lockFlag "0" unchecks its row and disables pay. Example: flags "1","0"
            // leave row 1 unchecked, the button disabled and the line deep grey. Neither fee
            // picker re-enables the button, so it stays disabled until the next fill.
            for (int i = 0; i < transRateList.size(); i++) {
                String lockFlag = transRateList.get(i).getLockFlag();
                if (!TextUtils.isEmpty(lockFlag)) {
                    if (lockFlag.equals("0")) {
                        feeListView.setItemChecked(i, false);
                        payButton.setEnabled(false);
                        buttonLine.setBackgroundResource(R.color.deepgray);
                    }
                }
            }

            // The popup picker is only reachable when there is a real choice, that is, at least
            // two rates.
            if (transRateList.size() > 1) {
                arrowIcon.setVisibility(View.VISIBLE);
                modelChooseView.setClickable(true);
            }
        } else {
            // With no rates, the label is blank and the fee type and bounds keep the values set
            // from the response body.
            feeDescView.setText("");
        }
    }

    /**
     * 弹出费用选择
     */
    private void showFeePopup(View v, final List<InPacketquickReceiveInitBody.PayTypeListBean.TransRateListBean> transRateList) {

        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_transgetmoney_select_popwindow, null);
        // This popup builds its own ListView, which shadows the inline feeListView field. Picks
        // made here update the fee type, bounds and label, but not feeBeans or selectedIndex.
        ListView feeListView = (ListView) contentView.findViewById(R.id.lv_select);

        PayTypeRateAdapter payTypeRateAdapter = new PayTypeRateAdapter(this, transRateList);
        feeListView.setAdapter(payTypeRateAdapter);

        feeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                feeType = transRateList.get(position).getFeeType();
                maxTransAmount = transRateList.get(position).getMaxTransAmount();
                minTransAmount = transRateList.get(position).getMinTransAmount();

                feeDescView.setText(transRateList.get(position).getFeeDesc());
                feePopup.dismiss();
            }
        });

        payTypeRateAdapter.notifyDataSetChanged();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The popup spans the full screen width.
        int width = dm.widthPixels;

        feePopup = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        feePopup.setFocusable(true);
        // A background drawable together with outside-touchable lets a tap outside the popup close
        // it.
        feePopup.setBackgroundDrawable(new BitmapDrawable());
        feePopup.setOutsideTouchable(true);


        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is dimmed to 0.7 while the popup is open. The dismiss listener restores 1, so
        // every way of closing the popup also removes the dim.
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        feePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        feePopup.showAsDropDown(v);
    }

    /**
     * 金额验证，并且比较金额是否符合标准
     */
    private boolean checkAmount() {
        // Returns true only when the amount is non-empty, non-zero, within the chosen rate's range
        // and not above the remaining quota. Every other path shows a message and returns false.
        if (!TextUtils.isEmpty(amountInput.getAmount())) {

            // If any of the three limits is missing, a dialog reports that the feature named by
            // fname is unavailable, and no number parsing happens.
            if (minTransAmount != null && maxTransAmount != null && userLimit != null) {

                BigDecimal s1BigDecimal = new BigDecimal(amountInput.getAmount());
                BigDecimal s2BigDecimal = new BigDecimal(minTransAmount);
                BigDecimal s3BigDecimal = new BigDecimal(maxTransAmount);
                BigDecimal s4BigDecimal = new BigDecimal(userLimit);
                // Zero is rejected before the range check, so even a minimum of "0" cannot let a
                // zero amount through.
                if (s1BigDecimal.compareTo(new BigDecimal(0)) == 0) {
                    CommonUtils.showToast("金额不能为0");
                    return false;
                }

                //输入金额为元为单位，而返回的范围金额都是分为单位。
                if (s1BigDecimal.compareTo(s2BigDecimal.divide(new BigDecimal("100"))) >= 0 && s1BigDecimal.compareTo(s3BigDecimal.divide(new BigDecimal("100"))) <= 0) {
                    // Example: min "1000", max "5000000" and userLimit "2000000" give 10 to 50000
                    // yuan with 20000 left. An amount of 300 passes, 5 shows the range dialog, and
                    // 25000 is in range but fails here with the quota toast. Dividing by 100
                    // always terminates, so no rounding mode is needed.
                    if (s1BigDecimal.compareTo(s4BigDecimal.divide(new BigDecimal("100"))) > 0) {
                        CommonUtils.showToast("剩余额度不足");
                        return false;
                    }
                    return true;
                } else {
                    // The bounds are shown in yuan. With the example above, the message reads
                    // "请输入10~50000之间的金额".
                    showDialogTip("请输入" + s2BigDecimal.divide(new BigDecimal("100")) + "~" + s3BigDecimal.divide(new BigDecimal("100")) + "之间的金额");
                    return false;
                }
            } else {
                showDialogTip(fname + "功能暂不可用");
                return false;
            }
        } else {
            // An empty amount shows a toast and falls through to return false.
            CommonUtils.showToast("金额不能为空");
        }
        return false;
    }

    /**
     * 提交接口，获取orderNo
     */
    private void requestQuickReceiveSub(String mccid) {
        showProgress(null);
        // The amount is read again here, at submit time, and kept in amountText.
        amountText = amountInput.getAmount();

        // The encrypted check covers login ID, card sequence, amount in request units and trans
        // type, concatenated in that order. It is built from the same values as the plain fields
        // set below.
        EncryptResult result = PinManager.getInstance().encryptNoCard(ServiceLocator.getConfig().getDataProvider().getLoginID()
                + cardSeq
                + MoneyUtil.toRequest(amountText).toString()
                + transType, PinManager.getDefaultCheck());

        final OutPacketquickReceiveSubEntity request = new OutPacketquickReceiveSubEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        request.setWithDrawCardSeq(cardSeq);
        request.setTransAmount(MoneyUtil.toRequest(amountText).toString());
        request.setTransType(transType);
        request.setFeeType(feeType);
        // mccid is empty when the init response had no categories.
        request.setMccId(mccid);

        // Unlike the init and cashier requests, this request's security object carries the
        // encryption result.
        Requestsecurity security = new Requestsecurity(result);
        String postString = PostRequest.getPostString(request.getFunctionName(), security, request);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "quickReceiveSubResponse:" + response);
                InPacketquickReceiveSubEntity inPacketEntity = (InPacketquickReceiveSubEntity) getInPacketEntity(request.getFunctionName(), response.toString());
                if (praseResult(inPacketEntity)) {
                    InPacketquickReceiveSubBody responsebody = inPacketEntity.getResponsebody();
                    // The chain continues only when the body is present. Otherwise it stops here
                    // with the progress dialog already closed.
                    if (responsebody != null) {
                        final String orderNo = responsebody.getOrderNo();
                        // The cashier request is started from the UI thread because it shows a
                        // progress dialog.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestCashier6(orderNo);
                            }
                        });
                    }

                }
            }
        });

    }

    /**
     * 收银台接口，获取账单后跳转刷卡支付
     */
    private void requestCashier6(String orderNo) {
        showProgress(null);
        final OutPacketcashierEntity request = new OutPacketcashierEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        request.setOrderNo(orderNo);

        Requestsecurity security = new Requestsecurity();
        String postString = PostRequest.getPostString(request.getFunctionName(), security, request);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "cashierResponse:" + response);
                InPacketcashierEntity inPacketEntity = (InPacketcashierEntity) getInPacketEntity(request.getFunctionName(), response.toString());
                if (praseResult(inPacketEntity)) {
                    cashierBody = inPacketEntity.getResponsebody();
                    // Only the first rate of the cashier response is used, so that list must not
                    // be empty.
                    cashierTransRate = cashierBody.getTransRateList().get(0);
                    // The server's MCC id replaces the one the user picked and is the one
                    // forwarded to the payment screen.
                    mccId = cashierBody.getMccId();

                    // Payment starts only when at least one card-reader model is registered.
                    // Otherwise a no-device dialog is shown.
                    if (PosModelRegistry.allModels.size() > 0) {
                        startMposPay(cashierBody, cashierTransRate, mccId);
                    } else {
                        showDialogTip(getString(R.string.module_store_bank_no_devices_pay));
                    }
                }
            }
        });

    }

    // mpos继续支付
    private void startMposPay(InPacketcashierBody info, TransRateList transRateList, String mccid) {
        // The pay type is built from code "02", the same code the keypad was created with. The fee
        // type comes from the cashier's first rate, and the amount is the cashier's payAmount
        // rather than the typed text. fid and fname are forwarded unchanged.
        startActivity(new Intent(mContext, MposPayNewActivity.class)
                .putExtra("pay_type", new CheckoutOption(Integer.parseInt("02"), getString(R.string.module_store_realnamme_pay_by_card_title)))
                .putExtra("bill_number", info.getBillNo())
                .putExtra("trans_type", info.getTransType())
                .putExtra("fee_type", transRateList.getFeeType())
                .putExtra("PAY_SCENE", "")
                .putExtra("amount_money", info.payAmount)
                .putExtra("swipe_from_where", 2)
                .putExtra("fid", fid)
                .putExtra("fname", fname)
                .putExtra("swipe_mccid", mccid));
    }
}
