/*
 * Response for setEmailAndPro, typed to a body whose only field is result; getResponsebody returns
 * the stored body.
 */
package com.gallatix.bank.entity.transcode.ejyhsetemailandpro;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketsetEmailAndProEntity extends JsonResponse<InPacketsetEmailAndProBody> {

    private InPacketsetEmailAndProBody responsebody;

    public InPacketsetEmailAndProEntity() {
        super(null);
    }

    public InPacketsetEmailAndProBody getResponsebody() {
        return responsebody;
    }
}
