/*
 * Applies for the medal named by the "SceneCode" intent extra, using an account ID the user types
 * twice. requestInit runs on every resume and fills the tips view from the init reply when that
 * reply has non-empty tips. The submit button validates the two trimmed entries with check.
 * requestSubmit then posts the first entry through setWechat and closes the screen once the reply
 * carries a message. requestWalTransferInit instead posts the first entry as the user target of a
 * wallet account query and, on success, opens WalletTransferDetailsActivity with it. All three
 * requests share the PostRequest.getPostString and startDoHttp path, keyed by each packet's
 * function name.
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
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;

public class WeiXinAuthenticationActivity extends TitleBarActivity {

    private TextView tips;
    private EditText et001;
    private EditText et001Ack;
    private Button submit;
    /**
     * Medal number attached to the init and apply requests. It is "" until installViews fills it,
     * and the wallet request does not use it.
     */
    private String medalNO = "";

    @Override
    protected void installViews() {
        setContentView(R.layout.module_weixin_authentication_view);
        // getExtras() is null for an intent without extras, so this screen must be launched with a
        // bundle holding a String "SceneCode".
        medalNO = (String) getIntent().getExtras().get("SceneCode");
    }

    @Override
    protected void registerEvents() {
        et001 = (EditText) findViewById(R.id.et001);
        et001Ack = (EditText) findViewById(R.id.et001Ack);
        tips = (TextView) findViewById(R.id.tips);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String wechat = et001.getText().toString().trim();
                String wechatAck = et001Ack.getText().toString().trim();

                if (check(wechat, wechatAck)) {

                    requestSubmit();

                }
            }
        });
    }

    /**
     * Checks run in order: empty entry, then empty confirmation, then mismatch, and the first
     * failure stops with its toast. Values arrive trimmed, so "abc " and "abc" pass, while "abc"
     * against "abd" fails the equals comparison.
     */
    protected boolean check(String weixin, String weixinAck) {
        if (ValueUtil.isStrEmpty(weixin)) {
            CommonUtils.showToast("请输入微信号");
            return false;
        }
        if (ValueUtil.isStrEmpty(weixinAck)) {
            CommonUtils.showToast("请输入确认微信号");
            return false;
        }
        if (!weixin.equals(weixinAck)) {
            CommonUtils.showToast("请核对微信号与确认微信号");
            return false;
        }
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        int mSrcId = 0;
        mTitleBar.setBtnVisibility(mSrcId, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("微信认证勋章");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sending the request on each resume brings the tips up to date whenever the screen
        // returns to the foreground.
        requestInit();

    }

    public void requestInit() {
        final OutPacketapplyMedalInitEntity outPacket = new OutPacketapplyMedalInitEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setMedalNo(medalNO);
        Requestsecurity requestsecurity = new Requestsecurity();
        String map = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);

        LogFactory.d("test1", "map:" + map);

        startDoHttp(1, Contant.MODULE_USER, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Closing the dialog before parsing means it goes away even when praseResult
                // rejects the reply.
                dismissDialog();
                LogFactory.d("test1", "response:" + response);

                InPacketapplyMedalInitEntity inPacketEntity = (InPacketapplyMedalInitEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());

                if (praseResult(inPacketEntity)) {
                    InPacketapplyMedalInitBody responsebody = inPacketEntity.getResponsebody();

                    // A null body or empty tips ends the callback and leaves the tips view's
                    // current text untouched.
                    if (responsebody == null ||
                            responsebody.getTips() == null ||
                            ValueUtil.isStrEmpty(responsebody.getTips())) {

                        return;
                    }

                    tips.setText(responsebody.getTips());

                }
            }
        });
    }

    /**
     * Sends the login ID and the trimmed entry as the user target, with no medal number. The field
     * is read at call time, so the user must have typed the ID before this runs.
     */
    public void requestWalTransferInit() {
        final OutPacketwalletAccountEntity outPacket = new OutPacketwalletAccountEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setUserTarget(et001.getText().toString().trim());
        Requestsecurity requestsecurity = new Requestsecurity();
        String map = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);

        LogFactory.d("test1", "map:" + map);

        startDoHttp(1, Contant.MODULE_USER, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                dismissDialog();
                LogFactory.d("test1", "response:" + response);

                InPacketwalletAccountEntity inPacketEntity = (InPacketwalletAccountEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());

                // After an accepted reply the entry is read from et001 again, at response time,
                // and passed under the "phone" extra. If the field changed while the request was
                // in flight, the newer text is what gets sent.
                if (praseResult(inPacketEntity)) {
                    Intent intent = new Intent();
                    intent.putExtra("phone",et001.getText().toString().trim());
                    intent.setClass(mContext, WalletTransferDetailsActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    public void requestSubmit() {

        final OutPacketmedalApplyEntity outPacket = new OutPacketmedalApplyEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());

        outPacket.setMedalNo(medalNO);

        ParamsBean bean = new ParamsBean();
        // Only setWechat is called on the bean. The value is re-read and trimmed, so it equals
        // what check just accepted.
        bean.setWechat(et001.getText().toString().trim());
        outPacket.setParams(bean);

        Requestsecurity requestsecurity = new Requestsecurity();
        String map = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);

        LogFactory.d("test1", "map:" + map);

        startDoHttp(1, Contant.MODULE_USER, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                dismissDialog();
                LogFactory.d("test1", "response:" + response);

                InPacketmedalApplyEntity inPacketEntity = (InPacketmedalApplyEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());

                // finish() follows only a non-empty response message. An accepted reply without
                // one leaves the form open and shows no toast.
                if (praseResult(inPacketEntity)) {
                    String respMsg = inPacketEntity.getResponsehead().getRespMsg();
                    if(ValueUtil.isStrNotEmpty(respMsg)){
                        CommonUtils.showToast(respMsg);
                        finish();
                    }
                }
            }
        });
    }


}
