/*
 * Shows a loan product's specification document. The intent supplies a specification value, which
 * is sent to the server, and the returned title and content are written into two text views. The
 * request starts from installViews after the views are bound, so showDescription has them ready
 * when the response arrives.
 */
package com.gallatix.bank.module.loan;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetdirection.InPacketgetDirectionBody;
import com.gallatix.bank.entity.transcode.ejyhgetdirection.InPacketgetDirectionEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdirection.OutPacketgetDirectionEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.utils.common.StringUtil;

public class LoanProductDesc extends TitleBarActivity {

    private TextView contentView;
    private TextView titleView;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("产品说明书");
        // The three arguments set title bar button visibility; the third button is hidden.
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.loan_product_desc);
        titleView = (TextView) findViewById(R.id.loan_product_desc_title_tv);
        contentView = (TextView) findViewById(R.id.loan_product_desc_text_tv);
        // Runs after both views are found, because a response may call showDescription, which
        // writes to them.
        handleIntent();
    }

    private void loadDescriptionBody() {
        // Fills the views from a body built in place with a fixed title and text, without a server
        // call.
        InPacketgetDirectionBody body = new InPacketgetDirectionBody();
        body.setTitle("《“测试借款1号”产品说明书》");
        body
            .setContent("天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。"
                        + "天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。"
                        + "天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。"
                        + "天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。"
                        + "天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。"
                        + "天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。天长地久有时尽，此恨绵绵无绝期。");
        showDescription(body);
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Callers must store the specification under the simple class name "LoanProductDesc".
            String key = LoanProductDesc.class.getSimpleName();
            String detail = intent.getExtras().getString(key);
            // An empty value shows an error tip instead of a request; an intent with no extras
            // shows nothing at all.
            if (StringUtil.isNotEmpty(detail)) {
                requestDescription(detail);
            } else {
                showDialogTip(getString(R.string.string_data_error_please_reoperate));
            }
        }
    }

    private void requestDescription(String specification) {
        showProgress(null);
        final OutPacketgetDirectionEntity request = new OutPacketgetDirectionEntity();
        request.setSpecification(specification);
        Requestsecurity requestSecurity = new Requestsecurity();
        // The request carries an empty Requestsecurity, with only the specification in its body.
        String jsonString = PostRequest.getPostString(request.getFunctionName(), requestSecurity, request);
        startDoHttp(1, Contant.MODULE_USER, jsonString, new Response.Listener() {

            @Override
            public void onResponse(Object result) {
                handleResponse((String) result);
            }
            public void handleResponse(String ret) {
                // The dialog is dismissed before parsing, so the progress indicator closes even
                // when praseResult rejects the response.
                dismissDialog();
                // 解析返回报文
                InPacketgetDirectionEntity entity = (InPacketgetDirectionEntity) getInPacketEntity(request.getFunctionName(), ret.toString());
                if (praseResult(entity)) {
                    InPacketgetDirectionBody body = entity.getResponsebody();
                    showDescription(body);
                }
            }
        });
    }

    private void showDescription(InPacketgetDirectionBody body) {
        // Both fields are shown as received, with no formatting.
        titleView.setText(body.getTitle());
        contentView.setText(body.getContent());
    }

    /**
     * This screen registers no listeners of its own, so the title bar buttons are its only
     * controls.
     */
    @Override
    protected void registerEvents() {

    }

}
