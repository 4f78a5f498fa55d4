/*
 * Shows one withdrawal's details from a JSON body passed in the Intent extra "withDrawNoBody".
 * installViews parses the body with Gson, finds every view and calls loadDetail, which binds only
 * when parsing produced a body. bindDetailViews fills the amounts, cards and times, then calls
 * bindProgressSteps, which turns the progress codes into StepsView labels, a colour and a
 * completed position. On failure bindProgressSteps also replaces the arrival-time title and text
 * with the failure reason, so it must run after those views are filled. The call button asks for
 * confirmation and dials the hotline from appConfig, or shows a notice when no hotline is set.
 */
package com.gallatix.bank.module.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.entity.transcode.ejyhwithdrawdetail.InPacketwithDrawDetailBody;
import com.gallatix.bank.entity.transcode.ejyhwithdrawdetail.ProgressBarList;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.utils.TimeFormatUtil;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.gallatix.bank.view.stepsview.StepsView;

import java.util.List;

/**
 * 提现明细界面
 */
public class WalletGetMoneyHisteryDetailActivity extends TitleBarActivity {

    private LinearLayout clearFeeLayout;//手续费布局
    private TextView clearFeeView;//手续费

    private TextView orderNoView;//订单号
    private TextView getTypeView;//提现类型
    private TextView payAmountView;//提现金额
    private TextView receiveAmountView;//到账金额
    private TextView getCardView;//提现到银行卡
    private TextView payCardView;//提现卡

    private TextView createTimeView;//申请时间
    private TextView receiveTimeTitleView;//到账时间标题
    private TextView receiveTimeView;//到账时间
    private TextView callButton;//联系我们按钮
    private LinearLayout payCardLayout;//提现卡布局

    private String bodyJson;
    private InPacketwithDrawDetailBody detailBody;

