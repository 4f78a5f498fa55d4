/*
 * Response for termReceiveTab, typed to a body that carries only billNo; getResponsebody returns
 * it unchanged.
 */
package com.gallatix.bank.entity.transcode.ejyhtermreceivetab;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPackettermReceiveTabEntity extends JsonResponse<InPackettermReceiveTabBody> {

    private InPackettermReceiveTabBody responsebody;

    public InPackettermReceiveTabEntity() {
        super(null);
    }

    public InPackettermReceiveTabBody getResponsebody() {
        return responsebody;
    }
}
