/*
 * Serializable fee entry of feeType and feeDesc strings, each returned unchanged by its getter.
 */
package com.gallatix.bank.entity.transcode.ejyhcashier;

import java.io.Serializable;

public class TransRateList implements Serializable {

    private String feeType;
    private String feeDesc;

    public String getFeeType() {
        return feeType;
    }

    public String getFeeDesc() {
        return feeDesc;
    }
}
