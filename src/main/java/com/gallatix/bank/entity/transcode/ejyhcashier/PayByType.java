/*
 * Serializable pair of payType and payName strings, both read-only through getters.
 */
package com.gallatix.bank.entity.transcode.ejyhcashier;

import java.io.Serializable;

public class PayByType implements Serializable {

    private String payType;
    private String payName;

    public String getPayType() {
        return payType;
    }

    public String getPayName() {
        return payName;
    }
}
