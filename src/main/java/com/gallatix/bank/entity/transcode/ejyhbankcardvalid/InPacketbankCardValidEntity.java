/*
 * Response wrapper typed to InPacketbankCardValidBody; the constructor passes null upward and
 * getResponsebody returns the local field.
 */
package com.gallatix.bank.entity.transcode.ejyhbankcardvalid;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketbankCardValidEntity extends JsonResponse<InPacketbankCardValidBody> {

    private InPacketbankCardValidBody responsebody;

    public InPacketbankCardValidEntity() {
        super(null);
    }

    public InPacketbankCardValidBody getResponsebody() {
        return responsebody;
    }
}
