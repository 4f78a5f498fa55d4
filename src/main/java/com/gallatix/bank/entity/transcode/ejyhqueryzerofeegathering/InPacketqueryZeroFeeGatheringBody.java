/*
 * Response body holding one history list of fee records, which is null until filled.
 */
package com.gallatix.bank.entity.transcode.ejyhqueryzerofeegathering;

import java.util.List;

public class InPacketqueryZeroFeeGatheringBody {

    private List<ZefoFeeHistoryBody> zefoFeeHistory;

    public List<ZefoFeeHistoryBody> getZefoFeeHistory() {
        return zefoFeeHistory;
    }
}
