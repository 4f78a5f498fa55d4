/*
 * Typed on InPacketgetBankCardListBody. It passes null to JsonResponse and exposes its own body
 * field, which this class never sets.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbankcardlist;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getBankCardList 应答报文
 */
public class InPacketgetBankCardListEntity extends JsonResponse<InPacketgetBankCardListBody> {

    private InPacketgetBankCardListBody responsebody;

    public InPacketgetBankCardListEntity() {
        super(null);
    }

    public InPacketgetBankCardListBody getResponsebody() {
        return responsebody;
    }
}
