package com.gallatix.bank.entity.transcode.ejyhactivityranking;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketactivityRankingEntity extends Requestbody {

    private final String functionName = "activityRanking";

    @Override
    public String getFunctionName() {
        return functionName;
    }
}
