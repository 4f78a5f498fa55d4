/*
 * Shows a temporary credit limit offer for the limit type passed in the launch intent, then
 * submits an application for it after the user enters a password. installViews reads the extras
 * and binds the views, and each onResume reloads the offer through initData, which stores the
 * reply in body. Tapping submit runs check and opens the password keyboard; okClick runs check
 * again and calls submitrequest. submitrequest encrypts the password, sends the amounts from body
 * with optional location data, and on success shows a result dialog whose button opens
 * CreditApply_newActivity and closes this screen. Because check returns false while body is null,
 * nothing can be submitted before an offer has loaded.
 */
package com.gallatix.bank.module.creditapply;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhapplylimitamount.InPacketapplyLimitAmountBody;
import com.gallatix.bank.entity.transcode.ejyhapplylimitamount.InPacketapplyLimitAmountEntity;
import com.gallatix.bank.entity.transcode.ejyhapplylimitamount.OutPacketapplyLimitAmountEntity;
import com.gallatix.bank.entity.transcode.ejyhlimitamountsub.InPacketlimitAmountSubEntity;
import com.gallatix.bank.entity.transcode.ejyhlimitamountsub.OutPacketlimitAmountSubEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;

/**
 * 二度临时额度提升
 */

public class TemporaryCreditApply_newActivity extends TitleBarActivity implements View.OnClickListener, TitleBarActivity.PasswordCallback {
    /** 当前额度 **/
    TextView tv_temporary_now;
    /** 当前可申请额度 **/
    TextView tv_temporary_allow_apply;
    /** 临时额度结束时间 **/
    TextView tv_temporary_enddate;
    /** 临时额度申请额度 **/
    TextView tv_temporary_apply;
    /** 临时额度申请说明 **/
    TextView tv_temporary_tips;
    /** 临时额度钱包金额 **/
    TextView tv_temporary_wallet_amount;
    /** 手续费 **/
    TextView tv_temporary_fee;
    /** 申请按钮 **/
    Button btn_temporary_submit;
    /**
     * Set only by a successful initData reply and null until then; check and submitrequest read
     * the apply amount, fee and balance from it.
     */
    InPacketapplyLimitAmountBody body;
    /**
     * Read from the launch intent; sent in both requests and also mixed into the encrypted
     * password input.
     */
    private String limitType;
    /**
     * Read from the launch intent and used only as the title bar text.
     */
    private String limitName;


    @Override
    protected void installViews() {
        setContentView(R.layout.erdu_submit_view_new);
        Intent intent = getIntent();
        if (intent != null) {
            limitType = intent.getStringExtra("limitType");
            limitName = intent.getStringExtra("limitName");
        }
        tv_temporary_now = (TextView) findViewById(R.id.tv_temporary_now);
        tv_temporary_allow_apply = (TextView) findViewById(R.id.tv_temporary_allow_apply);
        tv_temporary_enddate = (TextView) findViewById(R.id.tv_temporary_enddate);
        tv_temporary_apply = (TextView) findViewById(R.id.tv_temporary_apply);
        tv_temporary_tips = (TextView) findViewById(R.id.tv_temporary_tips);
        tv_temporary_wallet_amount = (TextView) findViewById(R.id.tv_temporary_wallet_amount);
        tv_temporary_fee = (TextView) findViewById(R.id.tv_temporary_fee);
        btn_temporary_submit = (Button) findViewById(R.id.btn_temporary_submit);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the amounts shown and body are refreshed each time the user
        // comes back to this screen.
        initData();
    }


