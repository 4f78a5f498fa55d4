/*
 * Response wrapper typed to InPacketauthCreditCardBody; the constructor passes null upward and
 * getResponsebody returns the local field.
 */
package com.gallatix.bank.entity.transcode.ejyhauthcreditcard;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketauthCreditCardEntity extends JsonResponse<InPacketauthCreditCardBody> {

    private InPacketauthCreditCardBody responsebody;

    public InPacketauthCreditCardEntity() {
        super(null);
    }

    public InPacketauthCreditCardBody getResponsebody() {
        return responsebody;
    }
}
