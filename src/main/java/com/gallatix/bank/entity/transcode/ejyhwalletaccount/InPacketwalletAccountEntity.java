/*
 * Wraps the walletAccount reply as JsonResponse<InPacketwalletAccountBody>; the constructor passes
 * null upward and getResponsebody returns this class's own responsebody field.
 */
package com.gallatix.bank.entity.transcode.ejyhwalletaccount;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketwalletAccountEntity extends JsonResponse<InPacketwalletAccountBody> {

    private InPacketwalletAccountBody responsebody;

    public InPacketwalletAccountEntity() {
        super(null);
    }

    public InPacketwalletAccountBody getResponsebody() {
        return responsebody;
    }
}
