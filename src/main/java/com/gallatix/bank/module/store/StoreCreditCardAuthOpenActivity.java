/*
 * Confirms a credit card's authentication with an SMS code and the pay password. The card and tip
 * details come from the launching Intent and are shown as a summary line with the bank name, the
 * last four digits and a masked holder name. Tapping the send-code button posts a verify-code
 * request, and on success a Timer drives a 60-second countdown on that button through
 * countdownHandler. Tapping submit checks that a code was entered and opens the password keyboard;
 * its callback stores the password and calls submitCardAuth. submitCardAuth encrypts the password,
 * posts the auth request and, on success, opens StoreCreditCardAuthResultActivity and finishes
 * this screen.
 */
package com.gallatix.bank.module.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhauthcreditpay.InPacketauthCreditPayEntity;
import com.gallatix.bank.entity.transcode.ejyhauthcreditpay.OutPacketauthCreditPayEntity;
import com.gallatix.bank.entity.transcode.ejyhgetverifycode.InPacketgetVerifyCodeEntity;
import com.gallatix.bank.entity.transcode.ejyhgetverifycode.OutPacketgetVerifyCodeEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.widget.entity.BankListEntity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StoreCreditCardAuthOpenActivity extends TitleBarActivity {
    private TextView tips1View ;
    private TextView tips2View ;
    private TextView tips3View ;
    private String orgNo = "";
    private String cardSeq = "";
    private String cardNumber = "";
    private String cardName = "";
    private String phone = "";
    private String tips1 = "";
    private String tips2 = "";
    private String cardType = "";
    private String authType = "";
    /**
     * Set by the password keyboard callback just before submitCardAuth reads it for encryption.
     */
    private String payPassword = "";

    Button submitButton;
    private Button sendCodeButton;
    private EditText verifyCodeInput;

    @Override
    protected void installViews() {
        setContentView(R.layout.module_credit_card_auth_open);

        // A null extras bundle throws here and the exception is swallowed, so each field not yet
        // read keeps its empty default. A missing key instead sets that field to null.
        try {
            cardSeq = (String) getIntent().getExtras().get("cardSeq");
            cardNumber = (String) getIntent().getExtras().get("cardNumber");
            cardName = (String) getIntent().getExtras().get("cardName");
            orgNo = (String) getIntent().getExtras().get("orgNo");
            phone = (String) getIntent().getExtras().get("phone");
            tips1 = (String) getIntent().getExtras().get("tips1");
            tips2 = (String) getIntent().getExtras().get("tips2");
            cardType = (String) getIntent().getExtras().get("card_Type");
            authType = (String) getIntent().getExtras().get("authType");
        }catch (Exception e){}

        tips1View = (TextView) findViewById(R.id.tips1);
        tips2View = (TextView) findViewById(R.id.tips2);
        tips3View = (TextView) findViewById(R.id.tips3);
        verifyCodeInput = (EditText) findViewById(R.id.et_module_user_register_notecode);
        EditTextUtil.controlEditTextInputLength(verifyCodeInput,6);

        // Keeps the last four characters, so "6225880012345678" gives "5678"; cardNumber needs at
        // least four characters or substring throws.
        String _cardNumber = cardNumber.substring(cardNumber.length()-4,cardNumber.length());
        String _cardName = "";
        // A name that already contains '*' is shown as is. Otherwise its first character is
        // replaced, so "Abc" becomes "*bc"; this needs a non-empty name.
        if (cardName.contains("*")) {
            _cardName = cardName;
        }else{
            _cardName = "*" + cardName.substring(1, cardName.length());
        }

        List<BankListEntity> bankList_creadit = BankListEntity.getCreditCardList();

        // When no entry's bank code matches orgNo, this empty entity is what supplies the bank
        // name to the summary.
        BankListEntity bankListEntity = new BankListEntity();
        for (BankListEntity entity : bankList_creadit){
            if (entity.getBanCode().equals(orgNo)) {
                bankListEntity = entity;
                break;
            }
        }
        // Only the first label gets the composed summary; the second and third show the tips1 and
        // tips2 extras unchanged.
        String tip1 = "您已完成"+bankListEntity.getBankName()+"信用卡"+_cardNumber+"("+_cardName+")"+"的认证资料提交";
        tips1View.setText(tip1);
        tips2View.setText(tips1);
        tips3View.setText(tips2);


    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("银行卡认证");
    }



    @Override
    protected void registerEvents() {
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard opens only when a code has been entered. The password is captured
                // only in the callback, so submitCardAuth always runs with the value just typed.
                if (isInputValid()) {
                    showPassKeyBorad(new PasswordCallback() {
                        @Override
                        public void okClick(String pwd) {
                            payPassword = pwd;
                            submitCardAuth();
                        }
                    });

                }
            }
        });

        sendCodeButton = (Button) findViewById(R.id.bt_module_register_node);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestVerifyCode();
            }
        });

    }

    /**
     * Checks only that the trimmed code is non-empty according to ValueUtil.isStrEmpty; length and
     * digits are not checked, so a one-character code passes.
     */
    private boolean isInputValid(){

        String _verifyCode = verifyCodeInput.getText().toString().trim();

        if (ValueUtil.isStrEmpty(_verifyCode)){
            showToast("验证码不能为空");
            return false;
        }

        return true;
    }

    /**
     * Shows progress and posts a verify-code packet carrying the login ID and, as its extra,
     * cardSeq to Contant.MODULE_USER. The response is parsed by the packet's function name, and
     * only a result accepted by praseResult starts the countdown.
     */
    private void requestVerifyCode() {
        this.showProgress(this.getResources().getString(R.string.requesting));
        final OutPacketgetVerifyCodeEntity packet = new OutPacketgetVerifyCodeEntity();
        packet.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        packet.setMobile(ServiceLocator.getConfig().getDataProvider().getLoginID());
        packet.setScene("3001");
        packet.setExtain(cardSeq);

        // Built with no encryption result, unlike submitCardAuth, which builds its Requestsecurity
        // from the encrypted PIN.
        Requestsecurity requestsecurity = new Requestsecurity();

        String body = PostRequest.getPostString( packet.getFunctionName(),requestsecurity, packet);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);


                InPacketgetVerifyCodeEntity info = (InPacketgetVerifyCodeEntity) getInPacketEntity(packet.getFunctionName(), response.toString());
                Gson gson = new Gson();
                LogFactory.d("test", "body" + gson.toJson(info.getResponsebody()));
                LogFactory.d("test", "head" + gson.toJson(info.getResponsehead()));
                // On failure nothing touches the button, so it stays clickable with its current
                // label.
                if (praseResult(info)) {
                    if (canSendCode) {
                        canSendCode = false;
                    }
                    showToast(R.string.module_user_regiter_alert);
                    // Switches to the pressed colour for the countdown; the what=1 message
                    // restores the yellow drawable.
                    sendCodeButton.setBackgroundDrawable(getResources().getDrawable(R.color.bt_white_press));
                    // one tick per second for 60 seconds; the last tick re-enables the button
                    Timer timer = new Timer();
                    // Queues 60 one-shot tasks on the same Timer at delays 0, 1000, ..., 59000 ms.
                    // Tick i sends 60 - i, so the label runs from 60秒 down to 2秒, and tick 59
                    // sends what=1 instead.
                    for (int i = 0; i < 60; i++) {
                        final int secondsElapsed = i;
                        timer.schedule(new TimerTask() {
                                           @Override
                                           public void run() {
                                               if (secondsElapsed == 59) {
                                                   Message message = Message.obtain(countdownHandler, 1);
                                                   message.obj = (60 - secondsElapsed);
                                                   countdownHandler.sendMessage(message);
                                                   // TimerTask.run executes on the Timer's background
                                                   // thread, which is why every UI change goes through
                                                   // countdownHandler. Cancelling after the last task
                                                   // ends that thread.
                                                   timer.cancel();
                                                   canSendCode = true;
                                               } else {
                                                   Message message = Message.obtain(countdownHandler, 0);
                                                   message.obj = (60 - secondsElapsed);
                                                   countdownHandler.sendMessage(message);
                                               }
                                           }
                                       }
                                , i * 1000);

                    }
                }
            }
        });

    }

    /**
     * Cleared when a code is sent and set back on the final countdown tick.
     */
    private boolean canSendCode = true;
    /**
     * Built with the no-argument constructor while the activity object is created, so it binds to
     * that thread's Looper and handleMessage runs there.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        @SuppressLint("ResourceAsColor")
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    // Disabled on every tick, not only the first, so the button cannot start
                    // another request while the countdown runs.
                    sendCodeButton.setClickable(false);
                    // obj holds the boxed int from 60 - secondsElapsed.
                    int second = (int) message.obj;
                    sendCodeButton.setText(second + "秒");
                    break;

                case 1:
                    // what=1 ends the countdown by re-enabling the button, restoring its drawable
                    // and showing the resend label.
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setBackgroundResource(R.drawable.btn_yellow_gallatix);
                    sendCodeButton.setText(getRootParent().getString(
                            R.string.module_user_regiter_send_note_twice));
                    break;

                default:
                    break;
            }

        }
    };

    private void submitCardAuth(){

        // Clears any dialog still showing before the payment progress appears.
        dismissDialog();
        showProgress("正在支付");
        String _verifyCode = verifyCodeInput.getText().toString().trim();

        // The PIN is encrypted against the login ID concatenated with cardSeq, so login "u1" and
        // sequence "9" give "u19". The same EncryptResult later seeds Requestsecurity, so the
        // packet's pin block and the request security come from one call.
        EncryptResult resultEncrypt = PinManager.getInstance()
                .encryptNoCard(ServiceLocator.getConfig().getDataProvider().getLoginID() + this.cardSeq, this.payPassword);

        final OutPacketauthCreditPayEntity packet = new OutPacketauthCreditPayEntity();

        packet.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        packet.setCradSeq(cardSeq);
        packet.setPassword(resultEncrypt.getPinBlock());
        packet.setType(cardType);
        packet.setAuthType(authType);
        packet.setAuthCode(verifyCodeInput.getText().toString().trim());
        // Location fields are filled only when an address is known; otherwise they stay unset on
        // the packet.
        if (BankApp.getInstance().getAddressDetail() != null) {
            // Sent as "longitude:latitude", for example "116.4:39.9".
            packet.setCoord(BankApp.getInstance().getAddressDetail().getLongitude()+":"+BankApp.getInstance().getAddressDetail().getLatitude());
            packet.setCity(BankApp.getInstance().getAddressDetail().getCity());
            packet.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
            packet.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            packet.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
            packet.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
        }

        Requestsecurity requestsecurity = new Requestsecurity(resultEncrypt);

        String body = PostRequest.getPostString( packet.getFunctionName(),requestsecurity, packet);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissDialog();

                InPacketauthCreditPayEntity info = (InPacketauthCreditPayEntity) getInPacketEntity(packet.getFunctionName(), response.toString());
                LogFactory.e("","response.toString()="+response.toString());
                if (praseResult(info)) {
                    // A success result with a null body leaves the user on this screen with the
                    // dialog dismissed.
                    if (info.getResponsebody() != null){
                        // The result screen always receives cardType "02", whatever the card_Type
                        // extra held, and it labels "02" as a credit card. Number and name are
                        // forwarded as received, not masked.
                        startActivity(new Intent(mContext, StoreCreditCardAuthResultActivity.class)
                                .putExtra("orgNo", orgNo)
                                .putExtra("cardNumber", cardNumber)
                                .putExtra("cardName", cardName).putExtra("cardType", "02")
                                .putExtra("cardSeq", cardSeq));
                        // Finishing here keeps this screen out of the back stack once the result
                        // screen is shown.
                        finish();
                    }
                }else {
                    dismissDialog();
                }
            }
        });

    }

}