    private StepsView stepsView;
    private String[] stepDescs;
    private List<ProgressBarList> progressList;
    /**
     * "1" means success, "-1" failure and "0" in progress. It stays "" when the progress list is
     * null or empty, and then no steps are set.
     */
    private String progressState = "";

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("账单详情");
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
    }

    @Override
    protected void installViews() {

        setContentView(R.layout.adapter_getmoney_histery_msg_item_detail);
        Intent intent = getIntent();
        if (intent != null) {
            bodyJson = intent.getStringExtra("withDrawNoBody");
            Gson gson = new Gson();
            // Gson returns null for a null string, so a missing extra leaves detailBody null and
            // loadDetail binds nothing. Binding waits until every view below has been found.
            detailBody = gson.fromJson(bodyJson, InPacketwithDrawDetailBody.class);
        }

        stepsView = (StepsView) findViewById(R.id.sv_stepsView0);
        payAmountView = (TextView) findViewById(R.id.tv_get_money_history_detail_pay);
        orderNoView = (TextView) findViewById(R.id.tv_get_money_history_detail_dingdan);

        getTypeView = (TextView) findViewById(R.id.tv_get_money_history_detail_gettype);
        receiveAmountView = (TextView) findViewById(R.id.tv_get_money_history_detail_recmoney);

        clearFeeLayout = (LinearLayout) findViewById(R.id.ll_money_clearing_fee);
        clearFeeView = (TextView) findViewById(R.id.tv_money_clearing_fee);//手续费


        getCardView = (TextView) findViewById(R.id.tv_get_money_history_detail_getcard);
        payCardLayout = (LinearLayout) findViewById(R.id.ll_pay_card);
        payCardView = (TextView) findViewById(R.id.tv_get_money_history_detail_pay_card);
        createTimeView = (TextView) findViewById(R.id.tv_get_money_history_detail_cretime);
        receiveTimeTitleView = (TextView) findViewById(R.id.tv_get_money_history_detail_rectime_title);
        receiveTimeView = (TextView) findViewById(R.id.tv_get_money_history_detail_rectime);
        callButton = (TextView) findViewById(R.id.tv_get_money_history_detail_call);

        loadDetail();

    }

    /**
     * 加载账单详情数据
     */
    private void loadDetail() {
        if (detailBody != null) {
            bindDetailViews();
        }
    }


    @Override
    protected void registerEvents() {
        callButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The instance is checked for null and the hotline for null or empty before the
                // hotline is read again for the message and the dial URI.
                if (appConfig.getInstance() != null && !TextUtils.isEmpty(appConfig.getInstance().getCustomerServiceHotline())) {
                    //弹出确认框之后拨打电话
                    String messageString = "是否确认拨打电话" + appConfig.getInstance().getCustomerServiceHotline() + "?";
                    dialog = new ConfirmDialog(mContext, "提示", messageString, getResources().getString(R.string.cancel), "拨打") {
                        @Override
                        public void rightBtDo() {
                            // ACTION_CALL places the call directly instead of opening the dialer.
                            // Android requires the CALL_PHONE permission for this.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + appConfig.getInstance().getCustomerServiceHotline()));
                            startActivity(intent);
                        }

                        @Override
                        public void leftBtDo() {

                        }
                    };
                    dialog.show();
                } else {
                    // With no hotline, a one-button notice is shown, and its button only closes
                    // the dialog.
                    dialog = new ConfirmDialog(mContext, "提示", "暂无联系方式", "确定") {
                        @Override
                        public void rightBtDo() {
                            dialog.dismiss();
                        }

                        @Override
                        public void leftBtDo() {
                        }
                    };
                    dialog.show();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 绑定提现明细数据
     */
    private void bindDetailViews() {
        orderNoView.setText(detailBody.getBillNo());
        // Amounts arrive as strings and are formatted by MoneyUtil. The withdrawn amount gets a
        // leading ¥, and the received amount and the fee get a trailing 元.
        payAmountView.setText("¥" + MoneyUtil.showMoneyWithPoint(detailBody.getWithDrawAmount()));
        getTypeView.setText(detailBody.getTypeTitle());
        receiveAmountView.setText(MoneyUtil.showMoneyWithPoint(detailBody.getRealAmount()) + "元");

        String clearFeeStr = detailBody.getClearFee();
        // The fee row is made visible only here, so when there is no fee the row keeps the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(clearFeeStr)) {
            clearFeeLayout.setVisibility(View.VISIBLE);
            clearFeeView.setText("-" + MoneyUtil.showMoneyWithPoint(clearFeeStr) + "元");
        }
        String withDrawAccount = detailBody.getWithDrawAccount();
        String bankName = detailBody.getBankName();
        // Only the last four characters of the account are shown, taken with substring(length -
        // 4), so an account shorter than four characters makes substring throw. For example,
        // "12345678" with bank "X" and holder "Y" gives "X尾号5678(Y)".
        if (!TextUtils.isEmpty(withDrawAccount)) {//到账银行卡不为空
            if (!TextUtils.isEmpty(bankName)) {//到账银行名称不为空
                getCardView.setText(bankName + "尾号" + withDrawAccount.substring(withDrawAccount.length() - 4, withDrawAccount.length()) + "(" + detailBody.getOpenName() + ")");
            } else {
                getCardView.setText("尾号" + withDrawAccount.substring(withDrawAccount.length() - 4, withDrawAccount.length()) + "(" + detailBody.getOpenName() + ")");
            }

        }


        //提现卡
        String payoutBankName = detailBody.getPayoutBankName();
        String payoutCardNo = detailBody.getPayoutCardNo();
        // An empty payout card hides its whole row instead of leaving it blank.
        if (!TextUtils.isEmpty(payoutCardNo)) {
            if (!TextUtils.isEmpty(payoutBankName)) {//到账银行名称不为空
                // This uses the same four-character tail. With a bank name, the tail goes inside
                // parentheses; without one, there are no parentheses, for example "尾号5678".
                payCardView.setText(payoutBankName + "(尾号" + payoutCardNo.substring(payoutCardNo.length() - 4, payoutCardNo.length()) + ")");
            } else {
                payCardView.setText("尾号" + payoutCardNo.substring(payoutCardNo.length() - 4, payoutCardNo.length()));
            }
        } else {//为空
            //隐藏提现卡布局
            payCardLayout.setVisibility(View.GONE);
        }

        createTimeView.setText(TimeFormatUtil.formatTime(detailBody.getApplyTime()));
        // bindProgressSteps may replace this predicted time with the failure reason.
        receiveTimeView.setText(detailBody.getPredictTime());

        //进度布局
        progressList = detailBody.getProgressBar();
        bindProgressSteps(progressList);
    }

    /**
     * 绑定进度条
     *
     * @param progressList
     */
    private void bindProgressSteps(List<ProgressBarList> progressList) {
        if (progressList != null && progressList.size() != 0) {

            // The scan stops at the first "03" or "04", so whichever comes first sets the state,
            // and "0" remains only if neither appears. Every entry's progress must be non-null
            // because equals is called on it. For example, the codes 01, 02, 04 give "-1".
            for (int i = 0; i < progressList.size(); i++) {
                if (progressList.get(i).getProgress().equals("03")) {//提现到账成功
                    progressState = "1";
                    break;
                } else if (progressList.get(i).getProgress().equals("04")) {//提现失败
                    progressState = "-1";
                    break;
                } else {
                    progressState = "0";
                }
            }

            if (progressState.equals("1")) {
                stepDescs = new String[progressList.size()];
                int numstatus = 0;
                for (int i = 0; i < progressList.size(); i++) {
                    stepDescs[i] = progressList.get(i).getStatusDesc();
                    // There is no break here, so the last "03" sets the completed position. For
                    // example, the codes 01, 02, 03 fill the bar green up to position 2.
                    if (progressList.get(i).getProgress().equals("03")) {
                        numstatus = i;
                    }
                }
                stepsView
                        .setLabels(stepDescs)
                        .setProgressColor(getResources().getColor(R.color.greenstatue))
                        .setBarColor(getResources().getColor(R.color.login_register_background_grey))
                        .setLabelColor(Color.BLACK)
                        .setCompletedPosition(numstatus);

            } else if (progressState.equals("-1")) {
                stepDescs = new String[progressList.size()];
                int numstatus = 0;

                for (int i = 0; i < progressList.size(); i++) {
                    stepDescs[i] = progressList.get(i).getStatusDesc();

                    // Likewise, the last "04" sets the completed position, drawn in red.
                    if (progressList.get(i).getProgress().equals("04")) {
                        numstatus = i;
                    }
                }
                // The arrival-time row is reused for the reason. If the reason is empty, the title
                // still changes but the predicted time set earlier stays as the text.
                receiveTimeTitleView.setText("失败原因");

                if (!TextUtils.isEmpty(detailBody.getReason())) {
                    receiveTimeView.setText(detailBody.getReason());
                }

                stepsView
                        .setLabels(stepDescs)
                        .setProgressColor(Color.RED)
                        .setBarColor(getResources().getColor(R.color.login_register_background_grey))
                        .setLabelColor(Color.BLACK)
                        .setCompletedPosition(numstatus);

            } else if (progressState.equals("0")) {
                stepDescs = new String[progressList.size()];
                int nums = 0;
                // boo keeps only the first "02" index, so later "02" entries do not move the
                // position.
                boolean boo = true;

                for (int i = 0; i < progressList.size(); i++) {
                    stepDescs[i] = progressList.get(i).getStatusDesc();
                    if (progressList.get(i).getProgress().equals("02") && boo == true) {
                        nums = i;
                        boo = false;
                    }
                }
                // The step before the first "02" is marked complete; for example, the codes 01,
                // 02, 02 give position 0. When "02" is at index 0 or absent, position -1 is passed
                // to the view instead.
                if (nums > 0) {
                    stepsView
                            .setLabels(stepDescs)
                            .setProgressColor(getResources().getColor(R.color.lightyellow))
                            .setBarColor(getResources().getColor(R.color.login_register_background_grey))
                            .setLabelColor(Color.BLACK)
                            .setCompletedPosition(nums - 1);
                } else {
                    stepsView
                            .setLabels(stepDescs)
                            .setProgressColor(getResources().getColor(R.color.lightyellow))
                            .setBarColor(getResources().getColor(R.color.login_register_background_grey))
                            .setLabelColor(Color.BLACK)
                            .setCompletedPosition(-1);
                }
            }
        }
    }

}
