/*
 * Shows the details of one quick-collection transaction, passed in as JSON under the
 * "withDrawNoBody" intent extra. installViews parses that JSON with Gson and finds the views.
 * initStepsView binds the fields only if parsing produced a body. bindDetail fills the texts,
 * looks up the payer bank's logo, and hands the progress list to updateProgress, which turns it
 * into a step bar coloured by outcome. registerEvents wires the call button to dial the customer
 * service hotline from appConfig after a confirmation dialog.
 */
package com.gallatix.bank.module.quickcollection;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.BankListBean;
import com.gallatix.bank.entity.transcode.ejyhquicktransdetail.InPacketquickTransDetailBody;
import com.gallatix.bank.entity.transcode.ejyhquicktransdetail.ProgressBarEntity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.utils.TimeFormatUtil;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.view.stepsview.StepsView;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.gallatix.bank.widget.entity.BankListEntity;

import java.util.List;

public class QuickCollectionHisteryDetailActivity extends TitleBarActivity {
    private SimpleDraweeView bankLogoView;
    private StepsView stepsView;
    private TextView statusText, billTypeText;
    private TextView amountText, bankNameText;
    private TextView payeeCardText, createTimeText, receiveTimeTitleText;
    private TextView predictAmountText;
    private TextView receiveTimeText;
    private TextView callButton;
    private InPacketquickTransDetailBody detailBody;
    private String detailJson;
    private View billStatusView;
    private View lineView;
    private ImageView resultIconView;
    private List<ProgressBarEntity> progressList;
    /**
     * Outcome chosen by updateProgress: "1" succeeded, "-1" failed, "0" still running; the empty
     * start means no list was processed.
     */
    private String progressState = "";
    private String[] stepDescriptions;

    @Override
    protected void installViews() {
        setContentView(R.layout.adapter_quickcollection_histery_msg_item_new_detail);
        findViewById(R.id.content).setBackgroundColor(getResources().getColor(R.color.white));
        Intent intent = getIntent();
        if (intent != null) {
            detailJson = intent.getStringExtra("withDrawNoBody");
            // Gson gives null when the extra is absent, and initStepsView checks for that before
            // binding.
            detailBody = new Gson().fromJson(detailJson, InPacketquickTransDetailBody.class);
        }
        statusText = (TextView) findViewById(R.id.tv_get_money_history_detail_status);
        amountText = (TextView) findViewById(R.id.tv_get_money_history_detail_money);
        bankLogoView = (SimpleDraweeView) findViewById(R.id.img_get_money_history_detail_bank);
        bankNameText = (TextView) findViewById(R.id.tv_get_money_history_detail_bankname);
        billTypeText = (TextView) findViewById(R.id.tv_get_money_history_detail_gettype);
        predictAmountText = (TextView) findViewById(R.id.tv_get_money_history_detail_recmoney);
        payeeCardText = (TextView) findViewById(R.id.tv_get_money_history_detail_getcard);
        createTimeText = (TextView) findViewById(R.id.tv_get_money_history_detail_cretime);
        receiveTimeTitleText = (TextView) findViewById(R.id.tv_get_money_history_detail_rectime_title);
        receiveTimeText = (TextView) findViewById(R.id.tv_get_money_history_detail_rectime);
        callButton = (TextView) findViewById(R.id.tv_get_money_history_detail_call);
        billStatusView = findViewById(R.id.rl_get_money_billstatus);
        lineView = findViewById(R.id.view_get_money_line);
        resultIconView = (ImageView) findViewById(R.id.img_get_money);

        initStepsView();

    }

