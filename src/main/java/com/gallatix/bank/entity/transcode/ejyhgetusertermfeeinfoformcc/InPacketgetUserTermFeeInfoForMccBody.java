package com.gallatix.bank.entity.transcode.ejyhgetusertermfeeinfoformcc;

public class InPacketgetUserTermFeeInfoForMccBody {

    private String termList;

    public String getTermList() {
        return termList;
    }

    public static class TermListMccBean {

    }
}
