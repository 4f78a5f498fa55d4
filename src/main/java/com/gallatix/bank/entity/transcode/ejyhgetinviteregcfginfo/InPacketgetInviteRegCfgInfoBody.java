/*
 * Reply body for getInviteRegCfgInfo holding a title, a digest, a link URL and an icon URL. These
 * are exposed through getters only, and each is null until the field is filled.
 */
package com.gallatix.bank.entity.transcode.ejyhgetinviteregcfginfo;

/**
 * getInviteRegCfgInfo 应答报文体
 */
public class InPacketgetInviteRegCfgInfoBody {

    private String titleInfo;
    private String titleDigest;
    private String linkUrl;
    private String iconUrl;

    public String getTitleInfo() {
        return titleInfo;
    }

    public String getTitleDigest() {
        return titleDigest;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
