/*
 * Response for superAuthResult typed to a body with result and refuseMsg; getResponsebody returns
 * that body, null if never assigned.
 */
package com.gallatix.bank.entity.transcode.ejyhsuperauthresult;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketsuperAuthResultEntity extends JsonResponse<InPacketsuperAuthResultBody> {

    private InPacketsuperAuthResultBody responsebody;

    public InPacketsuperAuthResultEntity() {
        super(null);
    }

    public InPacketsuperAuthResultBody getResponsebody() {
        return responsebody;
    }
}
