/*
 * Drives a payment collection screen that loads its settings from the server each time it resumes,
 * lets the user pick a fee rate and enter an amount, then places an order and hands the resulting
 * bill to the card-swipe payment screen. The init response fills shared fields (limits in fen,
 * bank card, transaction type, tip, pay types, merchant category list), and bindFeeList turns the
 * first pay type's rates into the fee list. The list tap handler and the rate popup both rewrite
 * feeType, minAmount and maxAmount, which validateAmount and the order request later read. The pay
 * button runs this chain: validateAmount, optional tip dialog, showMccChoice,
 * requestQuickReceiveSub, requestCashier5, then MposPayNewActivity.
 */
package com.gallatix.bank.module.store;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.gallatix.bank.utils.common.SpUtils;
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

/**
 * 云闪付
 */
public class CloudFlashActivity extends TitleBarActivity
        implements View.OnClickListener {

    private LinearLayout topBackground;//顶部背景
    private TextView chooseText;//选中的通道
    private ImageView downArrow;
    private LinearLayout modelChooseLayout;
    private TextView amountView;
    private ListView feeListView;
    private ImageView goPayButton;
    private TextView buttonLine;

    /**
     * 银行卡信息
     */
    private BankCardEntity bankCard;
    /**
     * One row per entry of transRateList, in the same order, so list positions index both lists;
     * the select flag drives the adapter's highlight.
     */
    private List<QuickReceiveFeeBean> feeBeans;
    private QuickFeeAdapter feeAdapter;
    private PopupWindow popupWindow;

    private String titleName;
    private String fid;
    /**
     * 快捷收款限制(分)
     */
    private String userLimit;
    private String clearingFeeRate;
    /**
     * Limits in fen, as validateAmount divides them by 100; first set from the init response, then
     * replaced by the chosen rate's limits.
     */
    private String maxAmount;
    private String minAmount;
    /**
     * Taken from the init response; it goes into both the order request and the encrypted check
     * string.
     */
    private String transType;
    /**
     * When non-empty, it is shown in a confirm dialog before the merchant choice and the order.
     */
    private String tip;
    /**
     * Sent as the fee type of the order; set from row 0 by bindFeeList and changed by either rate
     * picker.
     */
    private String feeType;

    private List<InPacketquickReceiveInitBody.PayTypeListBean> payTypeList;
    private List<InPacketquickReceiveInitBody.MccListBean> mccList;
    /**
     * Rates of the first pay type only; null until the init response arrives.
     */
    private List<InPacketquickReceiveInitBody.PayTypeListBean.TransRateListBean> transRateList;


    /**
     * Static; set to the first rate of the cashier response and passed on to startMposPay.
     */
    static TransRateList selectedTransRate;


    private LinearLayout contentLayout;
    /**
     * Keypad whose getAmount string is read as a yuan amount by validateAmount and
     * requestQuickReceiveSub.
     */
    private PayChannelKeypad amountInput;
    private DownChoicePopup mccPopup;
    private InPacketgetOwnerInfoBody ownerInfo;
    private List<Good> goods;
    private String amount;
    /**
     * Stays "" until an init response includes a bank card; it is sent as the withdraw card and
     * concatenated into the encrypted string.
     */
    private String cardSeq = "";
    /**
     * Set by selectMcc, then overwritten by the cashier response before it is passed to the
     * payment screen.
     */
    private String mccId;
    /**
     * -1 means no row has been tapped since the last bindFeeList; row 0 can be preselected while
     * this is still -1.
     */
    public int selectedIndex = -1;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(titleName);
        initHelpButton();
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_quick_get_and_yinpu_activity);
        contentLayout = (LinearLayout) findViewById(R.id.ll_all_view);
        // Shown again only when the init response passes praseResult, so a failed init leaves the
        // form hidden.
        contentLayout.setVisibility(View.INVISIBLE);//请求到接口之前先隐藏内容布局
        mTitleBar.setVisibility(View.GONE);//请求到接口之前先隐藏标题栏
        if (getIntent() != null) {
            fid = getIntent().getStringExtra("fid");
            titleName = getIntent().getStringExtra("fname");
        }
        feeListView = (ListView) findViewById(R.id.lv_fee);
        feeBeans = new ArrayList<>();
        // The keypad object is only built here; its amount is read later at validation and order
        // time.
        amountInput = new PayChannelKeypad(mContext, "02", getResources().getColor(R.color.wuka_white));

        topBackground = (LinearLayout) findViewById(R.id.ll_top_background);
        topBackground.setBackgroundResource(R.color.titlebar_global);

        modelChooseLayout = (LinearLayout) findViewById(R.id.ll_model_choose);
        modelChooseLayout.setOnClickListener(this);
        chooseText = (TextView) findViewById(R.id.tv_choose);
        downArrow = (ImageView) findViewById(R.id.iv_down);

        amountView = (TextView) findViewById(R.id.et_trade_amount);
        goPayButton = (ImageView) findViewById(R.id.iv_go_pay);
        buttonLine = (TextView) findViewById(R.id.tv_button_line);
    }

    @Override
    protected void registerEvents() {
        feeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is selected by bindFeeList without being recorded in selectedIndex, so it
                // is cleared explicitly. Example: after a bind, selectedIndex is -1; tapping row 2
                // clears row 0 and stores 2; tapping row 1 then clears row 2.
                if (position != 0) feeBeans.get(0).setSelect(false);
                if (selectedIndex != -1 && selectedIndex != position) {
                    feeBeans.get(selectedIndex).setSelect(false);
                }
                selectedIndex = position;
                // The tapped rate's fee type and limits replace the current ones, so validation
                // and the order follow the latest tap.
                feeType = transRateList.get(position).getFeeType();
                maxAmount = transRateList.get(position).getMaxTransAmount();
                minAmount = transRateList.get(position).getMinTransAmount();
                String lockFlag = transRateList.get(position).getLockFlag();
                // "1" marks the row checked and "0" unchecks it; an empty or other value leaves
                // the checked state as it is.
                if (!TextUtils.isEmpty(lockFlag)) {
                    if (lockFlag.equals("1")) {//锁定
                        feeListView.setItemChecked(position, true);
                    } else if (lockFlag.equals("0")) {//不锁定
                        feeListView.setItemChecked(position, false);
                    }
                }
                QuickReceiveFeeBean feeDetailBean = (QuickReceiveFeeBean) parent.getItemAtPosition(position);
                // The adapter is refreshed only when the tapped bean changes to selected; tapping
                // the already selected row does not redraw.
                if (!feeDetailBean.isSelect()) {
                    feeDetailBean.setSelect(true);
                    feeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_model_choose://选择收款模式
                // bindFeeList makes this layout clickable only when there are two or more rates,
                // and the popup lists the same rates.
                showFeeSelectPopup(v, transRateList);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The base class flag is false while this screen is resumed and set back to true in onStop
        // and onDestroy.
        isShowHelpInfo = false;
        // The stored "IS_UP_VIP" value is reset to "false" on every resume.
        SpUtils.saveString(mContext, "IS_UP_VIP", "false");
        // Re-run on every resume, so returning from the bind-card screen reloads the bank card,
        // limits and rates.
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

    private void initHelpButton() {
        // A title bar help button is added only when help info is registered for this class;
        // otherwise the third button slot of the title bar is set to GONE.
        final HelpInfoEntity helpInfo = BusinessHelpInfoManager.getHelpInfo(CloudFlashActivity.class);
        if (helpInfo != null) {
            mTitleBar.setRightBtn("帮助",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showHelpDialog(getResources().getString(R.string.app_help),
                                    helpInfo.getInfo());
                        }
                    });
        } else {
            mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        }
    }

    /**
     * 快捷收款初始化
     */
    private void requestQuickReceiveInit() {
        // The progress dialog is dismissed at the start of the response listener, before the
        // result is parsed.
        showProgress(null);
        final OutPacketquickReceiveInitEntity mEntity = new OutPacketquickReceiveInitEntity();
        mEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        mEntity.setFid(fid);
        Requestsecurity mRequestsecurity = new Requestsecurity();
        String mPostString = PostRequest.getPostString(
                mEntity.getFunctionName(), mRequestsecurity, mEntity);
        startDoHttp(1, Contant.MODULE_USER,
                mPostString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test",
                                "quickReceiveInitResponse:" + response);
                        InPacketquickReceiveInitEntity inPacketEntity = (InPacketquickReceiveInitEntity) getInPacketEntity(
                                mEntity.getFunctionName(), response.toString());
                        // The title bar appears for any parsed response, but the form appears only
                        // when praseResult succeeds.
                        mTitleBar.setVisibility(View.VISIBLE);//有返回码再显示标题栏
                        if (praseResult(inPacketEntity)) {
                            contentLayout.setVisibility(View.VISIBLE);
                            mTitleBar.setVisibility(View.VISIBLE);
                            InPacketquickReceiveInitBody responsebody = inPacketEntity.getResponsebody();
                            userLimit = responsebody.getUserLimit();
                            clearingFeeRate = responsebody.getClearingFeeRate();
                            maxAmount = responsebody.getMaxTransAmount();
                            minAmount = responsebody.getMinTransAmount();
                            bankCard = responsebody.getBankCard();
                            transType = responsebody.getTransType();
                            tip = responsebody.getTip();
                            payTypeList = responsebody.getPayTypeList();
                            mccList = responsebody.getMccList();
                            String isReport = responsebody.getIsReport();
                            // The report flag from the response is saved in shared preferences
                            // under "IS_REPORT".
                            SpUtils.saveString(mContext, "IS_REPORT", isReport);
                            // bindFeeList reads payTypeList.get(0), so the response is expected to
                            // include at least one pay type.
                            bindFeeList();//绑定费率列表
                            // The pay button's behavior depends on the card: with a card it runs
                            // the payment chain, without one it offers to open the bind-card
                            // screen.
                            if (bankCard != null) {
                                goPayButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Order of steps: amount check, analytics event when
                                        // enabled, tip confirmation if a tip exists, then merchant
                                        // choice, which leads to the order.
                                        if (validateAmount()) {//验证金额有效性
                                            if (UmengOemUtil.isAddUmeng()) {
                                                HashMap<String, String> map = new HashMap<>();
                                                map.put("storeType", "银铺收款");
                                                MobclickAgent.onEvent(mContext, "ChooseStores", map);
                                            }
                                            if (TextUtils.isEmpty(tip)) {//不需要弹提示
                                                //如果有多个商户号 ，选择一个商户号
                                                showMccChoice();
                                            } else {
                                                dialog = new ConfirmDialog(mContext, "提示", tip, "取消", "继续刷卡") {
                                                    @Override
                                                    public void rightBtDo() {
                                                        //选择商户号
                                                        showMccChoice();
                                                    }

                                                    @Override
                                                    public void leftBtDo() {
                                                        CloudFlashActivity.dialog.dismiss();
                                                    }
                                                };
                                                dialog.show();
                                            }
                                        }
                                    }
                                });
                                // Only set when a card is present; without a card cardSeq keeps
                                // its earlier value.
                                cardSeq = bankCard.getCardSeq();
                            } else {
                                //添加卡
                                goPayButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog = new ConfirmDialog(mContext, "提示", "请先添加取现储蓄卡", "取消", "去绑卡") {
                                            @Override
                                            public void rightBtDo() {
                                                // Opens the bind-card screen with start_page 2;
                                                // coming back triggers onResume and a fresh init.
                                                startActivity(new Intent(CloudFlashActivity.this.mContext, StoreBankCardNewActivitySecond.class).putExtra("start_page", 2));
                                            }

                                            @Override
                                            public void leftBtDo() {
                                                CloudFlashActivity.dialog.dismiss();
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

    /**
     * Three cases: a null or empty list orders with an empty merchant id, a single entry is chosen
     * without a popup, and two or more entries open a popup of buttons that each call selectMcc.
     */
    private void showMccChoice() {
        if (mccList != null && mccList.size() > 0) {
            List<PartButton> list = new ArrayList<>();
            if (mccList.size() == 1) {
                selectMcc(mccList.get(0));
                return;
            }
            for (final InPacketquickReceiveInitBody.MccListBean mccBean : mccList) {
                list.add(new PartButton(mccBean.getMccName(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectMcc(mccBean);
                    }
                }));
            }
            mccPopup = new DownChoicePopup(this, list, null, null, false);
            mccPopup.setAnimationStyle(R.anim.popup_up_in);
            // The popup is anchored to the bottom-left of the window's decor view.
            mccPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, mccPopup.getWidth());
        } else {
            //直接调用下单接口
            requestQuickReceiveSub("");
        }
    }

    private void selectMcc(InPacketquickReceiveInitBody.MccListBean bean) {
        mccId = bean.getMccId();
        // mccPopup is null when the single-entry path is taken, and it is kept from any earlier
        // popup, so dismissal is guarded.
        if (mccPopup != null) {
            mccPopup.dismiss();
        }
        //选择商户号之后需要调用下单
        requestQuickReceiveSub(mccId);
    }

    /**
     * 绑定费率列表
     */
    private void bindFeeList() {
        // Only the first pay type's rates are listed; the list is rebuilt on every init response,
        // so previous rows and selection are dropped.
        transRateList = payTypeList.get(0).getTransRateList();
        feeBeans.clear();
        // Resetting here lets the tap handler treat row 0 as the default selection again.
        selectedIndex = -1;
        if (transRateList != null && transRateList.size() > 0) {
            for (int i = 0; i < transRateList.size(); i++) {
                QuickReceiveFeeBean quickReceiveFeeBean = new QuickReceiveFeeBean();
                quickReceiveFeeBean.setFeeDes(transRateList.get(i).getFeeDesc());
                if (i == 0) {
                    //默认选中第一个
                    quickReceiveFeeBean.setSelect(true);
                } else {
                    quickReceiveFeeBean.setSelect(false);
                }
                feeBeans.add(quickReceiveFeeBean);
            }
        }
        feeAdapter = new QuickFeeAdapter(this, feeBeans);
        feeListView.setAdapter(feeAdapter);
        // Defaults before the checks below: row 0 checked, arrow hidden, chooser not clickable,
        // pay button enabled with a grey line.
        feeListView.setItemChecked(0, true);//初始默认选中第一行
        downArrow.setVisibility(View.GONE);
        modelChooseLayout.setClickable(false);
        goPayButton.setEnabled(true);
        buttonLine.setBackgroundResource(R.color.login_register_background_grey);
        if (transRateList != null && transRateList.size() > 0) {
            chooseText.setText(transRateList.get(0).getFeeDesc());
            feeType = transRateList.get(0).getFeeType();//取费率类型传给服务器
            maxAmount = transRateList.get(0).getMaxTransAmount();
            minAmount = transRateList.get(0).getMinTransAmount();
            //存在lockFlag为0的费率时禁用支付按钮
            for (int i = 0; i < transRateList.size(); i++) {
                String lockFlag = transRateList.get(i).getLockFlag();
                if (!TextUtils.isEmpty(lockFlag) && lockFlag.equals("0")) {
                    feeListView.setItemChecked(i, false);
                    goPayButton.setEnabled(false);
                    buttonLine.setBackgroundResource(R.color.deepgray);
                }
            }
            // The down arrow and the popup chooser are offered only when there is more than one
            // rate to pick.
            if (transRateList.size() > 1) {
                downArrow.setVisibility(View.VISIBLE);
                modelChooseLayout.setClickable(true);
            }
        } else {
            // With no rates, feeType keeps its earlier value and the limits keep the init response
            // values.
            chooseText.setText("");
        }
    }

    /**
     * 费率选择的弹窗
     *
     * @param view
     */
    private void showFeeSelectPopup(View view, final List<InPacketquickReceiveInitBody.PayTypeListBean.TransRateListBean> params) {
        // Builds and shows a full-width popup listing the given rates below the anchor view,
        // dimming the window until it is dismissed.
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_transgetmoney_select_popwindow, null);
        ListView lv_account = (ListView) contentView.findViewById(R.id.lv_select);
        PayTypeRateAdapter myAdapter = new PayTypeRateAdapter(this, params);
        lv_account.setAdapter(myAdapter);
        lv_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Updates the same fields as the list tap, plus the chooser text, but leaves
                // feeBeans and selectedIndex unchanged.
                feeType = params.get(position).getFeeType();//取费率类型传给服务器
                maxAmount = params.get(position).getMaxTransAmount();
                minAmount = params.get(position).getMinTransAmount();
                chooseText.setText(params.get(position).getFeeDesc());
                popupWindow.dismiss();
            }
        });

        myAdapter.notifyDataSetChanged();//刷新列表数据
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        // Popup width is the screen width in pixels; its height wraps its content.
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        // A background drawable together with outside touch lets a tap outside the popup dismiss
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        WindowManager.LayoutParams params1 = getWindow().getAttributes();
        // The window is dimmed to 0.7 alpha while the popup is open; the dismiss listener below
        // restores 1.
        params1.alpha = 0.7f;
        getWindow().setAttributes(params1);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        //显示PopupWindow
        popupWindow.showAsDropDown(view);
    }

    /**
     * 验证输入的金额
     */
    private boolean validateAmount() {
        // 输入校验
        if (TextUtils.isEmpty(amountInput.getAmount())) {
            // Checks run in order: empty input, missing limits, zero, min/max range, then
            // remaining user limit; the first failure shows its message and returns false.
            CommonUtils.showToast("金额不能为空");
            return false;
        }
        // The limits are null until an init response succeeds, so tapping pay before that reports
        // the feature as unavailable.
        if (minAmount == null || maxAmount == null || userLimit == null) {
            showDialogTip(titleName + "功能暂不可用");
            return false;
        }
        // The input is in yuan while the limits are in fen, hence each limit is divided by 100.
        // Example: min "1000", max "5000000", userLimit "2000000" give 10 to 50000 with 20000
        // left; an input of 25000 passes the range but fails the limit.
        BigDecimal payAmount = new BigDecimal(amountInput.getAmount());
        BigDecimal minAmount_bd = new BigDecimal(minAmount);
        BigDecimal maxAmount_bd = new BigDecimal(maxAmount);
        BigDecimal userLimit_bd = new BigDecimal(userLimit);
        // Zero is tested before the range so it gets its own message even when the minimum is 0.
        if (payAmount.compareTo(new BigDecimal(0)) == 0) {
            CommonUtils.showToast("金额不能为0");
            return false;
        } else if (payAmount.compareTo(minAmount_bd.divide(new BigDecimal("100"))) >= 0
                && payAmount.compareTo(maxAmount_bd.divide(new BigDecimal("100"))) <= 0) {
            //输入金额在限定范围内，判断输入的金额是否小于剩余可用额度
        } else {
            showDialogTip("请输入"
                    + minAmount_bd.divide(new BigDecimal("100"))
                    + "~"
                    + maxAmount_bd.divide(new BigDecimal("100"))
                    + "之间的金额");
            return false;
        }

        // Only an amount above the remaining limit fails; an amount equal to it passes.
        if (payAmount.compareTo(userLimit_bd.divide(new BigDecimal("100"))) > 0) {
            CommonUtils.showToast("剩余额度不足");
            return false;
        }
        return true;
    }

    /**
     * 下单
     */
    private void requestQuickReceiveSub(final String mccid) {
        // Places the order with the current amount, card, transaction type, fee type and the given
        // merchant id, then starts the cashier request with the returned order number.
        showProgress(null);
        // The amount is read again at order time from the keypad.
        amount = amountInput.getAmount();
        // The string to encrypt concatenates login id, card sequence, converted amount and
        // transaction type, using the same values that are placed in the request entity below.
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(
                ServiceLocator.getConfig().getDataProvider().getLoginID()
                        + cardSeq
                        + MoneyUtil.toRequest(amount).toString()
                        + transType, PinManager.getDefaultCheck());
        final OutPacketquickReceiveSubEntity mEntity = new OutPacketquickReceiveSubEntity();
        mEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        mEntity.setWithDrawCardSeq(cardSeq);
        mEntity.setTransAmount(MoneyUtil.toRequest(amount).toString());
        mEntity.setTransType(transType);
        mEntity.setFeeType(feeType);
        // mccid is "" when the init response carried no merchant list.
        mEntity.setMccId(mccid);
        // This request carries the encryption result, while the init and cashier requests use an
        // empty Requestsecurity.
        Requestsecurity mRequestsecurity = new Requestsecurity(encryptResult);
        String mPostString = PostRequest.getPostString(
                mEntity.getFunctionName(), mRequestsecurity, mEntity);
        startDoHttp(1, Contant.MODULE_USER,
                mPostString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test",
                                "quickReceiveSubResponse:" + response);
                        InPacketquickReceiveSubEntity inPacketEntity = (InPacketquickReceiveSubEntity) getInPacketEntity(
                                mEntity.getFunctionName(), response.toString());
                        if (praseResult(inPacketEntity)) {
                            InPacketquickReceiveSubBody responsebody = inPacketEntity.getResponsebody();
                            // With a null body nothing further happens; the progress dialog is
                            // already dismissed.
                            if (responsebody != null) {
                                final String orderNo = responsebody.getOrderNo();
                                // The cashier request is started through runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestCashier5(orderNo);
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Static; holds the latest cashier response used to start the payment screen.
     */
    private static InPacketcashierBody cashierBody;

    /**
     * 收银台
     */
    private void requestCashier5(String orderNo) {
        // Fetches the bill for an order and, when POS models are registered, opens
        // MposPayNewActivity with the bill number, transaction type, selected rate's fee type, pay
        // amount, fid, title and merchant id.
        showProgress(null);
        final OutPacketcashierEntity outPacketcashierEntity = new OutPacketcashierEntity();
        outPacketcashierEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacketcashierEntity.setOrderNo(orderNo);
        Requestsecurity requestsecurity = new Requestsecurity();
        String requestPostString = PostRequest.getPostString(
                outPacketcashierEntity.getFunctionName(), requestsecurity,
                outPacketcashierEntity);
        startDoHttp(1, Contant.MODULE_USER, requestPostString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test", "cashierResponse:" + response);
                        InPacketcashierEntity inPacketEntity = (InPacketcashierEntity) getInPacketEntity(outPacketcashierEntity.getFunctionName(), response.toString());
                        if (praseResult(inPacketEntity)) {
                            cashierBody = inPacketEntity.getResponsebody();
                            // The first rate of the cashier response is taken as the selected
                            // rate, and the response's merchant id replaces the one chosen in
                            // showMccChoice.
                            selectedTransRate = cashierBody.getTransRateList().get(0);
                            mccId = cashierBody.getMccId();
                            // With no registered POS models a tip dialog is shown instead of
                            // opening the payment screen.
                            if (PosModelRegistry.allModels.size() <= 0) {
                                showDialogTip(getString(R.string.module_store_bank_no_devices_pay));
                            } else {
                                startMposPay(cashierBody, selectedTransRate, mccId);
                            }
                        }
                    }
                });
    }

    /**
     * 跳转到mpos页面支付
     */
    private void startMposPay(InPacketcashierBody cashierBody, TransRateList selectedTransRate, String mccId) {
        /**
         * 进入刷卡页面
         */
        startActivity(new Intent(mContext, MposPayNewActivity.class)
                .putExtra("pay_type", new CheckoutOption(2, getString(R.string.module_store_realnamme_pay_by_card_title)))
                .putExtra("bill_number", cashierBody.getBillNo())
                .putExtra("trans_type", cashierBody.getTransType())
                .putExtra("fee_type", selectedTransRate.getFeeType())
                .putExtra("PAY_SCENE", "")
                .putExtra("amount_money", cashierBody.payAmount)
                .putExtra("swipe_from_where", 6)
                .putExtra("fid", fid)
                .putExtra("fname", titleName)
                .putExtra("swipe_mccid", mccId)
                .putExtra("swipe_cloud", "1")
        );
    }

}
