/*
 * Wraps the VKMemberCard reply as JsonResponse<InPacketVKMemberCardBody>; the constructor passes
 * null upward and getResponsebody returns this class's own responsebody field.
 */
package com.gallatix.bank.entity.transcode.ejyhvkmembercard;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketVKMemberCardEntity extends JsonResponse<InPacketVKMemberCardBody> {

    private InPacketVKMemberCardBody responsebody;

    public InPacketVKMemberCardEntity() {
        super(null);
    }

    public InPacketVKMemberCardBody getResponsebody() {
        return responsebody;
    }
}
