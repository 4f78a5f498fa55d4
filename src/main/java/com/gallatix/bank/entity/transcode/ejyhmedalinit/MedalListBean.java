/*
 * One medal entry of the medalInit response, with description, time, image, name, number, display
 * index, status and validity. Only desc, medalImg, medalName, medalNo and validity can be read
 * back; getTime, showIndex, status and statusDesc have setters only.
 */
package com.gallatix.bank.entity.transcode.ejyhmedalinit;

public class MedalListBean {

    private String desc;
    /**
     * Its setter is setGetTime, and the class declares no method that returns it.
     */
    private String getTime;
    private String medalImg;
    private String medalName;
    private String medalNo;
    /**
     * Held as a String, so ordering by it needs parsing first.
     */
    private String showIndex;
    private String status;
    private String statusDesc;
    private String validity;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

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

    public String getMedalNo() {
        return medalNo;
    }

    public void setMedalNo(String medalNo) {
        this.medalNo = medalNo;
    }

    public void setShowIndex(String showIndex) {
        this.showIndex = showIndex;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
}
