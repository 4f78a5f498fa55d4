/*
 * Request body for addBankCard carrying holder, card, bank, device and login details. Only cardNo,
 * cardHolder, orgNo, openBankName and mobile have getters, so only those five can be read back
 * from a filled request; the rest are write-only.
 */
package com.gallatix.bank.entity.transcode.ejyhaddbankcard;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketaddBankCardEntity extends Requestbody {

    /**
     * Final with an initializer, so every instance sends "addBankCard".
     */
    private final String functionName = "addBankCard";
    private String cardHolder;
    private String cardNo;
    private String mobile;
    private String openBankName;
    private String openBankNo;
    private String orgNo;
    private String cardType;
    private String isChange;
    /**
     * psamCode, deviceModel and deviceType match the device fields that OutPacketaddDevicetEntity
     * sends with addDevice.
     */
    private String psamCode;
    private String deviceModel;
    private String deviceType;
    /**
     * Spelled loginID here, while the addDevice and addGoodsDetails requests use loginId.
     */
    private String loginID;

    public String getCardNo() {
        return cardNo;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public String getOrgNo() {
        return orgNo;
    }

    public String getOpenBankName() {
        return openBankName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOpenBankName(String openBankName) {
        this.openBankName = openBankName;
    }

    public void setOpenBankNo(String openBankNo) {
        this.openBankNo = openBankNo;
    }

    public void setOrgNo(String orgNo) {
        this.orgNo = orgNo;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setIsChange(String isChange) {
        this.isChange = isChange;
    }

    public void setPsamCode(String psamCode) {
        this.psamCode = psamCode;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
