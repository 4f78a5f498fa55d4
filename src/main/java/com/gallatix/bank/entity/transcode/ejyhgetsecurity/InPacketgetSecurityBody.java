package com.gallatix.bank.entity.transcode.ejyhgetsecurity;

public class InPacketgetSecurityBody {

    private String macKey;
    private String pinKey;

    public String getMacKey() {
        return macKey;
    }

    public String getPinKey() {
        return pinKey;
    }
}
