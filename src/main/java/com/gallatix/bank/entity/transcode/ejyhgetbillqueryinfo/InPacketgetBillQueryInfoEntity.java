/*
 * Typed on InPacketgetBillQueryInfoBody. It passes null to the JsonResponse constructor and
 * exposes its own responsebody field, which this class leaves unassigned.
 */
package com.gallatix.bank.entity.transcode.ejyhgetbillqueryinfo;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getBillQueryInfo 应答报文
 */
public class InPacketgetBillQueryInfoEntity extends JsonResponse<InPacketgetBillQueryInfoBody> {

    private InPacketgetBillQueryInfoBody responsebody;

    public InPacketgetBillQueryInfoEntity() {
        super(null);
    }

    public InPacketgetBillQueryInfoBody getResponsebody() {
        return responsebody;
    }
}
