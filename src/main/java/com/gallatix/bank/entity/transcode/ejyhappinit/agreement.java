/*
 * Read-only agreement record. isNewFlow and version are strings, so readers compare them as text
 * or parse them first.
 */
package com.gallatix.bank.entity.transcode.ejyhappinit;

public class agreement {

    private String content;
    private String pNo;
    private String version;
    private String isNewFlow;

    public String getContent() {
        return content;
    }

    public String getpNo() {
        return pNo;
    }

    public String getVersion() {
        return version;
    }

    public String getIsNewFlow() {
        return isNewFlow;
    }
}
