/*
 * Shows the qualification-opening screen: it fills a conditions text from help info and a
 * customer-service line, then on every resume asks the server for the member's basic data. The
 * response stores the credit count, member-card count and certification cost both in fields and on
 * the VKMenberBasicBean singleton. updateButtonState then turns the member-card count into
 * certificationStatus, which sets the open button's label and enabled state. onClick reads that
 * same status to decide where the button leads, so a tap before the first response arrives finds
 * the empty initial status and does nothing.
 */
package com.gallatix.bank.module.paihangbang.openqualification;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.constant.ebmenu.BusinessHelpInfoManager;
import com.gallatix.bank.constant.ebmenu.HelpInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhvkmemberbasic.InPacketVKMemberBasicBody;
import com.gallatix.bank.entity.transcode.ejyhvkmemberbasic.InPacketVKMemberBasicEntity;
import com.gallatix.bank.entity.transcode.ejyhvkmemberbasic.OutPacketVKMemberBasicEntity;
import com.gallatix.bank.entity.transcode.ejyhvkmemberbasic.VKMenberBasicBean;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;

public class OpenQualificationActivity extends TitleBarActivity
        implements View.OnClickListener
{
    private Button openButton;
    private TextView serviceText;
    private TextView conditionText;
    private TextView backButton;
    private String unusedText = "";
    /**
     * Empty until the first member-info response; onClick compares it against "00", "01" and "02",
     * so the empty value matches none of them and the tap is ignored.
     */
    private String certificationStatus = "";
    private String creditNum = "";
    private String memberCardNum = "";
    private String certificationCosts = "";

    @Override
    protected void installViews () {
        setContentView(R.layout.module_open_qualification_acitvity);
        // The layout supplies its own back control, btn_back, handled in onClick, so the base
        // title bar is hidden.
        mTitleBar.setVisibility(View.GONE);
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        conditionText = (TextView) findViewById(R.id.tv_condition);
        conditionText.setText(unusedText);
        serviceText = (TextView) findViewById(R.id.tv_service);
        String servicePhone = appConfig.getInstance().getCustomerServiceHotline();
        // The hotline line is only written when the configured number is non-empty; otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(servicePhone)) {
            serviceText.setText("客服电话：" + servicePhone);
        }
        openButton = (Button) findViewById(R.id.bt_open);
        openButton.setOnClickListener(this);
        // Runs after conditionText is bound, and replaces its initial text only when a help entry
        // exists for this class.
        loadHelpInfo();
    }

    @Override
    protected void registerEvents() {
    }

    @Override
    protected void onResume () {
        super.onResume();
        // Reloading here rather than in installViews refreshes the button state whenever the user
        // comes back, for example after returning from the card display screen.
        loadMemberInfo();
    }

    private void loadHelpInfo () {
        HelpInfoEntity entityhelpInfo = BusinessHelpInfoManager.getHelpInfo(OpenQualificationActivity.class);
        if (entityhelpInfo != null) {
            conditionText.setText(entityhelpInfo.getInfo());
        }
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                return;
            case R.id.bt_open:
                // Status "00" (labelled 已开通, already opened) and any unknown status make the tap
                // do nothing. "01" goes to card entry and closes this screen. "02" opens the card
                // display on top and keeps this screen, so onResume refreshes it on return.
                if (!certificationStatus.equals("00")) {
                    if (certificationStatus.equals("01")) {
                        startActivity(new Intent(this, OpenQualificationCreditCardActivity.class));
                        finish();
                        return;
                    } else if (certificationStatus.equals("02")) {
                        startActivity(new Intent(this, OpenQualificationCreditCardShowActivity.class));
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default:
                return;
        }
    }

    private void loadMemberInfo () {
        // The progress dialog is dismissed first thing in the response handler, before praseResult
        // decides whether the body is usable.
        showProgress((String) null);
        final OutPacketVKMemberBasicEntity outpack = new OutPacketVKMemberBasicEntity();
        // Appending "" turns the member code into the string the packet expects.
        outpack.setMemberCode(ServiceLocator.getConfig().getDataProvider()
                .getMemberCode() + "");
        Requestsecurity requestsecurity = new Requestsecurity();
        String json = PostRequest.getPostString(outpack.getFunctionName(),
                requestsecurity,
                outpack);
        startDoHttp(1,
                Contant.MODULE_USER,
                json,
                new Response.Listener() {
                    @Override
                    public void onResponse (Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse (String response) {
                        dismissDialog();
                        System.out.println("VKMemberBasicResponse" + response);
                        LogFactory.d("test", "VKMemberBasicResponse" + response);
                        // The same outpack's function name selects which in-packet type the raw
                        // response is parsed into.
                        InPacketVKMemberBasicEntity entity_body = (InPacketVKMemberBasicEntity) getInPacketEntity(outpack.getFunctionName(),
                                response.toString());
                        if (praseResult(entity_body)) {
                            InPacketVKMemberBasicBody body = entity_body.getResponsebody();
                            creditNum = body.getCreditNum();
                            memberCardNum = body.getMemberCardNum();
                            certificationCosts = body.getCertificationCosts();
                            // Copies go to the VKMenberBasicBean singleton so the values are
                            // reachable beyond this activity.
                            VKMenberBasicBean.getInstance().setCreditNum(creditNum);
                            VKMenberBasicBean.getInstance().setMemberCardNum(memberCardNum);
                            VKMenberBasicBean.getInstance().setCertificationMoney(certificationCosts);
                            // Called last, after creditNum and memberCardNum are set, because
                            // updateButtonState parses those fields.
                            updateButtonState(body);
                        }
                    }
                });
    }

    private void updateButtonState (InPacketVKMemberBasicBody body) {
        certificationStatus = body.getCertificationStatus();
        // Empty counts parse as 0; a non-numeric string makes Integer.valueOf throw
        // NumberFormatException.
        int i_creditnum = 0;
        if (!TextUtils.isEmpty(creditNum)) {
            i_creditnum = Integer.valueOf(creditNum).intValue();
        }
        int i_memberCardnum = 0;
        if (!TextUtils.isEmpty(memberCardNum)) {
            i_memberCardnum = Integer.valueOf(memberCardNum).intValue();
        }
        // The member card count overrides the status reported by the server
        if (i_memberCardnum == 0) {
            certificationStatus = "01";
        } else if (i_memberCardnum > 0) {
            certificationStatus = "02";
        }
        if (certificationStatus.equals("00")) {
            openButton.setText("已开通");
            openButton.setEnabled(false);
        } else if (certificationStatus.equals("01")) {
            openButton.setText("立即开通");
            openButton.setEnabled(true);
        } else if (certificationStatus.equals("02")) {
            openButton.setText("继续开通");
            openButton.setEnabled(true);
        } else {
            openButton.setEnabled(false);
        }
    }
}
