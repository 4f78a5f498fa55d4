/*
 * Drives the final loan confirmation step for one application number passed in through the intent.
 * On start it sends a request for the confirmation details and then opens the loan agreement
 * screen. An accepted agreement triggers a second fetch, while a declined or cancelled one closes
 * this screen. Confirming asks for the transaction password, then collects an electronic signature
 * from PaySignActivity before submitting; refusing submits straight after the password. Both paths
 * end in submitConfirm, which relies on applyNo, oprFlag and, when confirming, acctPwd and
 * paySignature having been set by the earlier steps.
 */
package com.gallatix.bank.module.loan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhapplyconfirm.InPacketapplyConfirmEntity;
import com.gallatix.bank.entity.transcode.ejyhapplyconfirm.OutPacketapplyConfirmEntity;
import com.gallatix.bank.entity.transcode.ejyhconfirminit.InPacketconfirmInitBody;
import com.gallatix.bank.entity.transcode.ejyhconfirminit.InPacketconfirmInitEntity;
import com.gallatix.bank.entity.transcode.ejyhconfirminit.OutPacketconfirmInitEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.pay.PaySignActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;

public class LoanProductConfirm extends TitleBarActivity {

    /**
     * Extra key under which the signing activity's result intent is read for the signature string.
     */
    public final static String PAY_SIGN_INTENT_KEY = "get pay sign intent key";
    InPacketconfirmInitBody confirmInitBody;
    private TextView applyAmountView;
    private TextView auditAmountView;
    private TextView auditRealAmountView;
    private TextView chargeView;
    private TextView predictDateView;
    private TextView realAmountView;
    private Button okButton;
    private Button refuseButton;
    /**
     * Set once in handleIntent and reused by every later request on this screen.
     */
    private String applyNo;
    /**
     * "00" for confirm or "99" for refuse; it is set by the button clicks and read later in
     * submitConfirm.
     */
    private String oprFlag;
    /**
     * Holds the typed password across the trip to the signing screen, because submitConfirm runs
     * only after that screen returns.
     */
    private String acctPwd;
    private final int initRequestCode = 0x512;
    /**
     * Distinct request codes let onActivityResult tell the signing result apart from the agreement
     * result.
     */
    private final int paySignRequestCode = 0x513;
    private final int agreementRequestCode = 0x514;
    /**
     * Static, so the value is shared by all instances and exposed through getPaySignature; it is
     * assigned only when signing returns with extras.
     */
    static String paySignature;

