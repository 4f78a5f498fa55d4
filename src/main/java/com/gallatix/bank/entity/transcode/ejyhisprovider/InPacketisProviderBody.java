/*
 * isProvider response body exposing branchFlag and webUrl as read-only strings.
 */
package com.gallatix.bank.entity.transcode.ejyhisprovider;

public class InPacketisProviderBody {

    private String branchFlag;
    private String webUrl;

    public String getBranchFlag() {
        return branchFlag;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
