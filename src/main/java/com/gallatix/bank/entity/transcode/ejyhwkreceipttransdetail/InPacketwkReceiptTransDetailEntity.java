/*
 * Wraps the wkReceiptTransDetail reply as JsonResponse<InPacketwkReceiptTransDetailBody>; the
 * constructor passes null to JsonResponse and getResponsebody returns this class's own
 * responsebody field.
 */
package com.gallatix.bank.entity.transcode.ejyhwkreceipttransdetail;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketwkReceiptTransDetailEntity extends JsonResponse<InPacketwkReceiptTransDetailBody> {

    private InPacketwkReceiptTransDetailBody responsebody;

    public InPacketwkReceiptTransDetailEntity() {
        super(null);
    }

    public InPacketwkReceiptTransDetailBody getResponsebody() {
        return responsebody;
    }
}
