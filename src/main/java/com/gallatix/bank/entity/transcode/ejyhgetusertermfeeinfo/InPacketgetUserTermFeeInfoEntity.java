/*
 * Typed response for getUserTermFeeInfo, binding JsonResponse to InPacketgetUserTermFeeInfoBody.
 */
package com.gallatix.bank.entity.transcode.ejyhgetusertermfeeinfo;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getUserTermFeeInfo 应答报文
 */
public class InPacketgetUserTermFeeInfoEntity extends JsonResponse<InPacketgetUserTermFeeInfoBody> {

    /**
     * No setter and no assignment in this class, so it is null unless set through reflection.
     */
    private InPacketgetUserTermFeeInfoBody responsebody;

    public InPacketgetUserTermFeeInfoEntity() {
        super(null);
    }

    public InPacketgetUserTermFeeInfoBody getResponsebody() {
        return responsebody;
    }
}
