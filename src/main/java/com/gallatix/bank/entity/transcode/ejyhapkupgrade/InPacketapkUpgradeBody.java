/*
 * Read-only upgrade reply holding a flag, version, size, tip text and download path, all strings.
 * upgradeFlag must be compared as text, and apkSize must be parsed before any numeric use.
 */
package com.gallatix.bank.entity.transcode.ejyhapkupgrade;

public class InPacketapkUpgradeBody {

    private String upgradeFlag;
    private String apkVersion;
    private String apkSize;
    private String apkTips;
    private String apkDownloadPath;

    public String getUpgradeFlag() {
        return upgradeFlag;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public String getApkSize() {
        return apkSize;
    }

    public String getApkTips() {
        return apkTips;
    }

    public String getApkDownloadPath() {
        return apkDownloadPath;
    }
}
