/*
 * Sends the receipt of an order by SMS to a phone number the user enters. installViews reads the
 * order number and two routing flags from the Intent, limits the input to 11 characters and wires
 * the send button, which validates the number, records an analytics event and calls sendTicketSms.
 * sendTicketSms builds a request from the order number, login ID and phone, attaches an encrypted
 * security block over those same values, and on a successful reply shows a dialog whose buttons
 * both close the page. finish() is overridden so that leaving always opens a follow-up screen
 * chosen by fromPage and orderSure.
 */
package com.gallatix.bank.module.pay;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.entity.transcode.ejyhmposreceipt.InPacketmposReceiptEntity;
import com.gallatix.bank.entity.transcode.ejyhmposreceipt.OutPacketmposReceiptEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paihangbang.PaiHangBangActivity;
import com.gallatix.bank.module.paihangbang.openqualification.OpenQualificationCreditCardShowActivity;
import com.gallatix.bank.module.paihangbang.openqualification.OpenQualificationPayActivity;
import com.gallatix.bank.module.weizhang.WeiZhangOrderListDetailsActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.SpUtils;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.regex.RegexUtil;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

public class PayElcTicketPageByMessage extends TitleBarActivity {

    private EditText phoneInput;
    private String orderNo = "";
    private Button sendButton;
    /**
     * fromPage and orderSure both default to -1 when their extras are missing, which lets finish()
     * fall through to the home screen.
     */
    private int fromPage, orderSure;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setLeftBtn("返回", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleBar.setTitleText("交易小票");
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.elc_ticket_by_message);
        // The extra key is the simple class name of OpenQualificationCreditCardShowActivity, not a
        // literal string.
        fromPage = getIntent().getIntExtra(OpenQualificationCreditCardShowActivity.class.getSimpleName(), -1);
        orderSure = getIntent().getIntExtra("ordersure_pay", -1);
        phoneInput = (EditText) findViewById(R.id.getPhoneNum);
        //长度限制
        EditTextUtil.controlEditTextInputLength(phoneInput, 11);

        Intent phoneIntent = getIntent();
        if (null != phoneIntent) {
            // The order number is stored under this activity's own simple class name; it is used
            // in the request and in the order-details Intent.
            orderNo = phoneIntent.getExtras().getString(PayElcTicketPageByMessage.class.getSimpleName());
        }

        sendButton = (Button) findViewById(R.id.send_phone_number);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is tracked or sent unless validation passes.
                if (validatePhone()) {
                    trackPrintEvent();
                    sendTicketSms(phoneInput.getText().toString());
                }
            }
        });

    }

    /**
     * 校验手机号码是否正确
     */
    private boolean validatePhone() {
        // Checks the trimmed text: empty input gives the "required" toast, and text that
        // RegexUtil.isMobile rejects gives the invalid-number toast.
        if (StringUtil.isEmpty(phoneInput.getText().toString().trim())) {
            CommonUtils.showToast(getString(R.string.alert_register_username_notnull));
            return false;
        } else if (!RegexUtil.isMobile(phoneInput.getText().toString().trim())) {
            CommonUtils.showToast(getString(R.string.alert_mobile_not_checked));
            return false;
        }
        return true;
    }

    @Override
    protected void registerEvents() {
    }

    @Override
    public void finish() {
        // fromPage is checked before orderSure, so fromPage 1 or 2 wins even when orderSure is 1;
        // fromPage 2 also saves "vk" as 2 before opening the ranking screen.
        if (fromPage == 1) {
            startActivity(new Intent(this, OpenQualificationPayActivity.class));
        } else if (fromPage == 2) {
            Intent intent = new Intent(this, PaiHangBangActivity.class);
            SpUtils.saveInt(this, "vk", 2);
            startActivity(intent);
        } else if (orderSure == 1) {
            openOrderDetails();
        } else {
            turnToHome(mContext);
        }
        super.finish();
    }

    private void sendTicketSms(String phone) {
        // The progress dialog is dismissed only inside the response handler.
        showProgress(null);

        final OutPacketmposReceiptEntity mOut = new OutPacketmposReceiptEntity();
        mOut.setOrderNo(orderNo);
        mOut.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        mOut.setSendMoblie(phone);
        // The encrypted value is the plain concatenation of order number, login ID and phone, in
        // that order, matching the three fields set on mOut above.
        String securityTemp = orderNo + ServiceLocator.getConfig().getDataProvider().getLoginID() + phone;
        EncryptResult encrypt = PinManager.getInstance().encryptNoCard(securityTemp, PinManager.getDefaultCheck());
        Requestsecurity security = new Requestsecurity(encrypt);
        // Wraps the function name, the security block and the packet into one post string for
        // startDoHttp.
        String postParams = PostRequest.getPostString(mOut.getFunctionName(), security, mOut);

        startDoHttp(1, Contant.MODULE_USER, postParams, new Response.Listener() {
            public void handleSendResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketmposReceiptEntity mIn = (InPacketmposReceiptEntity) getInPacketEntity(mOut.getFunctionName(), response.toString());
                // The dialog appears only when praseResult accepts the reply and the body has a
                // non-null result; otherwise the progress dialog is closed and the user stays on
                // this page.
                if (praseResult(mIn) && mIn.getResponsebody().getResult() != null) {
                    ConfirmDialog dialog = new ConfirmDialog(mContext, "提示",
                            mIn.getResponsehead().getRespMsg(), "确定") {

                        @Override
                        public void rightBtDo() {
                            dismiss();
                            finish();
                        }

                        @Override
                        public void leftBtDo() {
                            dismiss();
                            finish();
                        }
                    };
                    dialog.show();

                }
            }

            @Override
            public void onResponse(Object response) {
                // The listener is untyped, so the response is cast to String before being parsed.
                handleSendResponse((String) response);
            }
        });
    }

    /**
     * 进入录单详情
     */
    private void openOrderDetails() {
        Intent intent = new Intent(this.mContext, WeiZhangOrderListDetailsActivity.class);
        intent.putExtra("orderprogress_piao", 1);
        intent.putExtra("orderprogress_piao_order", orderNo);
        startActivity(intent);
    }

    /**
     * 埋点，打印电子小票
     */
    private void trackPrintEvent() {
        LogFactory.d("umeng", "打印电子小票" + "PrintTicket");
        // The event is sent to Umeng only when UmengOemUtil enables it; the debug log line is
        // written either way.
        if (UmengOemUtil.isAddUmeng()) {
            MobclickAgent.onEvent(this, "PrintTicket");
        }
    }
}
