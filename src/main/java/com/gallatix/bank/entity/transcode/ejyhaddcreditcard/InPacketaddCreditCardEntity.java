/*
 * JsonResponse subclass typed on InPacketaddCreditCardBody; it passes null upward and exposes its
 * own unassigned responsebody field.
 */
package com.gallatix.bank.entity.transcode.ejyhaddcreditcard;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketaddCreditCardEntity extends JsonResponse<InPacketaddCreditCardBody> {

    private InPacketaddCreditCardBody responsebody;

    public InPacketaddCreditCardEntity() {
        super(null);
    }

    public InPacketaddCreditCardBody getResponsebody() {
        return responsebody;
    }
}
