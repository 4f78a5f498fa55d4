// Stand-in for the chat SDK model Account (in-house chat SDK, not available): the fields the chat code reads and sets.
package com.pelnoren.sdk.model;

import java.io.Serializable;

public class Account implements Serializable {

    private String appId;
    private String appKey;
    private String appName;
    private String themeColor;
    private Integer transferEnabled;
    private Integer voiceEnabled;
    private Integer voiceBroadcast;
    private Long companyId;
    private Long channelId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public Integer getTransferEnabled() {
        return transferEnabled;
    }

    public void setTransferEnabled(Integer transferEnabled) {
        this.transferEnabled = transferEnabled;
    }

    public Integer getVoiceEnabled() {
        return voiceEnabled;
    }

    public void setVoiceEnabled(Integer voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
    }

    public Integer getVoiceBroadcast() {
        return voiceBroadcast;
    }

    public void setVoiceBroadcast(Integer voiceBroadcast) {
        this.voiceBroadcast = voiceBroadcast;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

}
