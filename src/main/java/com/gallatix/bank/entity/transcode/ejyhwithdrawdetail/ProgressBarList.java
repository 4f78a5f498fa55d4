/*
 * Holds one progress step: the progress text and its statusDesc, both read-only.
 */
package com.gallatix.bank.entity.transcode.ejyhwithdrawdetail;

public class ProgressBarList {

    private String progress;
    private String statusDesc;

    public String getProgress() {
        return progress;
    }

    public String getStatusDesc() {
        return statusDesc;
    }
}
