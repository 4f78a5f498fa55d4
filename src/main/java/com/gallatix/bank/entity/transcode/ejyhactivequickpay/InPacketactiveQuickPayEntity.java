/*
 * JsonResponse subclass typed on InPacketactiveQuickPayBody. It passes null upward and exposes its
 * own responsebody field, which no code here assigns.
 */
package com.gallatix.bank.entity.transcode.ejyhactivequickpay;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketactiveQuickPayEntity extends JsonResponse<InPacketactiveQuickPayBody> {

    private InPacketactiveQuickPayBody responsebody;

    public InPacketactiveQuickPayEntity() {
        super(null);
    }

    public InPacketactiveQuickPayBody getResponsebody() {
        return responsebody;
    }
}
