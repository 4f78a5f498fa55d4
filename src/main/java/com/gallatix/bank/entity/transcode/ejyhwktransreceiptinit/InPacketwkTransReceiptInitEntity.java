/*
 * Wraps the wkTransReceiptInit reply as JsonResponse<InPacketwkTransReceiptInitBody>; the
 * constructor passes null to JsonResponse and getResponsebody returns this class's own
 * responsebody field.
 */
package com.gallatix.bank.entity.transcode.ejyhwktransreceiptinit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketwkTransReceiptInitEntity extends JsonResponse<InPacketwkTransReceiptInitBody> {

    private InPacketwkTransReceiptInitBody responsebody;

    public InPacketwkTransReceiptInitEntity() {
        super(null);
    }

    public InPacketwkTransReceiptInitBody getResponsebody() {
        return responsebody;
    }
}
