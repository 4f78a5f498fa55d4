/*
 * Response wrapper typed to InPacketconfirmInitBody; the constructor passes null upward and
 * getResponsebody returns the local field.
 */
package com.gallatix.bank.entity.transcode.ejyhconfirminit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketconfirmInitEntity extends JsonResponse<InPacketconfirmInitBody> {

    private InPacketconfirmInitBody responsebody;

    public InPacketconfirmInitEntity() {
        super(null);
    }

    public InPacketconfirmInitBody getResponsebody() {
        return responsebody;
    }
}