    @Override
    protected void registerEvents() {
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials only when appConfig exists and has a non-empty hotline. Otherwise it shows
                // a single-button dialog saying no contact is available.
                if (appConfig.getInstance() != null
                        && appConfig.getInstance().getCustomerServiceHotline() != null
                        && !appConfig.getInstance().getCustomerServiceHotline().isEmpty()) {
                    dialog = new ConfirmDialog(mContext, "提示", "是否确认拨打电话"
                            + appConfig.getInstance().getCustomerServiceHotline() + "?",
                            getResources().getString(R.string.cancel), "拨打") {
                        @Override
                        public void rightBtDo() {
                            // ACTION_CALL places the call directly instead of opening the dialer,
                            // which Android allows only when the CALL_PHONE permission is granted.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                    + appConfig.getInstance().getCustomerServiceHotline()));
                            startActivity(intent);
                        }

                        @Override
                        public void leftBtDo() {

                        }
                    };
                    dialog.show();
                } else {
                    dialog = new ConfirmDialog(mContext, "提示", "暂无联系方式", "确定") {
                        @Override
                        public void rightBtDo() {
                            // Refers to the dialog field assigned just above, so the button closes
                            // this same dialog.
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

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("账单详情");
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
    }

    private void initStepsView() {
        stepsView = (StepsView) findViewById(R.id.sv_stepsView0);
        if (detailBody != null) {
            bindDetail();
        }

    }

    /**
     * Fills every text field from detailBody and resolves the payer bank by matching its org
     * number against the bank list. If no bank matches, the empty BankListBean has no logo, so the
     * fallback image is used.
     */
    private void bindDetail() {
        statusText.setText(detailBody.getStatusDesc());
        // Amounts go through MoneyUtil and get the yuan sign appended.
        amountText.setText(MoneyUtil.showMoneyWithPoint(detailBody.getTransAmount()) + "元");
        List<BankListBean> bankList = BankListEntity.getBankList();
        BankListBean bankbean = new BankListBean();
        for (BankListBean bankListBean : bankList) {
            if (bankListBean.getOrgNo().equals(detailBody.getPayerBankOrgNo())) {
                bankbean = bankListBean;
                break;
            }
        }
        Uri uri = null;
        if (bankbean.getBankLogo() != null && !bankbean.getBankLogo().equals("")) {
            uri = Uri.parse(bankbean.getBankLogo());
            bankLogoView.setImageURI(uri);
        } else {
            String uriStr = "res://" + BankApp.getInstance().getApplicationInfo().packageName
                    + "/2131165374";
            uri = Uri.parse(uriStr);

            bankLogoView.setImageURI(uri);
        }

        bankNameText.setText(detailBody.getPayerBankName());
        billTypeText.setText(detailBody.getBillDesc());
        predictAmountText.setText(MoneyUtil.showMoneyWithPoint(detailBody.getPredictAmount())
                + "元");
        payeeCardText
                .setText(detailBody.getPayeeBankName() + "(" + detailBody.getPayeeBankCard() + ")");
        createTimeText.setText(TimeFormatUtil.formatTime(detailBody.getTransTime()));
        receiveTimeText.setText(detailBody.getPredictTime());
        progressList = detailBody.getProgressBar();
        updateProgress(progressList);
    }

    /**
     * Sets progressState from the first entry whose progress is "03" or "04", then builds one
     * label per entry and picks the completed position for the step bar. An empty or null list
     * returns at once, leaving the step bar and result icon untouched.
     */
    private void updateProgress(List<ProgressBarEntity> datalist) {
        if (datalist == null || datalist.size() == 0) {
            return;
        }

        // "03" marks success, "04" failure, anything else is still in progress
        for (ProgressBarEntity pb : datalist) {
            if (pb.getProgress().equals("03")) {
                progressState = "1";
                break;
            } else if (pb.getProgress().equals("04")) {
                progressState = "-1";
                break;
            } else {
                progressState = "0";
            }
        }

        if (progressState.equals("1")) {
            // Success uses the last index holding "03". For example, ["01","02","03"] gives labels
            // for all three entries and completed position 2, drawn in green with the success
            // icon.
            int mCurrentStepPosition = 0;
            stepDescriptions = new String[datalist.size()];

            for (int i = 0; i < datalist.size(); i++) {
                stepDescriptions[i] = datalist.get(i).getStatusDesc();

                if (datalist.get(i).getProgress().equals("03")) {
                    mCurrentStepPosition = i;
                }
            }

            resultIconView.setImageDrawable(getResources().getDrawable(R.drawable.detail_success));
            resultIconView.setVisibility(View.VISIBLE);

            stepsView.setLabels(stepDescriptions)
                    .setProgressColor(getResources().getColor(R.color.greenstatue))
                    .setBarColor(getResources().getColor(R.color.login_register_background_grey))
                    .setLabelColor(Color.BLACK).setCompletedPosition(mCurrentStepPosition);

        } else if (progressState.equals("-1")) {
            // Failure mirrors the success branch but tracks the last "04" index, draws the
            // progress in red and shows the failed icon.
            int mCurrentStepPosition = 0;
            stepDescriptions = new String[datalist.size()];

            for (int i = 0; i < datalist.size(); i++) {
                stepDescriptions[i] = datalist.get(i).getStatusDesc();

                if (datalist.get(i).getProgress().equals("04")) {
                    mCurrentStepPosition = i;
                }
            }

            resultIconView.setImageDrawable(getResources().getDrawable(R.drawable.detail_failed));
            resultIconView.setVisibility(View.VISIBLE);
            stepsView.setLabels(stepDescriptions).setProgressColor(Color.RED)
                    .setBarColor(getResources().getColor(R.color.login_register_background_grey)).setLabelColor(Color.BLACK)
                    .setCompletedPosition(mCurrentStepPosition);

        } else if (progressState.equals("0")) {
            // The position comes from the first "02" entry minus one. For example,
            // ["01","02","02"] gives 1 - 1 = 0, and a list with no "02" ends at -1. This branch
            // shows no result icon and draws the progress in light yellow.
            int mCurrentStepPosition = 0;
            stepDescriptions = new String[datalist.size()];

            boolean firstTime = true;

            for (int i = 0; i < datalist.size(); i++) {
                stepDescriptions[i] = datalist.get(i).getStatusDesc();

                if (datalist.get(i).getProgress().equals("02")) {
                    if (firstTime) {
                        firstTime = false;
                        mCurrentStepPosition = i;
                    }
                }

            }
            --mCurrentStepPosition;

            stepsView.setLabels(stepDescriptions)
                    .setProgressColor(getResources().getColor(R.color.lightyellow))
                    .setBarColor(getResources().getColor(R.color.login_register_background_grey)).setLabelColor(Color.BLACK)
                    .setCompletedPosition(mCurrentStepPosition);

        }
    }
}
