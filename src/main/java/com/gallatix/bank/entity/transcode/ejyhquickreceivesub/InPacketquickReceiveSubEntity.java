package com.gallatix.bank.entity.transcode.ejyhquickreceivesub;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * Response wrapper typed to InPacketquickReceiveSubBody; getResponsebody returns this class's own
 * responsebody field.
 */
public class InPacketquickReceiveSubEntity extends JsonResponse<InPacketquickReceiveSubBody> {

    private InPacketquickReceiveSubBody responsebody;

    public InPacketquickReceiveSubEntity() {
        super(null);
    }

    public InPacketquickReceiveSubBody getResponsebody() {
        return responsebody;
    }
}
