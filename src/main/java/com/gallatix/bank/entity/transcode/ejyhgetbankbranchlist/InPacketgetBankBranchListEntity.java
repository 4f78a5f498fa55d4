/*
 * Typed on InPacketgetBankBranchListBody. It passes null to JsonResponse and keeps its own
 * responsebody field, which nothing in this class assigns.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbankbranchlist;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getBankBranchList 应答报文
 */
public class InPacketgetBankBranchListEntity extends JsonResponse<InPacketgetBankBranchListBody> {

    private InPacketgetBankBranchListBody responsebody;

    public InPacketgetBankBranchListEntity() {
        super(null);
    }

    public InPacketgetBankBranchListBody getResponsebody() {
        return responsebody;
    }
}
