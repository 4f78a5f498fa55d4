/*
 * Typed on InPacketgetBankListBody. It hands null to JsonResponse and keeps a separate body field,
 * which nothing here assigns.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbanklist;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getBankList 应答报文
 */
public class InPacketgetBankListEntity extends JsonResponse<InPacketgetBankListBody> {

    private InPacketgetBankListBody responsebody;

    public InPacketgetBankListEntity() {
        super(null);
    }

    public InPacketgetBankListBody getResponsebody() {
        return responsebody;
    }
}
