/*
 * Runs a quick-collection card payment screen, from loading limits and fee rates through to
 * launching the card-swipe checkout. Each resume calls requestInit. Its response fills the limit,
 * card, transaction-type, tip, pay-type, MCC and promotion fields, builds the fee-rate list
 * through bindFeeRates and attaches the pay button's click handler. A pay tap runs checkAmount,
 * may show a promotion, force or tip dialog, and settles an MCC through chooseMccAndPay or
 * selectMcc. It then posts the submit request, passes the returned order number to the cashier
 * request, and finally starts the swipe activity with the cashier data. The fields are the shared
 * state: the init response and the fee-row or popup choices set them, and the validation and
 * submit steps read them later.
 */
package com.gallatix.bank.module.quickcollection;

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
import android.widget.AdapterView.OnItemClickListener;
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
import com.gallatix.bank.entity.transcode.ejyhcashier.InPacketcashierBody;
import com.gallatix.bank.entity.transcode.ejyhcashier.InPacketcashierEntity;
import com.gallatix.bank.entity.transcode.ejyhcashier.OutPacketcashierEntity;
import com.gallatix.bank.entity.transcode.ejyhcashier.TransRateList;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.BankCardEntity;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.InPacketquickReceiveInitBody;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.InPacketquickReceiveInitBody.MccListBean;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.InPacketquickReceiveInitBody.PayTypeListBean;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.InPacketquickReceiveInitBody.PayTypeListBean.TransRateListBean;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.InPacketquickReceiveInitBody.Vip;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.InPacketquickReceiveInitEntity;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.OutPacketquickReceiveInitEntity;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.QuickReceiveFeeBean;
import com.gallatix.bank.entity.transcode.ejyhquickreceivesub.InPacketquickReceiveSubBody;
import com.gallatix.bank.entity.transcode.ejyhquickreceivesub.InPacketquickReceiveSubEntity;
import com.gallatix.bank.entity.transcode.ejyhquickreceivesub.OutPacketquickReceiveSubEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.pay.PayTypeRateAdapter;
import com.gallatix.bank.module.paycheckout.MposPayNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutOption;
import com.gallatix.bank.module.store.StoreBankCardNewActivitySecond;
import com.gallatix.bank.module.store.keypad.PayChannelKeypad;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.SpUtils;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.utils.mpos.PosModelRegistry;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.gallatix.bank.widget.dialog.VipConfirmDialog;
import com.gallatix.bank.widget.entity.PartButton;
import com.gallatix.bank.widget.view.DownChoicePopup;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity for the collection flow; it is its own click listener only for the fee-mode chooser
 * layout, while the pay button and list rows get anonymous listeners.
 */
public class QuickCollectionActivity extends TitleBarActivity implements OnClickListener {

    private String fid;
    private String fname;
    /**
     * Starts empty and is replaced by the card's sequence only when the init response carries a
     * bank card; the submit packet and its signed string both include it.
     */
    private String cardSeq = "";
    private String jsJumpIn;
    private ListView feeListView;
    private List<QuickReceiveFeeBean> feeList;
    private List<Integer> selectedIndexes = new ArrayList<>();
    /**
     * Index of the last fee row the user tapped, or -1 before any tap; the row listener uses it to
     * clear the previously selected row.
     */
    public int selectedPosition = -1;
    /**
     * Set from the promotion dialog's checkbox; once true the promotion dialog is skipped on later
     * taps and the submit packet carries a not-remind flag of "1".
     */
    private boolean notRemind = false;
    private LinearLayout contentLayout;
    /**
     * Keypad whose amount string is read by checkAmount, by the VIP minimum comparison and by the
     * submit request.
     */
    private PayChannelKeypad amountInput;
    /**
     * Snapshot of the keypad amount taken when the submit request is built.
     */
    private String amount;
    private LinearLayout modelChooseLayout;
    private TextView chooseText;
    private ImageView arrowImage;
    private PopupWindow popupWindow;
    private TextView amountText;
    private ImageView payButton;
    private TextView buttonLine;

