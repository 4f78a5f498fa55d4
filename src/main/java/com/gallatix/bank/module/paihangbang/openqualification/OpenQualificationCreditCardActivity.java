/*
 * Collects a credit card number and a mobile number to certify the member's credit card. When the
 * views are installed, it requests the member's name and identity number and shows them as plain
 * text. Tapping the open button validates the two inputs, then posts a card-bind request carrying
 * the member code, card number and phone. A bind result code of "00" moves on to the card display
 * screen and closes this one. Any other code shows the server message or a default failure toast
 * and leaves the form open for another try.
 */
package com.gallatix.bank.module.paihangbang.openqualification;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.entity.transcode.ejyhbankcdfoureleauthinit.InPacketbankCdFourEleAuthInitEntity;
import com.gallatix.bank.entity.transcode.ejyhbankcdfoureleauthinit.OutPacketbankCdFourEleAuthInitEntity;
import com.gallatix.bank.entity.transcode.ejyhvkbankcardbind.InPacketVKBankCardBindBody;
import com.gallatix.bank.entity.transcode.ejyhvkbankcardbind.InPacketVKBankCardBindEntity;
import com.gallatix.bank.entity.transcode.ejyhvkbankcardbind.OutPacketVKBankCardBindEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.regex.RegexUtil;
import com.gallatix.bank.widget.view.ToastUtil;

