/*
 * Response wrapper typed to InPacketbankCdFourEleAuthBody; the constructor passes null to
 * JsonResponse, and getResponsebody returns the field declared here.
 */
package com.gallatix.bank.entity.transcode.ejyhbankcdfoureleauth;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketbankCdFourEleAuthEntity extends JsonResponse<InPacketbankCdFourEleAuthBody> {

    private InPacketbankCdFourEleAuthBody responsebody;

    public InPacketbankCdFourEleAuthEntity() {
        super(null);
    }

    public InPacketbankCdFourEleAuthBody getResponsebody() {
        return responsebody;
    }
}
