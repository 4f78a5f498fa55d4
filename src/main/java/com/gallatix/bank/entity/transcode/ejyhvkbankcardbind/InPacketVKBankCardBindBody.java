/*
 * Holds the code and message text returned by the VKBankCardBind reply; both are read-only.
 */
package com.gallatix.bank.entity.transcode.ejyhvkbankcardbind;

public class InPacketVKBankCardBindBody {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
