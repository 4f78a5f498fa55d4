/*
 * Loads the given url directly, or, when the url is empty, asks the server (getWebChnlCfg) for
 * this member's channel link with platform type "2" and channel "8010" and loads the returned
 * link. Both paths end in the parent's loadPage, so all later page handling stays in
 * CommonWebViewActivity.
 */
package com.gallatix.bank.module.incrementservice;

import com.android.volley.Response;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetwebchnlcfg.InPacketgetWebChnlCfgBody;
import com.gallatix.bank.entity.transcode.ejyhgetwebchnlcfg.InPacketgetWebChnlCfgEntity;
import com.gallatix.bank.entity.transcode.ejyhgetwebchnlcfg.OutPacketgetWebChnlCfgEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.StringUtil;

/**
 * 斗付商城：入口只传 "title"，商城地址按会员向服务端取（getWebChnlCfg，同 WebViewActivity 的渠道页）。
 */
public class CommonWebViewActivity_DouFu extends CommonWebViewActivity {

    @Override
    protected void loadPage(String url) {
        // A non-empty url skips the server request entirely.
        if (StringUtil.isNotEmpty(url)) {
            super.loadPage(url);
            return;
        }
        // The progress dialog opened here is closed in onResponse.
        showProgress(null);
        final OutPacketgetWebChnlCfgEntity cfgEntity = new OutPacketgetWebChnlCfgEntity();
        // The string concatenation turns whatever getMemberCode returns into the string the packet
        // needs.
        cfgEntity.setMemberCode("" + ServiceLocator.getConfig().getDataProvider().getMemberCode());
        cfgEntity.setPlatfmType("2");
        cfgEntity.setChannelId("8010");
        String postParam = PostRequest.getPostString(cfgEntity.getFunctionName(), new Requestsecurity(), cfgEntity);
        startDoHttp(1, Contant.MODULE_USER, postParam, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so it closes whether or not the result
                // is accepted.
                dismissDialog();
                InPacketgetWebChnlCfgEntity inPacketEntity = getInPacketEntity(cfgEntity.getFunctionName(), response);
                // When praseResult rejects the answer, no page is loaded.
                if (praseResult(inPacketEntity)) {
                    InPacketgetWebChnlCfgBody responsebody = inPacketEntity.getResponsebody();
                    // The qualified super call bypasses this override; calling loadPage here would
                    // re-enter it and, for an empty link, send the request again.
                    CommonWebViewActivity_DouFu.super.loadPage(responsebody.getLinkUrl());
                }
            }
        });
    }
}