    /**
     * Remaining user quota as a string; checkAmount divides it by 100 before comparing, so "20000"
     * allows at most 200 entered.
     */
    private String userLimit;
    private String clearingFeeRate;
    /**
     * Per-rate limits, first taken from the init response and then overwritten by whichever fee
     * rate is current; both are divided by 100 before use.
     */
    private String maxTransAmount;
    private String minTransAmount;
    /**
     * MCC chosen through selectMcc, later overwritten by the cashier response before it is passed
     * to the swipe screen.
     */
    private String mccId;
    private BankCardEntity bankCard;
    private String transType;
    private String tip;
    /**
     * Fee type of the current rate; set by bindFeeRates, a list-row tap or the popup, and sent in
     * the submit packet.
     */
    private String feeType;
    private DownChoicePopup mccPopup;
    private List<PayTypeListBean> payTypeList;
    /**
     * Rates of the first pay type only; feeList holds one row per entry in the same order, so list
     * positions index both lists.
     */
    private List<TransRateListBean> transRateList;
    /**
     * MCC options from the init response; declining the promotion replaces it with a filtered copy
     * until the next init reloads it.
     */
    private List<MccListBean> mccList;
    private QuickFeeAdapter feeAdapter;
    private VipConfirmDialog promoDialog;
    private ConfirmDialog forceDialog;
    /**
     * Sign of entered amount versus the VIP minimum (negative means below), computed on each pay
     * tap and read later by the dialog buttons.
     */
    private int amountCompare;

    /**
     * Latest cashier response and its first rate; as static fields they are shared by every
     * instance of this activity.
     */
    private static InPacketcashierBody cashierBody;
    static TransRateList transRate;

