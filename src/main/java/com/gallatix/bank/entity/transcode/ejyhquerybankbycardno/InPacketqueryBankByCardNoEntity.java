/*
 * Typed reply for queryBankByCardNo; the constructor passes null to JsonResponse, and
 * getResponsebody returns the bank body or null.
 */
package com.gallatix.bank.entity.transcode.ejyhquerybankbycardno;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketqueryBankByCardNoEntity extends JsonResponse<InPacketqueryBankByCardNoBody> {

    private InPacketqueryBankByCardNoBody responsebody;

    public InPacketqueryBankByCardNoEntity() {
        super(null);
    }

    public InPacketqueryBankByCardNoBody getResponsebody() {
        return responsebody;
    }
}
