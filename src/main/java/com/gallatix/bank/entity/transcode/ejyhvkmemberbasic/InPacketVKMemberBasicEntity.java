/*
 * Wraps the VKMemberBasic reply as JsonResponse<InPacketVKMemberBasicBody>; the constructor passes
 * null upward and getResponsebody returns this class's own responsebody field.
 */
package com.gallatix.bank.entity.transcode.ejyhvkmemberbasic;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketVKMemberBasicEntity extends JsonResponse<InPacketVKMemberBasicBody> {

    private InPacketVKMemberBasicBody responsebody;

    public InPacketVKMemberBasicEntity() {
        super(null);
    }

    public InPacketVKMemberBasicBody getResponsebody() {
        return responsebody;
    }
}
