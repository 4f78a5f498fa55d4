/*
 * Response wrapper for loginBySpecialLoginWay that reuses the login body type, so callers read the
 * same fields as after an ordinary login.
 */
package com.gallatix.bank.entity.transcode.ejyhloginbyspecialloginway;

import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;
import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketloginBySpecialLoginWayEntity extends JsonResponse<InPacketloginBody> {

    private InPacketloginBody responsebody;

    public InPacketloginBySpecialLoginWayEntity() {
        super(null);
    }

    public InPacketloginBody getResponsebody() {
        return responsebody;
    }
}
