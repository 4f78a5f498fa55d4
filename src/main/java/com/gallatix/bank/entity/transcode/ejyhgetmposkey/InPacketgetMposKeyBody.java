/*
 * Data holder for the getMposKey result, carrying an outKeyXml string and an isSpecial string,
 * each set and read through plain accessors with no checks.
 */
package com.gallatix.bank.entity.transcode.ejyhgetmposkey;

public class InPacketgetMposKeyBody  {

    private String outKeyXml;
    private String isSpecial;

    public String getOutKeyXml() {
        return outKeyXml;
    }

    public void setOutKeyXml(String outKeyXml) {
        this.outKeyXml = outKeyXml;
    }

    public String getIsSpecial() {
        return isSpecial;
    }

    public void setIsSpecial(String isSpecial) {
        this.isSpecial = isSpecial;
    }
}
