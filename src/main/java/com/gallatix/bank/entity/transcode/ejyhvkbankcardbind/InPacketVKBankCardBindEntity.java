/*
 * Wraps the VKBankCardBind reply as JsonResponse<InPacketVKBankCardBindBody>; the constructor
 * passes null upward and getResponsebody returns this class's own responsebody field.
 */
package com.gallatix.bank.entity.transcode.ejyhvkbankcardbind;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketVKBankCardBindEntity extends JsonResponse<InPacketVKBankCardBindBody> {

    private InPacketVKBankCardBindBody responsebody;

    public InPacketVKBankCardBindEntity() {
        super(null);
    }

    public InPacketVKBankCardBindBody getResponsebody() {
        return responsebody;
    }
}
