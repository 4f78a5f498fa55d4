/*
 * Read-only holder for a progress value and a status description, both kept as unparsed strings.
 */
package com.gallatix.bank.entity.transcode.ejyhquicktransdetail;

public class ProgressBarEntity {

    private String progress;
    private String statusDesc;

    public String getProgress() {
        return progress;
    }

    public String getStatusDesc() {
        return statusDesc;
    }
}