    private Vip vip;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(fname);
        setupHelpButton();
    }

    @Override
    protected void installViews() {
        // The content area and title bar are hidden here and are shown only after the init
        // response passes praseResult.
        setContentView(R.layout.module_quick_get_and_yinpu_activity);
        contentLayout = (LinearLayout) findViewById(R.id.ll_all_view);
        contentLayout.setVisibility(View.INVISIBLE);
        mTitleBar.setVisibility(View.GONE);
        if (getIntent() != null) {
            // fid identifies the function in both the init request and the swipe-screen extras,
            // and fname becomes the title and part of the unavailable message.
            fid = getIntent().getStringExtra("fid");
            fname = getIntent().getStringExtra("fname");
            jsJumpIn = getIntent().getStringExtra("JS_JUMP_IN");
        }
        feeListView = (ListView) findViewById(R.id.lv_fee);
        feeList = new ArrayList<>();
        amountInput = new PayChannelKeypad(mContext, "02", getResources().getColor(R.color.wuka_white));
        modelChooseLayout = (LinearLayout) findViewById(R.id.ll_model_choose);
        modelChooseLayout.setOnClickListener(this);
        chooseText = (TextView) findViewById(R.id.tv_choose);
        arrowImage = (ImageView) findViewById(R.id.iv_down);
        amountText = (TextView) findViewById(R.id.et_trade_amount);
        payButton = (ImageView) findViewById(R.id.iv_go_pay);
        buttonLine = (TextView) findViewById(R.id.tv_button_line);
        // Resets the promotion marker to "false" on each setup; it becomes "true" only when the
        // user proceeds through a VIP dialog's promotion path.
        SpUtils.saveString(mContext, "IS_UP_VIP", "false");
    }

    @Override
    protected void registerEvents() {
        // Single-choice behaviour for fee rows: clear row 0 and the previous row, record the
        // tapped row's fee type and limits, then mark it selected.
        feeListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // bindFeeRates preselects row 0 while selectedPosition is still -1, so row 0 must
                // be cleared separately. Example: tapping row 2 first clears row 0, skips the
                // previous-row step and stores 2; tapping row 1 next then clears row 2.
                if (position != 0) {
                    feeList.get(0).setSelect(false);
                }
                if (selectedPosition != -1 && selectedPosition != position) {
                    feeList.get(selectedPosition).setSelect(false);
                }
                selectedPosition = position;
                feeType = transRateList.get(position).getFeeType();
                maxTransAmount = transRateList.get(position).getMaxTransAmount();
                minTransAmount = transRateList.get(position).getMinTransAmount();
                // A lock flag of "1" checks the row, "0" unchecks it, and any other or empty value
                // leaves its checked state alone.
                String lockFlag = transRateList.get(position).getLockFlag();
                if (!TextUtils.isEmpty(lockFlag)) {
                    if (lockFlag.equals("1")) {
                        feeListView.setItemChecked(position, true);
                    } else if (lockFlag.equals("0")) {
                        feeListView.setItemChecked(position, false);
                    }
                }
                // Sets the select flag on the tapped item and refreshes the adapter only when the
                // flag actually changed.
                QuickReceiveFeeBean bean = (QuickReceiveFeeBean) parent.getItemAtPosition(position);
                if (!bean.isSelect()) {
                    bean.setSelect(true);
                    feeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Init runs on every resume, so returning from the bind-card screen reloads the card,
        // limits and rates.
        super.onResume();
        // isShowHelpInfo is false while this screen is in the foreground and set back to true in
        // onStop and onDestroy.
        isShowHelpInfo = false;
        requestInit();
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
                showFeeTypePopup(v, transRateList);
                break;
            default:
                break;
        }
    }

    /**
     * Adds a help button when help info exists for this activity class; otherwise the third
     * title-bar button is hidden.
     */
    private void setupHelpButton() {
        final HelpInfoEntity helpInfo = BusinessHelpInfoManager
                .getHelpInfo(QuickCollectionActivity.class);
        if (helpInfo != null) {
            mTitleBar.setRightBtn("帮助",
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showHelpDialog(getResources().getString(
                                    R.string.app_help), helpInfo.getInfo());
                        }
                    });
        } else {
            mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        }
    }

    /**
     * Requests the screen's init data; nothing is shown until the response is parsed, and a failed
     * parse leaves the content hidden.
     */
    private void requestInit() {
        showProgress(null);
        final OutPacketquickReceiveInitEntity requestEntity = new OutPacketquickReceiveInitEntity();
        requestEntity.setLoginID(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());
        requestEntity.setFid(fid);
        // The JS entry marker is sent only when the intent supplied a non-empty value.
        if (!TextUtils.isEmpty(jsJumpIn)) {
            requestEntity.setJsJumpIn(jsJumpIn);
        }
        // Plain security header here, whereas the submit request builds one from an encryption
        // result.
        Requestsecurity reqs = new Requestsecurity();
        String postStr = PostRequest.getPostString(
                requestEntity.getFunctionName(), reqs, requestEntity);
        startDoHttp(1, Contant.MODULE_USER, postStr, new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        String result = (String) response;
                        dismissDialog();
                        LogFactory.d("test", "quickReceiveInitResponse:" + result);
                        InPacketquickReceiveInitEntity inPacketEntity = (InPacketquickReceiveInitEntity) getInPacketEntity(requestEntity.getFunctionName(), result.toString());
                        // praseResult gates all state changes, so on failure the old listeners and
                        // fields stay as they were.
                        if (praseResult(inPacketEntity)) {
                            contentLayout.setVisibility(View.VISIBLE);
                            mTitleBar.setVisibility(View.VISIBLE);
                            InPacketquickReceiveInitBody responsebody = inPacketEntity.getResponsebody();
                            userLimit = responsebody.getUserLimit();
                            clearingFeeRate = responsebody.getClearingFeeRate();
                            maxTransAmount = responsebody.getMaxTransAmount();
                            minTransAmount = responsebody.getMinTransAmount();
                            bankCard = responsebody.getBankCard();
                            transType = responsebody.getTransType();
                            tip = responsebody.getTip();
                            payTypeList = responsebody.getPayTypeList();
                            mccList = responsebody.getMccList();
                            vip = responsebody.getVip();
                            // Must follow the payTypeList assignment, because bindFeeRates reads
                            // its first entry and overrides the init limits with the first rate's
                            // limits.
                            bindFeeRates();
                            // The pay handler is reattached on every init, so it reflects whether
                            // a withdrawal card currently exists.
                            if (bankCard != null) {
                                payButton.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Any failed validation stops here; checkAmount has
                                        // already shown the reason to the user.
                                        if (checkAmount()) {
                                            if (UmengOemUtil.isAddUmeng()) {
                                                HashMap<String, String> map = new HashMap<String, String>();
                                                map.put("storeType", "秒刷");
                                                MobclickAgent.onEvent(mContext, "ChooseStores", map);
                                            }
                                            // A VIP offer counts only when it has a non-empty
                                            // message; otherwise the plain tip path runs.
                                            if (vip != null && !TextUtils.isEmpty(vip.getMessage())) {
                                                // The comparison is computed once per tap, before
                                                // any dialog opens, and the dialog buttons reuse it.
                                                BigDecimal amount = new BigDecimal(amountInput.getAmount());
                                                BigDecimal minTransAmount = new BigDecimal(vip.getMinTransAmount());
                                                amountCompare = amount.compareTo(minTransAmount);
                                                // A force flag of "1" gives only cancel or the
                                                // promotion path; there is no route to the regular
                                                // MCC choice from this dialog.
                                                if (TextUtils.equals(vip.getIsForce(), "1")) {
                                                    forceDialog = new ConfirmDialog(mContext, vip.getTitle(), vip.getMessage(), "取消", "继续刷卡") {
                                                        @Override
                                                        public void leftBtDo() {
                                                            forceDialog.dismiss();
                                                        }
                                                        @Override
                                                        public void rightBtDo() {
                                                            // When the amount is below the VIP minimum, the
                                                            // toast appears and the dialog stays open without
                                                            // submitting.
                                                            if (amountCompare < 0) {
                                                                CommonUtils.showToast("金额必须大于" + vip.getMinTransAmount());
                                                                return;
                                                            }
                                                            forceDialog.dismiss();
                                                            // Marks the promotion as taken before submitting
                                                            // with the VIP's own MCC, bypassing the MCC chooser.
                                                            SpUtils.saveString(QuickCollectionActivity.this.mContext, "IS_UP_VIP", "true");
                                                            requestQuickReceiveSub(vip.getShowMcc());
                                                        }
                                                    };
                                                    forceDialog.show();
                                                } else {
                                                    // Without force, the offer is shown until the user
                                                    // ticks its checkbox; after that, taps go straight
                                                    // to the MCC choice.
                                                    if (!notRemind) {
                                                        promoDialog = new VipConfirmDialog(mContext, vip.getTitle(), vip.getMessage(), "取消", "参加优惠活动") {
                                                            @Override
                                                            public void onOkClick() {
                                                                promoDialog.dismiss();
                                                                notRemind = promoDialog.isVipChecked();
                                                                SpUtils.saveString(QuickCollectionActivity.this.mContext, "IS_UP_VIP", "false");
                                                                // Builds a new list without the promoted MCC.
                                                                // Example: options A, B, C with promoted MCC B leave
                                                                // A and C. Because mccList is reassigned, B stays
                                                                // out until the next init.
                                                                List<MccListBean> mccs = new ArrayList<MccListBean>();
                                                                for (MccListBean bean : mccList) {
                                                                    if (!TextUtils.equals(bean.getMccId(), vip.getShowMcc())) {
                                                                        mccs.add(bean);
                                                                    }
                                                                }
                                                                mccList = mccs;
                                                                chooseMccAndPay();
                                                            }
                                                            @Override
                                                            public void onCancelClick() {
                                                                // This button takes the promotion path and uses the
                                                                // same minimum-amount guard as the forced dialog.
                                                                if (amountCompare < 0) {
                                                                    CommonUtils.showToast("金额必须大于" + vip.getMinTransAmount());
                                                                    return;
                                                                }
                                                                promoDialog.dismiss();
                                                                notRemind = promoDialog.isVipChecked();
                                                                SpUtils.saveString(QuickCollectionActivity.this.mContext, "IS_UP_VIP", "true");
                                                                requestQuickReceiveSub(vip.getShowMcc());
                                                            }
                                                        };
                                                        promoDialog.show();
                                                    } else {
                                                        chooseMccAndPay();
                                                    }
                                                }
                                            } else {
                                                // With no VIP offer, a non-empty tip must be
                                                // confirmed before the MCC choice; an empty tip goes
                                                // straight on.
                                                if (TextUtils.isEmpty(tip)) {
                                                    chooseMccAndPay();
                                                } else {
                                                    dialog = new ConfirmDialog(mContext, "提示", tip, "取消", "继续刷卡") {
                                                        @Override
                                                        public void rightBtDo() {
                                                            chooseMccAndPay();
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
                                    }
                                });
                                // Stored for the submit request; on the no-card branch cardSeq
                                // keeps its previous value.
                                cardSeq = bankCard.getCardSeq();
                            } else {
                                payButton.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Without a card, every pay tap offers only the bind-card
                                        // screen, opened with a start_page extra of 2.
                                        dialog = new ConfirmDialog(mContext, "提示", "请先添加取现储蓄卡", "取消", "去绑卡") {
                                            @Override
                                            public void rightBtDo() {
                                                startActivity(new Intent(QuickCollectionActivity.this.mContext, StoreBankCardNewActivitySecond.class).putExtra("start_page", 2));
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

    /**
     * Settles the MCC: an empty or null list submits an empty MCC, a single entry is used
     * directly, and two or more open a bottom popup with one button per MCC name.
     */
    private void chooseMccAndPay() {
        if (mccList != null && mccList.size() > 0) {
            List<PartButton> btnList = new ArrayList<PartButton>();
            if (mccList.size() == 1) {
                selectMcc(mccList.get(0));
            } else {
                for (final MccListBean bean : mccList) {
                    btnList.add(new PartButton(bean.getMccName(), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectMcc(bean);
                        }
                    }));
                }
                mccPopup = new DownChoicePopup(this, btnList, null, null, false);
                mccPopup.setAnimationStyle(R.anim.popup_up_in);
                mccPopup.showAtLocation(this.getWindow().getDecorView(), Gravity.LEFT | Gravity.BOTTOM, 0, mccPopup.getWidth());
            }
        } else {
            requestQuickReceiveSub("");
        }
    }

    /**
     * Stores the choice, closes the popup if one was ever created, then submits with this MCC.
     */
    private void selectMcc(MccListBean bean) {
        mccId = bean.getMccId();
        if (mccPopup != null) {
            mccPopup.dismiss();
        }
        requestQuickReceiveSub(mccId);
    }

    /**
     * Rebuilds the fee list from the first pay type's rates; it needs payTypeList to hold at least
     * one entry.
     */
    private void bindFeeRates() {
        transRateList = payTypeList.get(0).getTransRateList();
        // Cleared first so repeated resumes do not append duplicate rows.
        feeList.clear();
        if (transRateList != null && transRateList.size() > 0) {
            for (int i = 0; i < transRateList.size(); i++) {
                QuickReceiveFeeBean bean = new QuickReceiveFeeBean();
                bean.setFeeDes(transRateList.get(i).getFeeDesc());
                // Row 0 starts selected, which matches the default fee type and limits taken from
                // rate 0 below.
                if (i == 0) {
                    bean.setSelect(true);
                } else {
                    bean.setSelect(false);
                }
                feeList.add(bean);
            }
        }
        feeAdapter = new QuickFeeAdapter(this, feeList);
        feeListView.setAdapter(feeAdapter);
        // Defaults: row 0 is checked, the arrow is hidden and the chooser is disabled; only more
        // than one rate re-enables them.
        feeListView.setItemChecked(0, true);
        arrowImage.setVisibility(View.GONE);
        modelChooseLayout.setClickable(false);
        if (transRateList != null && transRateList.size() > 0) {
            chooseText.setText(transRateList.get(0).getFeeDesc());
            // These replace the limits from the init response, so the first rate's bounds apply
            // until the user picks another rate.
            feeType = transRateList.get(0).getFeeType();
            maxTransAmount = transRateList.get(0).getMaxTransAmount();
            minTransAmount = transRateList.get(0).getMinTransAmount();
            // A rate with lock flag "0" is unchecked, row 0 included, even though its select flag
            // may still be true.
            for (int i = 0; i < transRateList.size(); i++) {
                String lockFlag = transRateList.get(i).getLockFlag();
                if (!TextUtils.isEmpty(lockFlag) && lockFlag.equals("0")) {
                    feeListView.setItemChecked(i, false);
                }
            }
            if (transRateList.size() > 1) {
                arrowImage.setVisibility(View.VISIBLE);
                modelChooseLayout.setClickable(true);
            }
        } else {
            chooseText.setText("");
        }
    }

    /**
     * Shows a full-width drop-down of rates; picking one updates fee type, limits and the label
     * but leaves the list rows' selection unchanged.
     */
    private void showFeeTypePopup(View v, final List<TransRateListBean> transRates) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.activity_transgetmoney_select_popwindow, null);
        ListView listView = (ListView) popupView.findViewById(R.id.lv_select);
        PayTypeRateAdapter adapter = new PayTypeRateAdapter(this, transRates);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                feeType = transRates.get(position).getFeeType();
                maxTransAmount = transRates.get(position).getMaxTransAmount();
                minTransAmount = transRates.get(position).getMinTransAmount();
                chooseText.setText(transRates.get(position).getFeeDesc());
                popupWindow.dismiss();
            }
        });
        adapter.notifyDataSetChanged();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        popupWindow = new PopupWindow(popupView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable with outside-touchable lets a tap outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // The window is dimmed to 0.7 while the popup is open; the dismiss listener restores 1.0
        // whichever way the popup closes.
        params.alpha = 0.7f;
        this.getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = QuickCollectionActivity.this.getWindow().getAttributes();
                params.alpha = 1f;
                QuickCollectionActivity.this.getWindow().setAttributes(params);
            }
        });
        popupWindow.showAsDropDown(v);
    }

    /**
     * Validates the keypad amount in this order: non-empty, limits present, non-zero, inside the
     * rate range, within remaining quota; each failure shows a toast or dialog and returns false.
     */
    private boolean checkAmount() {
        if (TextUtils.isEmpty(amountInput.getAmount())) {
            CommonUtils.showToast("金额不能为空");
            return false;
        } else if (minTransAmount == null || maxTransAmount == null || userLimit == null) {
            // If any limit is missing, the function is reported unavailable, using fname in the
            // message.
            showDialogTip(fname + "功能暂不可用");
            return false;
        } else {
            // All limit strings are parsed as BigDecimal; dividing by 100 always ends exactly, so
            // no rounding mode is needed.
            BigDecimal amount = new BigDecimal(amountInput.getAmount());
            BigDecimal minTransAmountBi = new BigDecimal(minTransAmount);
            BigDecimal maxTransAmountBi = new BigDecimal(maxTransAmount);
            BigDecimal userLimitBi = new BigDecimal(userLimit);
            // compareTo treats "0", "0.0" and "0.00" alike as zero.
            if (amount.compareTo(new BigDecimal(0)) == 0) {
                CommonUtils.showToast("金额不能为0");
                return false;
            } else if (amount.compareTo(minTransAmountBi.divide(new BigDecimal("100"))) >= 0 && amount.compareTo(maxTransAmountBi.divide(new BigDecimal("100"))) <= 0) {
                // limits are divided by 100 before comparing with the entered amount
                if (amount.compareTo(userLimitBi.divide(new BigDecimal("100"))) > 0) {
                    CommonUtils.showToast("剩余额度不足");
                    return false;
                } else {
                    return true;
                }
            } else {
                showDialogTip("请输入" + minTransAmountBi.divide(new BigDecimal("100")) + "~" + maxTransAmountBi.divide(new BigDecimal("100")) + "之间的金额");
                return false;
            }
        }
    }

    /**
     * Posts the collection order. The login ID, card sequence, converted amount and transaction
     * type are concatenated and passed to encryptNoCard, and the same values go into the packet
     * fields.
     */
    private void requestQuickReceiveSub(String mcc) {
        showProgress(null);
        // Snapshot taken once, so the signed string and the packet use the same amount even if the
        // keypad changes later.
        amount = amountInput.getAmount();
        EncryptResult er = PinManager.getInstance().encryptNoCard(ServiceLocator.getConfig()
                .getDataProvider().getLoginID() + cardSeq + MoneyUtil.toRequest(amount).toString()
                + transType, PinManager.getDefaultCheck());
        final OutPacketquickReceiveSubEntity subEntity = new OutPacketquickReceiveSubEntity();
        subEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        subEntity.setWithDrawCardSeq(cardSeq);
        subEntity.setTransAmount(MoneyUtil.toRequest(amount).toString());
        subEntity.setTransType(transType);
        subEntity.setFeeType(feeType);
        subEntity.setMccId(mcc);
        // The not-remind field is set only when true; otherwise it is left unset.
        if (notRemind) {
            subEntity.setNotRemind("1");
        }
        Requestsecurity reqs = new Requestsecurity(er);
        String postStr = PostRequest.getPostString(subEntity.getFunctionName(), reqs, subEntity);
        startDoHttp(1, Contant.MODULE_USER, postStr, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String result = (String) response;
                dismissDialog();
                LogFactory.d("test", "quickReceiveSubResponse:" + result);
                InPacketquickReceiveSubEntity inPacketEntity = (InPacketquickReceiveSubEntity) getInPacketEntity(subEntity.getFunctionName(), result.toString());
                // Only a successful parse with a body continues; its order number goes to the
                // cashier request on the UI thread.
                if (praseResult(inPacketEntity)) {
                    InPacketquickReceiveSubBody responsebody = inPacketEntity.getResponsebody();
                    if (responsebody != null) {
                        final String orderNo = responsebody.getOrderNo();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestCashier3(orderNo);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Fetches cashier data for the order, keeps it in the static fields, takes its first rate and
     * replaces mccId with the response's MCC.
     */
    private void requestCashier3(String order) {
        showProgress(null);
        final OutPacketcashierEntity cashierEntity = new OutPacketcashierEntity();
        cashierEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        cashierEntity.setOrderNo(order);
        Requestsecurity reqs = new Requestsecurity();
        String postStr = PostRequest.getPostString(cashierEntity.getFunctionName(), reqs, cashierEntity);
        startDoHttp(1, Contant.MODULE_USER, postStr, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String result = (String) response;
                dismissDialog();
                LogFactory.d("test", "cashierResponse:" + result);
                InPacketcashierEntity inPacketEntity = (InPacketcashierEntity) getInPacketEntity(cashierEntity.getFunctionName(), result.toString());
                if (praseResult(inPacketEntity)) {
                    cashierBody = inPacketEntity.getResponsebody();
                    transRate = cashierBody.getTransRateList().get(0);
                    mccId = cashierBody.getMccId();
                    // With no registered POS models, a tip is shown instead of launching the swipe
                    // screen.
                    if (PosModelRegistry.allModels.size() <= 0) {
                        showDialogTip(getString(R.string.module_store_bank_no_devices_pay));
                    } else {
                        startMposPay(cashierBody, transRate, mccId);
                    }
                }
            }
        });
    }

    /**
     * Starts the card-swipe checkout using the bill number, transaction type and amount from the
     * cashier body, the fee type from its first rate, this screen's fid and fname, and the cashier
     * MCC.
     */
    private void startMposPay(InPacketcashierBody bean, TransRateList transRate, final String mcc) {
        startActivity(new Intent(mContext, MposPayNewActivity.class)
                .putExtra("pay_type",
                        new CheckoutOption(2, getString(R.string.module_store_realnamme_pay_by_card_title)))
                .putExtra("bill_number", bean.getBillNo())
                .putExtra("trans_type", bean.getTransType())
                .putExtra("fee_type", transRate.getFeeType())
                .putExtra("PAY_SCENE", "")
                .putExtra("amount_money", bean.payAmount)
                .putExtra("swipe_from_where", 1)
                .putExtra("fid", fid)
                .putExtra("fname", fname)
                .putExtra("swipe_mccid", mcc));
    }

}
