/*
 * Repayment response typed to InPacketrepaymentBody; responsebody has no setter here, so
 * getResponsebody returns null unless the field is written reflectively.
 */
package com.gallatix.bank.entity.transcode.ejyhrepayment;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketrepaymentEntity extends JsonResponse<InPacketrepaymentBody> {

    private InPacketrepaymentBody responsebody;

    public InPacketrepaymentEntity() {
        super(null);
    }

    public InPacketrepaymentBody getResponsebody() {
        return responsebody;
    }
}
