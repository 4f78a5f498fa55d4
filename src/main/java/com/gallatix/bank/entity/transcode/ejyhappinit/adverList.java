/*
 * Read-only pair of image URL and content URL for one advertisement entry.
 */
package com.gallatix.bank.entity.transcode.ejyhappinit;

public class adverList {

    private String imageUrl;
    private String contentUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
