/*
 * Screen for applying for the address medal. It reads the medal number from the launching intent,
 * fetches server tips each time it resumes, and submits the address the user types. Both requests
 * carry that medal number and the login ID from ServiceLocator, are serialized by
 * PostRequest.getPostString and go through startDoHttp to Contant.MODULE_USER. Each reply is
 * parsed by the outgoing packet's function name. The submit button runs check first, so
 * requestSubmit is reached only with a non-blank address, and an accepted reply that carries a
 * message closes the screen.
 */
package com.gallatix.bank.module.medalapply;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

/**
 * 住址勋章申请
 */
public class AddressRepaymentAuthenticationActivity extends TitleBarActivity {

    private ImageView card_img;
    private ImageView card_img2;
    private ImageView card_img3;
    private ArrayAdapter<String> adapter;
    private EditText et001;
    private EditText et001Ack;
    private EditText et002;
    private EditText et003;
    private EditText notice;
    private Button submit;
    private RelativeLayout spinner;
    private String selectPhoneNumber = "";
    private String selectPhoneNumber2 = "";
    private String selectPhoneNumber3 = "";
    private int savePhoneNums = 10;
    private TextView tips;
    private String medalNO = "";

    @Override
    protected void installViews() {
        setContentView(R.layout.module_address_authentication_view);
        // The SceneCode extra becomes the medal number that both requestInit and requestSubmit
        // send.
        medalNO = (String) getIntent().getExtras().get("SceneCode");
    }

    @Override
    protected void registerEvents() {
        tips = (TextView) findViewById(R.id.tips);
        // et001 is the address field, and both check and requestSubmit read its trimmed text.
        et001 = (EditText) findViewById(R.id.address);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check()) {
                    requestSubmit();
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("住址勋章");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the tips are fetched again whenever the user comes back to
        // this screen, not only the first time it is shown.
        requestInit();
    }

    /**
     * Asks the server for the medal's init data. If praseResult accepts the reply and its body has
     * non-empty tips, the tips are shown; otherwise the tips view keeps whatever text it already
     * had.
     */
    public void requestInit() {
        // The packet is final so the response listener can reuse its function name to choose the
        // reply's entity type.
        final OutPacketapplyMedalInitEntity outPacket = new OutPacketapplyMedalInitEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setMedalNo(medalNO);
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
        LogFactory.d("test1", "map:" + postString);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // dismissDialog runs before any result check, so it happens whether or not the
                // reply passes praseResult.
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                // getInPacketEntity picks the reply class from the function name, and this cast
                // depends on that name belonging to the init request.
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
     * Sends the apply request with the trimmed address inside a ParamsBean; for example, typing "
     * 12 Main St " sends "12 Main St". If praseResult accepts the reply, the response head's
     * message is toasted and the activity finishes. With an empty message nothing is shown and the
     * screen stays open.
     */
    public void requestSubmit() {
        final OutPacketmedalApplyEntity outPacket = new OutPacketmedalApplyEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setMedalNo(medalNO);
        ParamsBean bean = new ParamsBean();
        bean.setAddress(et001.getText().toString().trim());
        outPacket.setParams(bean);
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
        LogFactory.d("test1", "map:" + postString);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                InPacketmedalApplyEntity inPacketEntity = (InPacketmedalApplyEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
                if (praseResult(inPacketEntity)) {
                    String respMsg = inPacketEntity.getResponsehead().getRespMsg();
                    if (ValueUtil.isStrNotEmpty(respMsg)) {
                        CommonUtils.showToast(respMsg);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Rejects a blank address with a prompt toast. Because the text is trimmed first, input made
     * only of spaces, such as "   ", becomes "" and is rejected.
     */
    private boolean check() {
        if (ValueUtil.isStrEmpty(et001.getText().toString().trim())) {
            CommonUtils.showToast("请输入住址");
            return false;
        } else {
            return true;
        }
    }
}
