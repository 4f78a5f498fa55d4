/*
 * Response wrapper typed to the empty InPacketauthCreditPayBody; the constructor passes null
 * upward and getResponsebody returns the local field.
 */
package com.gallatix.bank.entity.transcode.ejyhauthcreditpay;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketauthCreditPayEntity extends JsonResponse<InPacketauthCreditPayBody> {

    private InPacketauthCreditPayBody responsebody;

    public InPacketauthCreditPayEntity() {
        super(null);
    }

    public InPacketauthCreditPayBody getResponsebody() {
        return responsebody;
    }
}
