/*
 * Read-only advertisement record with content URL, text and ID strings, none of which has a
 * setter.
 */
package com.gallatix.bank.entity.transcode.ejyhappinit;

public class LogInAdvertisement {

    private String contentUrl;
    private String text;
    private String advertisementId;

    public String getContentUrl() {
        return contentUrl;
    }

    public String getText() {
        return text;
    }

    public String getAdvertisementId() {
        return advertisementId;
    }
}
