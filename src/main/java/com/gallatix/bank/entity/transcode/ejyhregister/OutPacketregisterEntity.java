/*
 * Request packet for the function named "register": collects a mobile, sex, login password, create
 * channel, introducer, captcha code, signature string, agreement number and query type, plus a
 * location block and SIM and contact numbers. Each setter stores its argument unchanged, and any
 * field never set stays null. The class has no getters for these fields, so their values can leave
 * the object only through reflective access to the private fields.
 */
package com.gallatix.bank.entity.transcode.ejyhregister;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketregisterEntity extends Requestbody {

    private final String functionName = "register";
    private String mobile;
    private String sex;
    private String loginPwd;
    private String createChannel;
    private String introducer;
    private String captchaCode;
    private String signatureStr;
    private String agreementNo;
    private String queryType;
    /**
     * coord through address form the same location group found in the resetMemberPwd and superAuth
     * requests; each is set on its own, with no check that they agree.
     */
    private String coord;
    private String city;
    private String zone;
    private String province;
    private String locateSource;
    private String address;
    private String simNum;
    private String contactNum;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public void setCreateChannel(String createChannel) {
        this.createChannel = createChannel;
    }

    public void setIntroducer(String introducer) {
        this.introducer = introducer;
    }

    public void setCaptchaCode(String captchaCode) {
        this.captchaCode = captchaCode;
    }

    public void setSignatureStr(String signatureStr) {
        this.signatureStr = signatureStr;
    }

    public void setAgreementNo(String agreementNo) {
        this.agreementNo = agreementNo;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public void setCoord(String coord) {
        this.coord = coord;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setLocateSource(String locateSource) {
        this.locateSource = locateSource;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setSimNum(String simNum) {
        this.simNum = simNum;
    }

    public void setContactNum(String contactNum) {
        this.contactNum = contactNum;
    }

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
