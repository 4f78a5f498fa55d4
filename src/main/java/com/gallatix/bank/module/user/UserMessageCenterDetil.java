/*
 * Shows one notice in full: onCreate takes the notice id from the launching intent, and
 * installViews binds three text views and then calls loadDetail. loadDetail posts a notice-details
 * request for that id to the user module. Its listener closes the progress dialog and parses the
 * reply; when the reply succeeds with a body, it writes the title, time and content into the views
 * and keeps the body in detailBody.
 */
package com.gallatix.bank.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetnoticedetails.InPacketgetNoticeDetailsEntity;
import com.gallatix.bank.entity.transcode.ejyhgetnoticedetails.InPacketgetNoticeDetailsOrdersBody;
import com.gallatix.bank.entity.transcode.ejyhgetnoticedetails.OutPacketgetNoticeDetailsOrdersEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;

/**
 * 消息中心详情页面
 */

public class UserMessageCenterDetil extends TitleBarActivity {

    /**
     * Intent extra key under which the list screen puts the notice id as a String.
     */
    public static String EXTRA_USER_MESSAGE_ENTITY = "usermessageentity";
    private String messageId;
    private TextView titleText;
    private TextView timeText;
    private TextView contentText;

    private InPacketgetNoticeDetailsOrdersBody detailBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //判断是否为空及是否String类型
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent; then a toast is shown and
        // messageId stays null, so loadDetail builds its request without an id.
        String noticeId = intent.getStringExtra(EXTRA_USER_MESSAGE_ENTITY);
        if (noticeId == null || !(noticeId instanceof String)) {
            showToast("Sorry,No Erro");
        } else {
            messageId = noticeId;
        }

        // messageId is assigned before super.onCreate, so it is already in place for anything the
        // base class starts during that call.
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText(R.string.module_user_message_detil_title);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_user_message_center_new_detail);
        findViews();
        // findViews must run before loadDetail because the response listener writes into the text
        // views it binds.
        loadDetail();
    }


    @Override
    protected void registerEvents() {

    }

    private void loadDetail() {
        showProgress(null);
        final OutPacketgetNoticeDetailsOrdersEntity entity = new OutPacketgetNoticeDetailsOrdersEntity();
        // The outgoing packet carries only the notice id; its function name is reused to pick how
        // getInPacketEntity parses the reply.
        entity.setNoticeId(messageId);
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(entity.getFunctionName(),
                requestsecurity, entity);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                parseDetail((String) response);
            }

            public void parseDetail(String response) {
                // The dialog is dismissed before parsing, so it closes whether or not the reply
                // succeeds.
                dismissDialog();
                //解析返回的Json
                InPacketgetNoticeDetailsEntity inPacketEntity = (InPacketgetNoticeDetailsEntity) getInPacketEntity(entity
                        .getFunctionName(), response);
                // When praseResult rejects the reply or the body is null, the views keep their
                // layout text and detailBody stays unset.
                if (praseResult(inPacketEntity)) {
                    InPacketgetNoticeDetailsOrdersBody body = inPacketEntity.getResponsebody();
                    if (body != null) {
                        //得到详情信息
                        detailBody = body;
                        titleText.setText(detailBody.getTitle());
                        timeText.setText(detailBody.getTime());
                        contentText.setText(detailBody.getContent());


                    }
                }

            }
        });
    }

    private void findViews() {

        titleText = (TextView) findViewById(R.id.tv_messagedetil_title);
        contentText = (TextView) findViewById(R.id.tv_messagedetil_detile);
        timeText = (TextView) findViewById(R.id.tv_messagedetil_data);

    }
}