public class OpenQualificationCreditCardActivity extends TitleBarActivity
        implements View.OnClickListener
{
    private TextView nameText;
    private TextView identityText;
    private EditText cardNumberEdit;
    private EditText phoneEdit;
    private ImageView bankCardScanView;
    private Button openButton;
    private TextView serviceText;
    private int scanRequestCode = 100;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The title bar shows its first two buttons and hides the third.
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("认证信用卡");
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_open_qualification_credit_acitvity);
        nameText = (TextView) findViewById(R.id.tv_name);
        identityText = (TextView) findViewById(R.id.tv_person_number);
        cardNumberEdit = (EditText) findViewById(R.id.tv_card_number);
        bankCardScanView = (ImageView) findViewById(R.id.iv_bank_card_scan);
        bankCardScanView.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.tv_phone);
        serviceText = (TextView) findViewById(R.id.tv_service);
        String servicePhone = appConfig.getInstance().getCustomerServiceHotline();
        if (!TextUtils.isEmpty(servicePhone)) {
            serviceText.setText("客服电话：" + servicePhone);
        }
        openButton = (Button) findViewById(R.id.bt_open);
        openButton.setOnClickListener(this);

        // Issued once per creation, after nameText and identityText are bound, because the
        // response writes into them.
        loadBankCardInitInfo();
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.bt_open:
                // Nothing is sent unless validation passes; on failure validateInput has already
                // shown its own toast, so this branch just returns.
                if (validateInput()) {
                    bindBankCard();
                    return;
                }
                return;
            default:
                return;
        }
    }

    private void loadBankCardInitInfo () {
        final OutPacketbankCdFourEleAuthInitEntity outpack = new OutPacketbankCdFourEleAuthInitEntity();
        outpack.setMemberCode(String.valueOf(ServiceLocator.getConfig()
                .getDataProvider()
                .getMemberCode()));
        Requestsecurity requestsecurity = new Requestsecurity();
        String json = PostRequest.getPostString(outpack.getFunctionName(),
                requestsecurity,
                outpack);
        // The dialog opens only after the request JSON is built and is closed first thing in the
        // response handler.
        showProgress((String) null);
        startDoHttp(1,
                Contant.MODULE_USER,
                json,
                new Response.Listener() {
                    @Override
                    public void onResponse (Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse (String response) {
                        dismissDialog();
                        System.out.println("bankCdFourEleAuthInit");
                        LogFactory.d("test", "response received");
                        InPacketbankCdFourEleAuthInitEntity entity = (InPacketbankCdFourEleAuthInitEntity) getInPacketEntity(outpack.getFunctionName(),
                                response.toString());
                        // The name and identity number are filled in only when the result counts
                        // as a success and the parsed entity exists; otherwise both views keep
                        // their layout text.
                        if (praseResult(entity) && entity != null) {
                            String name = entity.getResponsebody().getName();
                            String idCard = entity.getResponsebody().getIdentity();
                            nameText.setText(name);
                            identityText.setText(idCard);
                        }
                    }
                });
    }

    /**
     * Keeps the first character and appends one '*' for each remaining character. For example,
     * "abc" gives "a" plus two stars, "a**". Strings of length 0 or 1 come back unchanged.
     */
    private String maskName (String name) {
        if (name.length() > 1) {
            StringBuilder builder = new StringBuilder();
            builder.append(name.substring(0, 1));
            int i = 0;
            while (i < name.length() - 1) {
                builder.append("*");
                i++;
            }
            return builder.toString();
        }
        return name;
    }

    private void noOp () {
    }

    private void bindBankCard () {
        // The progress dialog opens before the packet is built and is dismissed at the start of
        // the response handler.
        showProgress((String) null);
        final OutPacketVKBankCardBindEntity outpack = new OutPacketVKBankCardBindEntity();
        outpack.setMemberCode("" + ServiceLocator.getConfig()
                .getDataProvider()
                .getMemberCode());
        // Inputs are read at send time, right after validateInput checked these same views, so the
        // packet carries the validated values.
        String creditCardNum = cardNumberEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        outpack.setCreditCard(creditCardNum);
        outpack.setMobile(phone);
        Requestsecurity requestsecurity = new Requestsecurity();
        String json = PostRequest.getPostString(outpack.getFunctionName(),
                requestsecurity,
                outpack);
        System.out.println("body:" + Contant.MODULE_USER);
        startDoHttp(1,
                Contant.MODULE_USER,
                json,
                new Response.Listener() {
                    @Override
                    public void onResponse (Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse (String response) {
                        dismissDialog();
                        System.out.println("response" + response);
                        LogFactory.d("test", "response" + response);
                        // The response is parsed with the bind packet's function name, pairing it
                        // with this request type.
                        InPacketVKBankCardBindEntity entity_body = (InPacketVKBankCardBindEntity) getInPacketEntity(outpack.getFunctionName(),
                                response.toString());
                        if (praseResult(entity_body)) {
                            InPacketVKBankCardBindBody body = entity_body.getResponsebody();
                            handleBindResult(body);
                        }
                    }
                });
    }

    private void handleBindResult (InPacketVKBankCardBindBody body) {
        // The code decides the outcome; the message is only used for the failure toast.
        String code = body.getCode();
        String message = body.getMessage();
        if (code.equals("00")) {
            // The success screen is started before finish(), so the display activity takes this
            // screen's place and back does not return to the form.
            startActivity(new Intent(this, OpenQualificationCreditCardShowActivity.class));
            ToastUtil.show(this, "认证成功");
            finish();
        } else {
            // On failure the form stays open with its inputs kept, and a server message is
            // preferred over the fixed 认证失败 (authentication failed) text.
            ToastUtil.show(this, TextUtils.isEmpty(message) ? "认证失败" : message);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty phone, then empty card
     * number, then phone format via RegexUtil.isMobile. For example, an empty phone is reported
     * even if the card is also empty. The card number is only checked for emptiness, never for
     * format.
     */
    private boolean validateInput () {
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            showToast(R.string.alert_register_username_notnull);
            return false;
        } else if (TextUtils.isEmpty(cardNumberEdit.getText().toString())) {
            showToast(R.string.alert_register_card_number_notnull);
            return false;
        } else if (!RegexUtil.isMobile(phoneEdit.getText().toString())) {
            CommonUtils.showToast(getString(R.string.alert_mobile_not_checked));
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void registerEvents() {
    }
}
