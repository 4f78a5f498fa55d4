/*
 * Collects one account name and uses it to apply for the medal named by the "SceneCode" intent
 * extra. Each resume fires requestInit, which posts the login ID and medal number and copies any
 * non-empty tips from the reply into the tips view. The submit button runs check, and when the
 * trimmed name is non-empty, requestSubmit sends it through setTaobaoAcct on a ParamsBean.
 * Requests are serialized by PostRequest.getPostString under the packet's function name and sent
 * through startDoHttp. The listener then uses that function name again to parse the reply.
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
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;

public class TaoBaoAuthenticationActivity extends TitleBarActivity {

    private TextView tips;
    private EditText et001;
    private Button submit;
    /**
     * Medal number attached to both requests. It holds "" until installViews copies the intent
     * extra into it.
     */
    private String medalNO = "";

    @Override
    protected void installViews() {
        setContentView(R.layout.module_taobao_authentication_view);
        // getExtras() is null when the intent has no extras, so the launcher must supply a bundle
        // with a String "SceneCode" value.
        medalNO = (String) getIntent().getExtras().get("SceneCode");
    }

    @Override
    protected void registerEvents() {
        et001 = (EditText) findViewById(R.id.et001);
        tips = (TextView) findViewById(R.id.tips);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String qq = et001.getText().toString().trim();
                if (check()) {

                    requestSubmit();
                }
            }
        });
    }

    /**
     * There is no confirmation field here. The only rule is that the trimmed text is non-empty, so
     * an entry of just spaces is rejected with a toast.
     */
    protected boolean check() {
        if (ValueUtil.isStrEmpty(et001.getText().toString().trim())) {
            CommonUtils.showToast("请输入淘宝名");
            return false;
        }

        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        int mSrcId = 0;
        mTitleBar.setBtnVisibility(mSrcId, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("淘宝认证勋章");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sending the request on every resume refreshes the tips each time the user comes back to
        // this screen.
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

                // The dialog is dismissed before parsing, so it closes even when praseResult
                // rejects the reply.
                dismissDialog();
                LogFactory.d("test1", "response:" + response);

                InPacketapplyMedalInitEntity inPacketEntity = (InPacketapplyMedalInitEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());

                if (praseResult(inPacketEntity)) {
                    InPacketapplyMedalInitBody responsebody = inPacketEntity.getResponsebody();

                    // With no body or empty tips, the early return keeps the view's current text
                    // instead of clearing it.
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
        // The name is read from the field again at send time and trimmed the same way check
        // trimmed it, so the value sent is the one that passed validation.
        bean.setTaobaoAcct(et001.getText().toString().trim());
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

                // The screen closes only when the accepted reply carries a non-empty message. An
                // accepted reply without one leaves the user on this screen with no toast.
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
