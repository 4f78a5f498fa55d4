/*
 * A medal entry listed as not yet obtained in the medalInit response; unlike MedalListBean it has
 * getters and setters for all seven fields, but no time or display index.
 */
package com.gallatix.bank.entity.transcode.ejyhmedalinit;

public class NotGetMedalListBean {

    private String medalImg;
    private String medalName;
    private String desc;
    /**
     * Validity is free text in a String, and this class does not check it.
     */
    private String validity;
    private String medalNo;
    /**
     * Both status fields are Strings set independently, so the code and its text can disagree if
     * only one is changed.
     */
    private String status;
    private String statusDesc;

    public String getMedalImg() {
        return medalImg;
    }

    public void setMedalImg(String medalImg) {
        this.medalImg = medalImg;
    }

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getMedalNo() {
        return medalNo;
    }

    public void setMedalNo(String medalNo) {
        this.medalNo = medalNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }
}
