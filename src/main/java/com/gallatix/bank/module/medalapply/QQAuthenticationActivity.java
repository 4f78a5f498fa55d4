/*
 * Lets the user apply for the medal whose number comes from the launching intent's "SceneCode"
 * extra, by typing one account ID twice. On every resume, requestInit asks the server for the
 * medal's init data and copies any returned tips into the tips view. Tapping submit runs check on
 * the two trimmed entries. Only when check passes does requestSubmit post the first entry and
 * close the screen, and it closes only once the reply carries a message. Both requests build their
 * body with PostRequest.getPostString from the packet's function name and pass it to startDoHttp,
 * whose listener parses the reply using that same function name.
 */
package com.gallatix.bank.module.medalapply;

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
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;

public class QQAuthenticationActivity extends TitleBarActivity {

    private TextView tips;
    private EditText et001;
    private EditText et001Ack;
    private Button submit;
    /**
     * Medal number sent with both requests. It stays "" until installViews copies the extra, so
     * installViews must run before any request goes out.
     */
    private String medalNO = "";

    @Override
    protected void installViews() {
        setContentView(R.layout.module_qq_authentication_view);
        // getExtras() returns null when the intent has no extras, so this screen must be started
        // with a bundle. The cast also requires the "SceneCode" value to be a String.
        medalNO = (String) getIntent().getExtras().get("SceneCode");
    }

    @Override
    protected void registerEvents() {
        et001 = (EditText) findViewById(R.id.et001);
        et001Ack = (EditText) findViewById(R.id.et001Ack);
        tips = (TextView) findViewById(R.id.tips);
        // The entry and its confirmation get the same length argument, 11, so both fields are held
        // to one limit.
        EditTextUtil.controlEditTextInputLength(et001, 11);
        EditTextUtil.controlEditTextInputLength(et001Ack, 11);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String qq = et001.getText().toString().trim();
                String qqAck = et001Ack.getText().toString().trim();
                if (check(qq, qqAck)){

                    requestSubmit();
                }
            }
        });
    }

    /**
     * Checks run in order: empty entry, then empty confirmation, then mismatch, and only the first
     * failure is toasted. The inputs arrive trimmed, so " 12345 " and "12345" count as equal,
     * while "12345" against "12346" fails the equals test.
     */
    protected boolean check(String qq, String qqAck) {
        if (ValueUtil.isStrEmpty(qq)) {
            CommonUtils.showToast("请输入QQ号");
            return false;
        }
        if (ValueUtil.isStrEmpty(qqAck)) {
            CommonUtils.showToast("请输入确认QQ号");
            return false;
        }
        if (!qq.equals(qqAck)) {
            CommonUtils.showToast("请核对QQ与确认QQ号");
            return false;
        }
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        int mSrcId = 0;
        mTitleBar.setBtnVisibility(mSrcId, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("QQ认证勋章");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sending the init request here, not once at creation, fetches the tips again each time
        // the screen returns to the foreground.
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

                // dismissDialog runs before parsing, so the dialog closes whether or not
                // praseResult accepts the reply.
                dismissDialog();
                LogFactory.d("test1", "response:" + response);

                // The function name that built the request also picks how the reply is parsed, so
                // the cast matches the packet type that was sent.
                InPacketapplyMedalInitEntity inPacketEntity = (InPacketapplyMedalInitEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());

                if (praseResult(inPacketEntity)) {
                    InPacketapplyMedalInitBody responsebody = inPacketEntity.getResponsebody();

                    // A missing body or empty tips leaves the tips view showing whatever it
                    // already had, rather than blanking it.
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

    public void requestSubmit() {

        final OutPacketmedalApplyEntity outPacket = new OutPacketmedalApplyEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());

        outPacket.setMedalNo(medalNO);

        ParamsBean bean = new ParamsBean();
        // The ID is read from et001 again rather than passed from check. Both reads are trimmed,
        // so the value sent is the one that was validated. setQQ is the only setter called on the
        // bean.
        bean.setQQ(et001.getText().toString().trim());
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

                // If the reply passes praseResult but has no response message, nothing is toasted
                // and the screen stays open. finish() runs only after a non-empty message.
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