    public static String getPaySignature() {
        return paySignature;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("确认借款");
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.loan_proconfirm);
        bindViews();
        handleIntent();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // The key is the simple class name, so callers must put the application number under
            // "LoanProductConfirm"; a missing or empty value leaves the screen unfilled and opens
            // no agreement.
            String key = LoanProductConfirm.class.getSimpleName();
            String detail = intent.getExtras().getString(key);
            if (StringUtil.isNotEmpty(detail)) {
                applyNo = detail;
                // 跳入借款协议页面
                Intent agreementIntent = new Intent(this, LoanUserAgreementActivity.class);
                agreementIntent.putExtra("apply_no", applyNo);
                // The init request goes out before the agreement screen opens, so details may load
                // underneath it; an accepted agreement repeats this request in onActivityResult.
                requestConfirmInit(applyNo);
                startActivityForResult(agreementIntent, agreementRequestCode);
            }
        } else {
            CommonUtils.showToast(getString(R.string.string_account_pay_data_error));
        }
    }

    private void bindViews() {
        applyAmountView = (TextView) findViewById(R.id.loan_proconfirm_amount1_tv);
        auditAmountView = (TextView) findViewById(R.id.loan_proconfirm_amount2_tv);
        auditRealAmountView = (TextView) findViewById(R.id.loan_proconfirm_amount3_tv);
        chargeView = (TextView) findViewById(R.id.loan_proconfirm_amount4_tv);
        predictDateView = (TextView) findViewById(R.id.loan_proconfirm_amount5_tv);
        realAmountView = (TextView) findViewById(R.id.loan_proconfirm_amount6_tv);
        okButton = (Button) findViewById(R.id.loan_proconfirm_ok_btn);
        refuseButton = (Button) findViewById(R.id.loan_proconfirm_refuse_btn);
    }

    private void requestConfirmInit(String applyNo) {
        showProgress(null);
        final OutPacketconfirmInitEntity request = new OutPacketconfirmInitEntity();
        // 用户名
        String loginID = ServiceLocator.getConfig().getDataProvider().getLoginID();
        request.setLoginID(loginID);
        request.setApplyNo(applyNo);

        Requestsecurity requestSecurity = new Requestsecurity();
        // Requestsecurity stays empty here, unlike submitConfirm, which fills in the MAC and the
        // random value.
        String jsonString = PostRequest.getPostString(request.getFunctionName(), requestSecurity, request);
        startDoHttp(1, Contant.MODULE_USER, jsonString, new Response.Listener() {

            @Override
            public void onResponse(Object result) {
                handleResponse((String) result);
            }
            public void handleResponse(String ret) {
                // The dialog is dismissed before parsing, so the progress shown at the start
                // closes even when praseResult rejects the response.
                dismissDialog();
                // 解析返回报文
                InPacketconfirmInitEntity entity = (InPacketconfirmInitEntity) getInPacketEntity(request.getFunctionName(), ret.toString());
                if (praseResult(entity)) {
                    InPacketconfirmInitBody body = entity.getResponsebody();
                    showConfirmInfo(body);
                }
            }
        });
    }

    private void showConfirmInfo(InPacketconfirmInitBody body) {
        // The body is stored even when it is null or incomplete; only the view filling below is
        // guarded.
        confirmInitBody = body;
        // All three parts are needed because the views read from both content and foot; if any is
        // missing, nothing on screen changes.
        if (body != null && body.getContent() != null && body.gettFoot() != null) {
            // 填充产品item
            new LoanProductItem(this, body.getContent());
            // 填充借款额度面板
            new ApplyLimitPanel(this, body.getContent().getApplyLimit());
            // 填充注释说明
            new HelpNoteText(this, body.getRespHead().getTips1());
            // 初始化个个内容
            applyAmountView.setText(MoneyUtil.showMoneyWithPoint(body.gettFoot().getApplyAmount()));
            // Amounts go through MoneyUtil for display, while the predicted date at the end of
            // this block is shown as received.
            auditAmountView.setText(MoneyUtil.showMoneyWithPoint(body.gettFoot().getAuditAmount()));
            auditRealAmountView.setText(MoneyUtil.showMoneyWithPoint(body.gettFoot().getAuditRealAmount()));
            chargeView.setText(MoneyUtil.showMoneyWithPoint(body.gettFoot().getCharge()));
            predictDateView.setText(body.gettFoot().getPredictDate());
            realAmountView.setText(MoneyUtil.showMoneyWithPoint(body.gettFoot().getRealAmount()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK and RESULT_CANCELED are acted on; any other result code only reaches the
        // super call.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // 获取到支付电子签名 ， 提交签名
                case paySignRequestCode:
                    if (data != null && data.getExtras() != null) {
                        // 获取到电子签名
                        paySignature = data.getExtras().getString(PAY_SIGN_INTENT_KEY);
                    }
                    // Submits with the password saved in the OK button's callback, so this case
                    // depends on that callback having run first.
                    submitConfirm(acctPwd);
                    break;
                // 协议签约结果返回
                case agreementRequestCode:
                    // The agreement counts as accepted only when a "return_data" extra comes back;
                    // otherwise the screen closes.
                    if (data == null || data.getExtras().getString("return_data") == null) {
                        finish();
                    } else {
                        requestConfirmInit(applyNo);
                    }
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == agreementRequestCode) {
                finish();
            }
        }
        // The base class sees every result, after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void registerEvents() {
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                oprFlag = "00";// 确认
                showPassKeyBorad(new PasswordCallback() {

                    @Override
                    public void okClick(String pd) {
                        // The password is read from the keyboard view's text field and kept for
                        // the submit that follows signing.
                        acctPwd = pdView.getEditText().getText().toString();
                        // 获取电子签名
                        Intent intent = new Intent(LoanProductConfirm.this, PaySignActivity.class);
                        startActivityForResult(intent, paySignRequestCode);
                    }
                });
            }
        });
        refuseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                oprFlag = "99";// 拒绝
                showPassKeyBorad(new PasswordCallback() {

                    @Override
                    public void okClick(String pd) {
                        // Refusing skips the signing screen and submits at once with the typed
                        // password.
                        submitConfirm(pdView.getEditText().getText().toString());
                    }
                });
            }
        });
    }

    private void submitConfirm(String acctPassword) {
        // 登录账号+申请编号+操作标志+交易密码
        String body = ServiceLocator.getConfig().getDataProvider().getLoginID() + applyNo + oprFlag;
        EncryptResult result = PinManager.getInstance().encryptNoCard(body, acctPassword);
        // A null encryption result stops here with a toast, before any progress dialog or request.
        if (result == null) {
            CommonUtils.showToast(getString(R.string.string_data_error_please_reoperate));
            return;
        }
        showProgress(null);
        final OutPacketapplyConfirmEntity request = new OutPacketapplyConfirmEntity();
        // 用户名
        String loginID = ServiceLocator.getConfig().getDataProvider().getLoginID();
        request.setLoginID(loginID);
        request.setApplyNo(applyNo);
        request.setOprFlag(oprFlag);
        request.setSignature(paySignature);
        // The server receives the PIN block rather than the plain password, with the MAC and
        // random value carried in the security section.
        request.setAcctPwd(result.getPinBlock());
        Requestsecurity requestSecurity = new Requestsecurity();
        requestSecurity.setData(result.getMac());
        requestSecurity.setRandom(result.getRandom());
        String jsonString = PostRequest.getPostString(request.getFunctionName(), requestSecurity, request);
        startDoHttp(1, Contant.MODULE_USER, jsonString, new Response.Listener() {

            @Override
            public void onResponse(Object result) {
                handleResponse((String) result);
            }
            public void handleResponse(String ret) {
                dismissDialog();
                // 解析返回报文
                InPacketapplyConfirmEntity entity = (InPacketapplyConfirmEntity) getInPacketEntity(request.getFunctionName(), ret.toString());
                if (praseResult(entity)) {
                    // 成功，关闭页面
                    String respMsg = entity.getResponsehead().getRespMsg();
                    // The screen closes only when the user taps the result dialog, and only after
                    // a response that praseResult accepts.
                    showPayResultDialog(respMsg, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            }
        });
    }

}
