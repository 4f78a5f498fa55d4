/*
 * Link entry with a show flag, an advertisement ID and a link target. The show flag is a string,
 * not a boolean.
 */
package com.gallatix.bank.entity.transcode.ejyhgetactiveinfo;

public class CompleteLink {

    private String isShow;
    private String advertisementId;
    private String link;

    public String getIsShow() {
        return isShow;
    }

    public String getAdvertisementId() {
        return advertisementId;
    }

    public String getLink() {
        return link;
    }
}
