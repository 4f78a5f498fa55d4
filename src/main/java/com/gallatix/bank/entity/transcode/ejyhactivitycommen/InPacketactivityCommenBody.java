/*
 * Read-only body carrying one code string, left null unless reflection fills it.
 */
package com.gallatix.bank.entity.transcode.ejyhactivitycommen;

public class InPacketactivityCommenBody {

    private String code;

    public String getCode() {
        return code;
    }
}
