/*
 * Holds the parameters for a getNoticeList call: a carousel marker, an OEM code and a member code,
 * all as strings, plus a fixed function name.
 */
package com.gallatix.bank.entity.transcode.ejyhgetnoticelist;

public class OutPacketgetNoticeListOrdersEntity  {
    private final String functionName = "getNoticeList";

    private String isCarousel;
    private String oemCode;
    private String memberCode;

    public String getIsCarousel() {
        return isCarousel;
    }

    public void setIsCarousel(String isCarousel) {
        this.isCarousel = isCarousel;
    }

    public String getOemCode() {
        return oemCode;
    }

    public void setOemCode(String oemCode) {
        this.oemCode = oemCode;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }


    /**
     * Not an override: the class does not extend Requestbody, so this is a plain getter.
     */
    public String getFunctionName() {
        return functionName;
    }
}
