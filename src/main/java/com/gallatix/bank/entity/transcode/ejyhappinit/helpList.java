/*
 * Read-only pair of key and content strings, each returned unchanged by its getter.
 */
package com.gallatix.bank.entity.transcode.ejyhappinit;

public class helpList {

    private String key;
    private String content;

    public String getKey() {
        return key;
    }

    public String getContent() {
        return content;
    }
}
