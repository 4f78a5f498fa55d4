/*
 * Shows the loan agreement for an application and reports back to the starting activity whether
 * the user accepted it. installViews reads the apply_no extra; when it is present, it hides the
 * agree button, shows progress and calls loadAgreement. loadAgreement posts a request to the user
 * module and, on a successful parse, passes the body to showAgreement. showAgreement closes the
 * progress, reveals the agree button and fills the title and content views. registerEvents wires
 * both buttons to finish with RESULT_OK, and only agreeing adds the return_data extra.
 */
package com.gallatix.bank.module.loan;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetagreement.InPacketgetAgreementBody;
import com.gallatix.bank.entity.transcode.ejyhgetagreement.InPacketgetAgreementEntity;
import com.gallatix.bank.entity.transcode.ejyhgetagreement.OutPacketgetAgreementEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;

/**
 * 贷款申请流程页面流程确认使用的协议
 * Activity-service:用户服务
 *
 */
public class LoanUserAgreementActivity extends TitleBarActivity {

    /** 协议标题 */
    private TextView titleView;

    /** 协议内容 */
    private TextView contentView;

    /** 同意协议按钮 */
    private Button okButton;

    /** 拒绝协议按钮 */
    private Button refuseButton;

    /**
     * Application number taken from the apply_no extra; when it is null, no agreement request is
     * made and the layout's own text stays in place.
     */
    private String applyNo;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("借款协议");
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_loan_agreement_view);
        // getExtras() can be null for an intent without extras, so both are checked before
        // apply_no is read.
        Intent intent=getIntent();
        if (intent!=null&&intent.getExtras()!=null){
            applyNo=intent.getExtras().getString("apply_no");
        }

        titleView = (TextView) findViewById(R.id.tx_loan_agreement_title);
        contentView = (TextView) findViewById(R.id.tx_module_more_user_agreement_value);
        okButton = (Button) findViewById(R.id.loan_user_agreement_ok_btn);
        refuseButton = (Button) findViewById(R.id.loan_user_agreement_refuse_btn);

        // The agree button stays hidden until showAgreement runs, so the user cannot agree before
        // the text has arrived; without apply_no the button keeps the visibility the layout gives
        // it.
        if (applyNo!=null){
            showProgress(null);
            okButton.setVisibility(View.GONE);
            loadAgreement();
        }

    }

    /**
     * Builds the agreement request for applyNo and sends it asynchronously; the reply is handled
     * by the listener's parseResponse.
     */
    private void loadAgreement(){
        final OutPacketgetAgreementEntity outPacket = new OutPacketgetAgreementEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setApplyNo(applyNo);

        Requestsecurity requestsecurity = new Requestsecurity();

        // The out packet's function name labels the call in the post body and is reused below to
        // choose the response type, so both must come from the same outPacket.
        String postbody = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
        // Sends with request code 1 to the user module target; the listener receives the raw
        // response and casts it to a String.
        startDoHttp(1, Contant.MODULE_USER, postbody, new Response.Listener(){

            @Override
            public void onResponse(Object response){
                parseResponse((String)response);
            }

            public void parseResponse(String result){
                // The cast depends on getInPacketEntity returning the agreement entity for this
                // function name, otherwise it throws ClassCastException.
                InPacketgetAgreementEntity inPacketEntity = (InPacketgetAgreementEntity)getInPacketEntity(outPacket.getFunctionName(), result.toString());

                // Only a result that praseResult accepts reaches showAgreement; any other result
                // leaves the screen as it is in this listener.
                if (LoanUserAgreementActivity.this.praseResult(inPacketEntity)) {
                    InPacketgetAgreementBody responsebody = inPacketEntity.getResponsebody();

                    showAgreement(responsebody);
                }
            }
        });
    }

    /** 占位示例文本 */
    private void setPlaceholderText(){
        titleView.setText("我的协议S");
        contentView
                .setText("\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u57fa\u963f\u65af\u8482\u8482\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u57fa\u963f\u65af\u8482\u8482\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u57fa\u963f\u65af\u8482\u8482\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u57fa\u963f\u65af\u8482\u8482\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u57fa\u963f\u65af\u8482\u8482\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u57fa\u963f\u65af\u8482\u8482\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u57fa\u963f\u65af\u8482\u8482\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u57fa\u963f\u65af\u8482\u8482\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u57fa\u963f\u65af\u8482\u8482\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u57fa\u963f\u65af\u8482\u8482\u963f\u65af\u8482\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u57fa\u963f\u65af\u8482\u8482\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u57fa\u963f\u65af\u8482\u8482\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u57fa\u963f\u65af\u8482\u8482\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u57fa\u963f\u65af\u8482\u8482\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u82ac\u52a0\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u6cd5\u57fa\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u57fa\u963f\u65af\u8482\u8482\u62c9\u6cd5\u57fa\u963f\u65af\u8482\u57fa\u963f\u65af\u8482\u8482");
    }

    private void showAgreement(InPacketgetAgreementBody body){
        // Closes the progress shown in installViews before the agreement text appears.
        dismissDialog();
        okButton.setVisibility(View.VISIBLE);
        titleView.setText(body.getTitle());
        contentView.setText(body.getContent());
    }

    /**
     * Both listeners use the buttons assigned in installViews, so that method must already have
     * run.
     */
    @Override
    protected void registerEvents() {
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                // Both buttons return the same result code, so the caller can only tell acceptance
                // apart by this extra being "agree".
                returnIntent.putExtra("return_data", "agree");

                LoanUserAgreementActivity.this.setResult(RESULT_OK, returnIntent);
                LoanUserAgreementActivity.this.finish();
            }
        });

        refuseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same RESULT_OK as the agree path but without an intent, so the caller receives
                // null data.
                LoanUserAgreementActivity.this.setResult(RESULT_OK);
                LoanUserAgreementActivity.this.finish();
            }
        });

    }
}
