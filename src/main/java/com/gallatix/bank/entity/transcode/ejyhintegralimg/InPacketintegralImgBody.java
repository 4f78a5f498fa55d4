/*
 * integralImg response body holding the convert name, convert time, an image URL and
 * convertBtoName, all read-only strings.
 */
package com.gallatix.bank.entity.transcode.ejyhintegralimg;

public class InPacketintegralImgBody {

    private String convertName;
    private String convertTime;
    /**
     * Unlike its sibling fields, this name starts in upper case; getALiYunimgUrl exposes it.
     */
    private String ALiYunimgUrl;
    private String convertBtoName;

    public String getConvertName() {
        return convertName;
    }

    public String getConvertTime() {
        return convertTime;
    }

    public String getALiYunimgUrl() {
        return ALiYunimgUrl;
    }

    public String getConvertBtoName() {
        return convertBtoName;
    }
}
