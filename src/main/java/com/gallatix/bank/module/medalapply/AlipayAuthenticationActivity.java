/*
 * Screen for the Alipay authentication medal. The user types an account twice, the two entries
 * must match, and the account is then submitted with the medal number taken from the launching
 * intent. Tips are fetched from the server on each resume and shown when present. Requests are
 * packets holding the login ID from ServiceLocator, serialized by PostRequest.getPostString and
 * sent through startDoHttp to Contant.MODULE_USER, and each reply type is chosen by the packet's
 * function name. A separate flow, requestWalTransferInit, looks up a wallet account for the
 * entered text and opens WalletTransferDetailsActivity when the lookup succeeds.
 */
package com.gallatix.bank.module.medalapply;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.InPacketapplyMedalInitBody;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.InPacketapplyMedalInitEntity;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.OutPacketapplyMedalInitEntity;
import com.gallatix.bank.entity.transcode.ejyhmedalapply.InPacketmedalApplyEntity;
import com.gallatix.bank.entity.transcode.ejyhmedalapply.OutPacketmedalApplyEntity;
import com.gallatix.bank.entity.transcode.ejyhmedalapply.ParamsBean;
import com.gallatix.bank.entity.transcode.ejyhwalletaccount.InPacketwalletAccountEntity;
import com.gallatix.bank.entity.transcode.ejyhwalletaccount.OutPacketwalletAccountEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.wallettransfer.WalletTransferDetailsActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;

/**
 * 支付宝认证勋章申请
 */
public class AlipayAuthenticationActivity extends TitleBarActivity {

    private EditText et001;
    private EditText et001Ack;
    private Button submit;
    private TextView tips;
    private String tipsStr = "注意：\n 1,此认证需要您的支付宝账号绑定手机号，并且要求绑定的手机号为当前账号的注册手机号。 \n 2,若您已经绑定手机号，账号也可以直接输入您的手机号。";
    private String medalNO = "";

    @Override
    protected void installViews() {
        setContentView(R.layout.module_alipay_authentication_view);
        // The SceneCode extra becomes the medal number sent by requestInit and requestSubmit.
        medalNO = (String) getIntent().getExtras().get("SceneCode");
    }

    @Override
    protected void registerEvents() {
        et001 = (EditText) findViewById(R.id.et001);
        et001Ack = (EditText) findViewById(R.id.et001Ack);
        tips = (TextView) findViewById(R.id.tips);
        // Both account fields get the same EditTextUtil length control with 20, so an entry and
        // its confirmation are limited alike.
        EditTextUtil.controlEditTextInputLength(et001, 20);
        EditTextUtil.controlEditTextInputLength(et001Ack, 20);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both entries are trimmed before they are compared, so "abc " and "abc" count as
                // a match.
                String account = et001.getText().toString().trim();
                String confirmAccount = et001Ack.getText().toString().trim();

                // The submit request goes out only after check passes, and check shows its own
                // toast when it fails.
                if (check(account, confirmAccount)) {
                    requestSubmit();
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("支付宝认证勋章");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This refetches the tips on every resume, including when the user returns from another
        // screen.
        requestInit();
    }

    /**
     * Loads the medal's init data and shows the body's tips only when praseResult accepts the
     * reply and the tips are non-empty; otherwise the current tips text stays.
     */
    public void requestInit() {
        final OutPacketapplyMedalInitEntity outPacket = new OutPacketapplyMedalInitEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setMedalNo(medalNO);
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
        LogFactory.d("test1", "map:" + postString);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before the result check, so it closes on both accepted
                // and rejected replies.
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                InPacketapplyMedalInitEntity inPacketEntity = (InPacketapplyMedalInitEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
                if (praseResult(inPacketEntity)) {
                    InPacketapplyMedalInitBody responsebody = inPacketEntity.getResponsebody();
                    if (responsebody != null) {
                        if (responsebody.getTips() != null && !ValueUtil.isStrEmpty(responsebody.getTips())) {
                            tips.setText(responsebody.getTips());
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends a wallet account packet whose user target is the trimmed account text. If praseResult
     * accepts the reply, it opens WalletTransferDetailsActivity with that text as the "phone"
     * extra.
     */
    public void requestWalTransferInit() {

        final OutPacketwalletAccountEntity outPacket = new OutPacketwalletAccountEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setUserTarget(et001.getText().toString().trim());
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
        LogFactory.d("test1", "map:" + postString);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                InPacketwalletAccountEntity inPacketEntity = (InPacketwalletAccountEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
                if (praseResult(inPacketEntity)) {
                    Intent intent = new Intent();
                    // The field is read again when the reply arrives, so if the user edited it
                    // while the request was pending, the new text is passed on instead of the one
                    // that was sent.
                    intent.putExtra("phone", et001.getText().toString().trim());
                    intent.setClass(mContext, WalletTransferDetailsActivity.class);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * Checks three things in order and stops at the first failure with a toast: account blank,
     * confirmation blank, then an exact equals match. For example, account "abc" with confirmation
     * "abd" passes both blank checks, fails the equals test, and shows the prompt to verify the
     * account.
     */
    protected boolean check(String account, String confirmAccount) {

        if (ValueUtil.isStrEmpty(account)) {
            CommonUtils.showToast("请填写您的支付宝账号");
            return false;
        } else if (ValueUtil.isStrEmpty(confirmAccount)) {
            CommonUtils.showToast("请确认您的支付宝账号");
            return false;
        } else if (!account.equals(confirmAccount)) {
            CommonUtils.showToast("请核对您的支付宝账号");
            return false;
        }
        return true;
    }

    /**
     * Only the first field's trimmed text goes into ParamsBean as the Alipay account; the
     * confirmation field is used only by check.
     */
    public void requestSubmit() {
        OutPacketmedalApplyEntity outPacket = new OutPacketmedalApplyEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setMedalNo(medalNO);
        ParamsBean bean = new ParamsBean();
        bean.setAlipay(et001.getText().toString().trim());
        outPacket.setParams(bean);
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
        LogFactory.d("test1", "map:" + postString);
        // outPacket is not declared final, so this final copy is what lets the anonymous listener
        // read the function name when parsing the reply.
        final OutPacketmedalApplyEntity finalOutPacket = outPacket;
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                InPacketmedalApplyEntity inPacketEntity = (InPacketmedalApplyEntity) getInPacketEntity(finalOutPacket.getFunctionName(), response.toString());
                if (praseResult(inPacketEntity)) {
                    // The message is toasted and the activity finishes only when respMsg is
                    // non-empty; an accepted reply with an empty message leaves the screen open
                    // with no feedback.
                    String respMsg = inPacketEntity.getResponsehead().getRespMsg();
                    if (ValueUtil.isStrNotEmpty(respMsg)) {
                        CommonUtils.showToast(respMsg);
                        finish();
                    }
                }
            }
        });
    }
}
