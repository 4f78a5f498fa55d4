/*
 * Holds the user head URL carried in an image upload reply body.
 */
package com.gallatix.bank.entity.transcode.ejyhuploadimage;

public class InPacketuploadImageBody {

    private String userHeadUrl;

    public String getUserHeadUrl() {
        return userHeadUrl;
    }
}
