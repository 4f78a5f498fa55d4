/*
 * A serializable entry for one app function item with defaults on every field but one. A new
 * instance is flagged default, is enabled (1), has index 0, has fid "0000", and has empty strings
 * for its text fields. versionNum starts as null. Setters overwrite these values with no range or
 * format checks.
 */
package com.gallatix.bank.entity.transcode.ejyhappinit;

import java.io.Serializable;

public class FunctionList implements Serializable {
    /**
     * A fixed UID keeps serialized forms readable after edits to the class, provided this value
     * stays the same.
     */
    private static final long serialVersionUID = -1125861655235888133L;

    /**
     * Exposed as isDefault and setDefault, so bean tools see a property named "default" rather
     * than "isDefault".
     */
    private boolean isDefault = true;
    private String fid = "0000";
    private String name = "";
    /**
     * An int, not a boolean: 1 by default, and any int is accepted.
     */
    private int isEnabled = 1;
    private int defaultIndex = 0;
    private String displayName = "";
    private String openMode = "";
    private String webviewUrl = "";
    private String iconUrl = "";
    /**
     * An int flag that starts at 0. Like isEnabled, its values are not limited here.
     */
    private int isDeviceCheck = 0;
    /**
     * The only field with no initializer, so getVersionNum returns null until it is set.
     */
    private String versionNum;
    private String tips = "";

    public int getIsDeviceCheck() {
        return isDeviceCheck;
    }

    public void setIsDeviceCheck(int isDeviceCheck) {
        this.isDeviceCheck = isDeviceCheck;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(int isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getOpenMode() {
        return openMode;
    }

    public void setOpenMode(String openMode) {
        this.openMode = openMode;
    }

    public String getWebviewUrl() {
        return webviewUrl;
    }

    public void setWebviewUrl(String webviewUrl) {
        this.webviewUrl = webviewUrl;
    }

    public String getVersionNum() {
        return versionNum;
    }

    public void setVersionNum(String versionNum) {
        this.versionNum = versionNum;
    }

    public int getDefaultIndex() {
        return defaultIndex;
    }

    public void setDefaultIndex(int defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
