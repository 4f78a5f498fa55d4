/*
 * Fills the share parameters for each target platform from invite-registration info. Each call
 * compares the platform name with five fixed names and sets title, text, image and link in the
 * form that platform takes. A name that matches none of them leaves paramsToShare unchanged.
 */
package com.gallatix.bank.module.mainpage;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.gallatix.bank.entity.transcode.ejyhgetinviteregcfginfo.InPacketgetInviteRegCfgInfoBody;

public class ShareContentCustomizer implements ShareContentCustomizeCallback {

    private static String sinaWeiboName = "SinaWeibo";
    private static String qZoneName = "QZone";
    private static String wechatName = "Wechat";
    private static String wechatMomentsName = "WechatMoments";
    private static String qqName = "QQ";

    /**
     * Each branch dereferences this object, so it must be non-null whenever a matching platform is
     * shared to.
     */
    private InPacketgetInviteRegCfgInfoBody inviteInfo;

    public ShareContentCustomizer(InPacketgetInviteRegCfgInfoBody inviteInfo) {
        this.inviteInfo = inviteInfo;
    }

    @Override
    public void onShare(Platform platform, cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
        if (sinaWeiboName.equals(platform.getName())) {// 新浪微博

            // Weibo receives title, digest and link joined into one text field, with no separators
            // added; no separate link field is set for it.
            paramsToShare.setText(inviteInfo.getTitleInfo() + inviteInfo.getTitleDigest() + inviteInfo.getLinkUrl());
            paramsToShare.setImageUrl(inviteInfo.getIconUrl());

        } else if (qZoneName.equals(platform.getName())) {// qq空间
            // QZone and QQ pass the link through setTitleUrl.
            paramsToShare.setTitle(inviteInfo.getTitleInfo());
            paramsToShare.setTitleUrl(inviteInfo.getLinkUrl());
            paramsToShare.setText(inviteInfo.getTitleDigest());
            paramsToShare.setImageUrl(inviteInfo.getIconUrl());


        } else if (wechatName.equals(platform.getName())) {// 微信好友
            // Both WeChat branches set share type 4 and pass the link through setUrl.
            paramsToShare.setShareType(4);
            paramsToShare.setTitle(inviteInfo.getTitleInfo());
            paramsToShare.setText(inviteInfo.getTitleDigest());
            paramsToShare.setImageUrl(inviteInfo.getIconUrl());
            paramsToShare.setUrl(inviteInfo.getLinkUrl());


        } else if (wechatMomentsName.equals(platform.getName())) {// 微信朋友圈
            paramsToShare.setShareType(4);
            // Moments sets no text, so the digest is appended to the title instead.
            paramsToShare.setTitle(inviteInfo.getTitleInfo() + inviteInfo.getTitleDigest());
            paramsToShare.setImageUrl(inviteInfo.getIconUrl());
            paramsToShare.setUrl(inviteInfo.getLinkUrl());

        } else if (qqName.equals(platform.getName())) {// qq
            paramsToShare.setTitle(inviteInfo.getTitleInfo());
            paramsToShare.setText(inviteInfo.getTitleDigest());
            paramsToShare.setImageUrl(inviteInfo.getIconUrl());
            paramsToShare.setTitleUrl(inviteInfo.getLinkUrl());

        }
    }

}
