/*
 * Shows the user agreement text and enables the confirm button once the whole text has been
 * visible, either because it fits in the view or because it has been scrolled far enough. The
 * intent extras choose the mode. In the user_register mode the text is fetched from the server and
 * the button opens simple registration. In the read_protocol mode the text is fetched and the
 * button returns RESULT_OK. With no extras at all, a locally cached copy is shown. A fetched text
 * is written back to the cache and its number and version to preferences; a reply without content
 * falls back to the cache.
 */
package com.gallatix.bank.module.more;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.ProtocolConfig;
import com.gallatix.bank.entity.transcode.ejyhgetprotocol.InPacketgetProtocolBody;
import com.gallatix.bank.entity.transcode.ejyhgetprotocol.InPacketgetProtocolEntity;
import com.gallatix.bank.entity.transcode.ejyhgetprotocol.OutPacketgetProtocolEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.module.user.UserRegisterSimpleActivity;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.storage.StoragePaths;
import com.gallatix.bank.widget.view.BottomScroll;

import java.io.File;

/**
 * @title:用户协议
 */

public class DDFUserAgreement extends TitleBarActivity {
    private TextView protocolText;
    private Button okButton;
    private RelativeLayout rootLayout;
    private BottomScroll scrollView;
    /**
     * Full height of the scroll view's content, refreshed on each layout pass and read by the
     * scroll listener when it fires.
     */
    private int contentHeight;
    private boolean scrolledToEnd=false;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);

    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_more_user_agreement_view);
        protocolText = (TextView) findViewById(R.id.tx_module_more_user_agreement_value);
        okButton = (Button) findViewById(R.id.user_agreement_ok_btn);
        scrollView = (BottomScroll) findViewById(R.id.user_agreement_text);
        rootLayout = (RelativeLayout)findViewById(R.id.rl_root);

        mTitleBar.setTitleText(R.string.module_user_regiter_create_member_agree_title);
        Intent intent = getIntent();
        // If extras exist but neither flag is true, no text is loaded and the button gets no click
        // listener.
        if (intent != null && intent.getExtras()!=null) {
            // Bundle.getBoolean returns false for a missing key, so a missing user_register extra
            // falls through to the read_protocol check.
            Boolean isRegister = intent.getExtras().getBoolean("user_register");
            if(isRegister){
                requestGetProtocol(ProtocolConfig.UserProtocol);
                okButton.setText(getString(R.string.module_page_more_user_agreement_buttom));
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, UserRegisterSimpleActivity.class);
                        startActivity(intent);
                        // The agreement screen finishes after starting registration, so back from
                        // registration does not return here.
                        DDFUserAgreement.this.finish();
                    }
                });
            }else if(intent.getExtras().getBoolean("read_protocol")){
                mTitleBar.setTitleText(R.string.module_page_more_user_agreement_title);
                requestGetProtocol(ProtocolConfig.UserProtocol);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports acceptance to the caller that started this screen for a result.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }

        } else {
            loadLocalProtocol();
        }


        // The listener is never removed, so it runs on every layout pass, including the one after
        // the text arrives from the server, and measures again each time.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The scroll view's first child holds the whole text, so its measured height is
                // the full content height.
                contentHeight = scrollView.getChildAt(0).getMeasuredHeight();
                // When the heights are equal, all text is visible and the button is enabled.
                if(scrollView.getMeasuredHeight()!=contentHeight) {
                    // When the view is taller than its content, everything is already visible, so
                    // the button is enabled without any scrolling.
                    if (scrollView.getMeasuredHeight() >= contentHeight) {
                        okButton.setEnabled(true);
                    } else {
                        // When the content is taller, enabling waits for scrolling; the listener
                        // compares the reported scrollY with the latest contentHeight field, so
                        // with a 2000 px text the reported value must reach 2000.
                        scrollView.setOnScrollChange(new BottomScroll.OnScrollChangeListener() {
                            @Override
                            public void onScrollChange(int scrollY) {
                                if (scrollY >=DDFUserAgreement.this.contentHeight ) {
                                    DDFUserAgreement.this.okButton.setEnabled(true);
                                }
                            }
                        });
                    }
                } else {
                    okButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void registerEvents() {

    }

    private void loadLocalProtocol() {
        // The cached copy lives in the config directory under the protocol's file name.
        String filePath = StoragePaths.getConfigDir() + File.separator + ProtocolConfig.UserProtocol.getFileName();
        String data = StoragePaths.readFileAtPathText(mContext, filePath);
        protocolText.setText(data);
    }

    /**
     * 查询协议内容
     * @param  pConfig
     */
    @Override
    public void requestGetProtocol(final ProtocolConfig pConfig) {
        showProgress(null);
        final OutPacketgetProtocolEntity outPacket = new OutPacketgetProtocolEntity();
        // The request carries the protocol id plus whatever loadProtocolConfig returns for this
        // protocol as its md5 field.
        outPacket.setMd5(StoragePaths.loadProtocolConfig(pConfig));
        outPacket.setProtocolId(pConfig.getId());

        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(
                outPacket.getFunctionName(), requestsecurity, outPacket);

        startDoHttp(1, Contant.MODULE_USER, postString,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleProtocolResponse((String)response);
                    }
                    public void handleProtocolResponse(final String response){
                        InPacketgetProtocolEntity inPacket = (InPacketgetProtocolEntity) getInPacketEntity(
                                outPacket.getFunctionName(), response.toString());
                        if (praseResult(inPacket)) {
                            InPacketgetProtocolBody body = inPacket
                                    .getResponsebody();

                            if (body.getContent() != null) {

                                // Fresh content is written to the cache first, then the protocol
                                // number and version are saved as key and value pairs under
                                // protocol_no and protocol_version.
                                StoragePaths.saveProtocolConfig(pConfig, body.getContent());
                                Object[] protocolNo = {"protocol_no", body.getpNo()};
                                Object[] protocolVersion = {"protocol_version", body.getVersion()};
                                PreferenceManager.save(protocolNo);
                                PreferenceManager.save(protocolVersion);

                                protocolText.setText(body.getContent());
                                // The button is made visible in both branches, whether the text
                                // came from the server or from the local file.
                                okButton.setVisibility(View.VISIBLE);
                            } else {
                                loadLocalProtocol();
                                okButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

}
