/*
 * Response wrapper for logoutForDDF, typed on InPacketlogoutForDDFBody from the same package and
 * built with null passed to JsonResponse.
 */
package com.gallatix.bank.entity.transcode.ejyhlogoutforddf;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketlogoutForDDFEntity extends JsonResponse<InPacketlogoutForDDFBody> {

    private InPacketlogoutForDDFBody responsebody;

    public InPacketlogoutForDDFEntity() {
        super(null);
    }

    public InPacketlogoutForDDFBody getResponsebody() {
        return responsebody;
    }
}
