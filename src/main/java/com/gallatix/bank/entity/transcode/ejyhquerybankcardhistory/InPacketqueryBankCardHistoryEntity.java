/*
 * Typed reply for queryBankCardHistory; the constructor passes null to JsonResponse, and
 * getResponsebody returns the history body, or null before it is filled.
 */
package com.gallatix.bank.entity.transcode.ejyhquerybankcardhistory;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketqueryBankCardHistoryEntity extends JsonResponse<InPacketqueryBankCardHistoryBody> {

    private InPacketqueryBankCardHistoryBody responsebody;

    public InPacketqueryBankCardHistoryEntity() {
        super(null);
    }

    public InPacketqueryBankCardHistoryBody getResponsebody() {
        return responsebody;
    }
}
