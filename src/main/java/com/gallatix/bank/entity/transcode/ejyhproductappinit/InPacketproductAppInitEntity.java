/*
 * Typed reply for productAppInit, handing null to JsonResponse and returning the three-part body
 * from getResponsebody.
 */
package com.gallatix.bank.entity.transcode.ejyhproductappinit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketproductAppInitEntity extends JsonResponse<InPacketproductAppInitBody> {

    private InPacketproductAppInitBody responsebody;

    public InPacketproductAppInitEntity() {
        super(null);
    }

    public InPacketproductAppInitBody getResponsebody() {
        return responsebody;
    }
}
