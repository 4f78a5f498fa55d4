/*
 * Holds one progress step for the zero-fee detail reply: the progress text and its statusDesc.
 */
package com.gallatix.bank.entity.transcode.ejyhzerofeegatheringdetail;

public class ZeroFeeGatheringDetailBody {

    private String progress;
    private String statusDesc;

    public String getProgress() {
        return progress;
    }

    public String getStatusDesc() {
        return statusDesc;
    }
}
