/*
 * Typed on InPacketgetAuditResultBody. It hands null to JsonResponse and exposes its own body
 * field, which this class leaves unassigned.
 */
package com.gallatix.bank.entity.transcode.ejyhgetauditresult;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getAuditResult 应答报文
 */
public class InPacketgetAuditResultEntity extends JsonResponse<InPacketgetAuditResultBody> {

    private InPacketgetAuditResultBody responsebody;

    public InPacketgetAuditResultEntity() {
        super(null);
    }

    public InPacketgetAuditResultBody getResponsebody() {
        return responsebody;
    }
}
