/*
 * Response entity for zhimaAuthInfoAuthorize: a JsonResponse typed to
 * InPacketzhimaAuthInfoAuthorizeBody whose responsebody field is returned by getResponsebody.
 */
package com.gallatix.bank.entity.transcode.ejyhzhimaauthinfoauthorize;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketzhimaAuthInfoAuthorizeEntity extends JsonResponse<InPacketzhimaAuthInfoAuthorizeBody> {

    private InPacketzhimaAuthInfoAuthorizeBody responsebody;

    public InPacketzhimaAuthInfoAuthorizeEntity() {
        super(null);
    }

    public InPacketzhimaAuthInfoAuthorizeBody getResponsebody() {
        return responsebody;
    }
}