    private void initData() {
        final OutPacketapplyLimitAmountEntity outPacket = new OutPacketapplyLimitAmountEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setLimitType(limitType);
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
        showProgress(null);
        // Asynchronous; the listener below fills body and the views only when the reply arrives.
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketapplyLimitAmountEntity inPacketEntity = (InPacketapplyLimitAmountEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
                // When praseResult returns false, body and the views keep whatever an earlier load
                // left in them.
                if (praseResult(inPacketEntity)) {
                    body = inPacketEntity.getResponsebody();
                    // Each amount is formatted by MoneyUtil.showMoneyWithPoint and given the 元
                    // suffix; end time and tips are shown as received.
                    tv_temporary_now.setText(MoneyUtil.showMoneyWithPoint(body.getCurrentLimitAmount()) + "元");
                    tv_temporary_allow_apply.setText(MoneyUtil.showMoneyWithPoint(body.getApplyLimitAmount()) + "元");
                    tv_temporary_enddate.setText(body.getEndTime());
                    tv_temporary_apply.setText(MoneyUtil.showMoneyWithPoint(body.getLimitAmountAfter()) + "元");
                    tv_temporary_tips.setText(body.getApplyTips());
                    tv_temporary_wallet_amount.setText(MoneyUtil.showMoneyWithPoint(body.getBalance()) + "元");
                    tv_temporary_fee.setText(MoneyUtil.showMoneyWithPoint(body.getFeeValue()) + "元");
                }
            }
        });
    }

    @Override
    protected void registerEvents() {
        btn_temporary_submit.setOnClickListener(this);
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Sets the title to limitName as it was read from the intent.
        mTitleBar.setTitleText(limitName);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_temporary_submit:
                // The password keyboard opens only if the balance covers the fee; this Activity
                // receives the entered password in okClick.
                if (check()) {
                    showPassKeyBorad(this);
                }
                break;

        }

    }

    private boolean check() {
        // no limit data loaded yet
        if (body == null) {
            return false;
        }
        // Balance and fee are parsed as whole numbers and compared; equal values pass. For
        // example, balance "500" and fee "500" return true, while balance "499" and fee "500" show
        // the insufficient balance tip instead.
        if (Integer.parseInt(body.getBalance()) >= Integer.parseInt(body.getFeeValue())) {
            return true;
        }
        showDialogTip("可用余额不足！");
        return false;
    }

    @Override
    public void okClick(String password) {
        // Checks again when the password comes back, so the submission is based on the current
        // body.
        if (check()) {
            submitrequest(password);
        }
    }

    private void submitrequest(String password) {
        showProgress(null);
        // The encryption input joins login ID, apply amount, fee and limit type with no separator,
        // e.g. "u1", "2000", "10" and "A" become "u1200010A". The same amount, fee and type are
        // set on the packet below.
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(
                ServiceLocator.getConfig().getDataProvider().getLoginID() + body.getApplyLimitAmount() + body.getFeeValue() + limitType, password);
        final OutPacketlimitAmountSubEntity outPacket = new OutPacketlimitAmountSubEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setApplyLimitAmount(body.getApplyLimitAmount());
        outPacket.setLimitType(limitType);
        outPacket.setFeeValue(body.getFeeValue());
        outPacket.setPassword(encryptResult.getPinBlock());
        // Location fields are added only when the app holds address details; otherwise the request
        // is sent without them.
        if (BankApp.getInstance().getAddressDetail() != null) {
            // Coordinates are sent as "longitude:latitude", for example "116.4:39.9".
            outPacket.setCoord(BankApp.getInstance().getAddressDetail().getLongitude() + ":" + BankApp.getInstance().getAddressDetail().getLatitude());
            outPacket.setCity(BankApp.getInstance().getAddressDetail().getCity());
            outPacket.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
            outPacket.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            outPacket.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
            outPacket.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
        }
        // Unlike the empty Requestsecurity used in initData, this one is built from the encryption
        // result.
        Requestsecurity requestsecurity = new Requestsecurity(encryptResult);
        String postString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketlimitAmountSubEntity inPacketEntity = (InPacketlimitAmountSubEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
                if (praseResult(inPacketEntity)) {
                    // The dialog shows the server's response message; its button opens
                    // CreditApply_newActivity, and finish removes this screen from the back stack.
                    showPayResultDialog(inPacketEntity.getResponsehead().getRespMsg(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(TemporaryCreditApply_newActivity.this, CreditApply_newActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }
        });

    }

}
