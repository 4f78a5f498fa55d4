/*
 * JsonResponse subclass typed on InPacketaddBankCardBody that passes null upward and reads back
 * its own responsebody field, which stays null unless reflection fills it.
 */
package com.gallatix.bank.entity.transcode.ejyhaddbankcard;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketaddBankCardEntity extends JsonResponse<InPacketaddBankCardBody> {

    private InPacketaddBankCardBody responsebody;

    public InPacketaddBankCardEntity() {
        super(null);
    }

    public InPacketaddBankCardBody getResponsebody() {
        return responsebody;
    }
}
