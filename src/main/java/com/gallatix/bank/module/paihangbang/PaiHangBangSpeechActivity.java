/*
 * Screen for writing, or viewing, a member's award acceptance comment on an activity. The caller
 * passes commentStatus, commentStatusDesc and activityNo as intent extras, and refreshSubmitButton
 * uses the status to pick a mode. "00" hides the button and fetches the stored comment into the
 * edit box, "01" shows an enabled submit button, and "02" hides the button. Submitting sends the
 * text, member code, activity number and, when known, province and city in one request. A reply
 * code of "00" opens PaiHangBangRecordActivity and closes this screen, while a TextWatcher keeps a
 * "length/max" counter in step with the edit box.
 */
package com.gallatix.bank.module.paihangbang;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhactivitycommen.InPacketactivityCommenEntity;
import com.gallatix.bank.entity.transcode.ejyhactivitycommen.OutPacketactivityCommenEntity;
import com.gallatix.bank.entity.transcode.ejyhactivitycommenmember.InPacketactivityCommenMemberBody;
import com.gallatix.bank.entity.transcode.ejyhactivitycommenmember.InPacketactivityCommenMemberEntity;
import com.gallatix.bank.entity.transcode.ejyhactivitycommenmember.OutPacketactivityCommenMemberEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.widget.view.ToastUtil;

public class PaiHangBangSpeechActivity extends TitleBarActivity
        implements View.OnClickListener {

    private EditText speechEdit;
    private TextView countText;
    private Button submitButton;
    /**
     * Used only to build the counter label, e.g. five characters typed show "5/200".
     */
    private int maxLength = 200;
    /**
     * The empty default is replaced in installViews by the intent extra before any status check
     * runs.
     */
    private String commentStatus = "";
    private String commentStatusDesc = "";

    /**
     * Sent with both the submit request and the stored-comment request.
     */
    private String activityNo;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("获奖感言");
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_paihangbang_speech_acitvity);

        Intent intent = getIntent();
        // The extras must be read before refreshSubmitButton, which branches on commentStatus.
        commentStatus = intent.getStringExtra("commentStatus");
        commentStatusDesc = intent.getStringExtra("commentStatusDesc");
        activityNo = intent.getStringExtra("activityNo");

        speechEdit = (EditText) findViewById(R.id.et_speech);
        countText = (TextView) findViewById(R.id.tv_contnet_number);
        submitButton = (Button) findViewById(R.id.bt_up);
        submitButton.setOnClickListener(this);

        // Must run after submitButton is bound and the extras are read; in mode "00" it also
        // starts the network load of the stored comment.
        refreshSubmitButton();
    }

    private void refreshSubmitButton() {
        if (commentStatus.equals("00")) {//00 已评价
            loadMemberComment();
            submitButton.setEnabled(false);
            submitButton.setVisibility(View.GONE);
            submitButton.setText(commentStatusDesc);
        } else if (commentStatus.equals("01")) {//01 未评价
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setBackgroundResource(R.drawable.btn_blue_gallatix);
        } else if (commentStatus.equals("02")){
            submitButton.setEnabled(false);
            submitButton.setVisibility(View.GONE);
            submitButton.setText(commentStatusDesc);
        }
    }

    @Override
    protected void registerEvents() {
        speechEdit.addTextChangedListener(new TextWatcher() {
            // Holds the sequence reported by onTextChanged so afterTextChanged can read its
            // length.
            private CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Null until the first change arrives, so the counter is not touched before then.
                if (lastText != null) {
                    countText.setText(lastText.length() + "/" + maxLength);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_up:
                // Empty text shows a toast and sends nothing.
                if (isContentValid()) {
                    submitComment();
                }
                break;
        }
    }

    private boolean isContentValid() {
        // Only an empty string is rejected; text made only of spaces counts as content.
        if (!TextUtils.isEmpty(speechEdit.getText().toString())) {
            return true;
        }

        ToastUtil.show(this, "评论内容不能为空");
        return false;
    }

    //进行提交
    private void submitComment() {
        // The progress dialog opened here is closed in the response listener.
        showProgress(null);
        final OutPacketactivityCommenEntity commentEntity = new OutPacketactivityCommenEntity();
        // Concatenating with "" turns the member code into a String whatever type the provider
        // returns.
        commentEntity.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");
        commentEntity.setActivityNo(activityNo);
        commentEntity.setCommenDesc(speechEdit.getText().toString());

        // Province and city are attached only when an address detail is available; otherwise they
        // stay unset in the request.
        if (BankApp.getInstance().getAddressDetail() != null) {
            commentEntity.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            commentEntity.setCity(BankApp.getInstance().getAddressDetail().getCity());
        }
        Requestsecurity requsetsecurity = new Requestsecurity();
        // The security wrapper has no data or random set, unlike the order request in
        // VKGetMoneyActivity, which fills both from an encryption result.
        String body = PostRequest.getPostString(commentEntity.getFunctionName(), requsetsecurity, commentEntity);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String statusCode = (String) response;
                dismissDialog();
                System.out.println("response" + response);
                LogFactory.d("test", "response" + statusCode);
                // The raw string is parsed into the reply entity chosen by the request's function
                // name.
                InPacketactivityCommenEntity inPacketEntity = (InPacketactivityCommenEntity) getInPacketEntity(commentEntity
                        .getFunctionName(), statusCode.toString());
                // Only a result accepted by praseResult is inspected; any code other than "00"
                // leaves the user on this screen.
                if (praseResult(inPacketEntity)) {
                    String code = inPacketEntity.getResponsebody().getCode();//00 提交成功
                    if (code.equals("00")) {// 成功
                        ToastUtil.show(PaiHangBangSpeechActivity.this, "提交审核成功");
                        Intent intent = new Intent(PaiHangBangSpeechActivity.this, PaiHangBangRecordActivity.class);
                        // The record screen receives an extra keyed by its own simple class name
                        // with the value 1.
                        intent.putExtra(PaiHangBangRecordActivity.class.getSimpleName(), 1);
                        startActivity(intent);
                        // Finishing removes this screen, so going back from the record screen does
                        // not return here.
                        finish();
                    } else if (code.equals("99")) {//失败
                    }
                }
            }
        });
    }

    //读取已提交的评论
    private void loadMemberComment() {
        // Reached only in mode "00", from refreshSubmitButton.
        showProgress(null);
        final OutPacketactivityCommenMemberEntity memberEntity = new OutPacketactivityCommenMemberEntity();
        memberEntity.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");
        memberEntity.setActivityNo(activityNo);

        Requestsecurity requsetsecurity = new Requestsecurity();
        String body = PostRequest.getPostString(memberEntity.getFunctionName(), requsetsecurity, memberEntity);
        System.out.println("body:" + Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String statusCode = (String) response;
                dismissDialog();
                System.out.println("response" + response);
                LogFactory.d("test", "response" + statusCode);
                InPacketactivityCommenMemberEntity inPacketEntity = (InPacketactivityCommenMemberEntity) getInPacketEntity(memberEntity
                        .getFunctionName(), statusCode.toString());
                if (praseResult(inPacketEntity)) {
                    InPacketactivityCommenMemberBody coomentBody = inPacketEntity
                            .getResponsebody();
                    showComment(coomentBody);

                }
            }
        });
    }

    private void showComment(InPacketactivityCommenMemberBody coomentBody) {
        String comment = coomentBody.getCommenDesc();
        // Only a non-empty stored comment replaces the edit text; setText fires the TextWatcher,
        // so the counter updates to the loaded length.
        if (!TextUtils.isEmpty(comment)) {
            speechEdit.setText(comment);
        }
    }
}
