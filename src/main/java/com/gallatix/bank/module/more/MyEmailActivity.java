/*
 * Lets the user enter an email address, checks it on the device, and binds it on the server to the
 * logged-in login ID. initTitleBar and installViews build the screen, and registerEvents routes
 * the submit button to onClick. onClick runs validateInput first, then posts an
 * OutPacketsetEmailEntity through startDoHttp and handles the reply in an anonymous Volley
 * listener. On a successful reply it updates the shared data provider's email flag and address,
 * opens SafetyCentreActivity, and finishes this screen.
 */
package com.gallatix.bank.module.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhsetemail.InPacketsetEmailEntity;
import com.gallatix.bank.entity.transcode.ejyhsetemail.OutPacketsetEmailEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;

public class MyEmailActivity extends TitleBarActivity implements View.OnClickListener {
    private EditText emailInput;
    private Button submitButton;
    private SimpleDraweeView logoView;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.mTitleBar.setTitleText(R.string.module_more_my_email_title);
        this.mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_more_myemail_view);
        this.emailInput = (EditText) findViewById(R.id.et_module_more_myemail_value);
        this.submitButton = (Button) findViewById(R.id.module_more_myemail_set);
        this.logoView = (SimpleDraweeView) findViewById(R.id.logo);
        // The logo address comes from the stored preference "oem_logo_url_name" and is handed to
        // Fresco's SimpleDraweeView to load.
        loadLogo(this.logoView);
    }

    private void loadLogo(ImageView imageView) {
        this.logoView.setImageURI(Uri.parse(PreferenceManager.getValueByKey("oem_logo_url_name")));
    }

    @Override
    protected void registerEvents() {
        this.submitButton.setOnClickListener(this);
    }

    /**
     * Returns true only when the field is non-empty and passes StringUtil.validateEmail. Each
     * failure shows its own toast, so an empty field gets the "not empty" message rather than the
     * format one.
     */
    private boolean validateInput() {
        String userEmail = this.emailInput.getText().toString();
        if (StringUtil.isEmpty(userEmail)) {
            CommonUtils.showToast(ValueUtil.getString(R.string.string_email_not_empty));
            return false;
        } else if (StringUtil.validateEmail(userEmail)) {
            return true;
        } else {
            CommonUtils.showToast(ValueUtil.getString(R.string.string_email_format_error));
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        // The id is checked before validateInput, and && short-circuits, so clicks from any other
        // view never raise validation toasts.
        if (view.getId() == R.id.module_more_myemail_set && validateInput()) {
            final String userEmail = this.emailInput.getText().toString();
            // The progress dialog opened here is closed first thing in handleResponse.
            showProgress(null);
            final OutPacketsetEmailEntity entity = new OutPacketsetEmailEntity();
            entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            entity.setEmail(userEmail);
            // The function name, a new Requestsecurity and the entity are combined into the body
            // posted to Contant.MODULE_USER.
            String postString = PostRequest.getPostString(entity.getFunctionName(), new Requestsecurity(), entity);
            LogFactory.d("test", "body:" + Contant.MODULE_USER);
            startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String response) {
                    MyEmailActivity.this.dismissDialog();
                    LogFactory.d("test", "response" + response);
                    // The reply is parsed with the same function name that built the request, so
                    // the cast to InPacketsetEmailEntity matches.
                    InPacketsetEmailEntity inPacket = (InPacketsetEmailEntity) MyEmailActivity.this.getInPacketEntity(entity.getFunctionName(), response.toString());
                    Gson gson = new Gson();
                    LogFactory.d("test", "body" + gson.toJson(inPacket.getResponsebody()));
                    LogFactory.d("test", "head" + gson.toJson(inPacket.getResponsehead()));
                    // When praseResult rejects the packet, nothing local changes and the user
                    // stays on this screen.
                    if (MyEmailActivity.this.praseResult(inPacket)) {
                        CommonUtils.showToast(ValueUtil.getString(R.string.string_bind_success));
                        // The flag and address are written to the shared provider, so
                        // SafetyCentreActivity's refreshItemStatus shows the new email the next
                        // time it resumes.
                        ServiceLocator.getConfig().getDataProvider().setEmailFlg("1");
                        ServiceLocator.getConfig().getDataProvider().setEmail(MyEmailActivity.this.emailInput.getText().toString());
                        // The safety centre is started before this screen finishes through
                        // mContext cast to Activity, so the email screen is not left behind it.
                        MyEmailActivity.this.startActivity(new Intent(MyEmailActivity.this.mContext, SafetyCentreActivity.class));
                        ((Activity) MyEmailActivity.this.mContext).finish();
                    }
                }
            });
        }
    }
}
