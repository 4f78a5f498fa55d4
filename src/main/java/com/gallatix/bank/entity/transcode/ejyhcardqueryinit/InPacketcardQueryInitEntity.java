/*
 * Response wrapper typed to InPacketcardQueryInitBody; the constructor passes null upward and
 * getResponsebody returns the local field.
 */
package com.gallatix.bank.entity.transcode.ejyhcardqueryinit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketcardQueryInitEntity extends JsonResponse<InPacketcardQueryInitBody> {

    private InPacketcardQueryInitBody responsebody;

    public InPacketcardQueryInitEntity() {
        super(null);
    }

    public InPacketcardQueryInitBody getResponsebody() {
        return responsebody;
    }
}
