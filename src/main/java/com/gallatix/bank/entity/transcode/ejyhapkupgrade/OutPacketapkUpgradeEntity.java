/*
 * Request body for the apkUpgrade call: it carries a client version, a client type and an MD5
 * value for the upgrade package. getFunctionName reports the fixed function name.
 */
package com.gallatix.bank.entity.transcode.ejyhapkupgrade;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * apk升级接口
 *
 */
public class OutPacketapkUpgradeEntity extends Requestbody {

    private final String functionName="apkUpgrade";
    private String version;//版本号
    private String sysType;//客户端类型
    /**
     * Kept as text; this class neither computes nor checks the digest.
     */
    private String md5Value;//升级包md5码

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSysType() {
        return sysType;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    public String getMd5Value() {
        return md5Value;
    }

    public void setMd5Value(String md5Value) {
        this.md5Value = md5Value;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
