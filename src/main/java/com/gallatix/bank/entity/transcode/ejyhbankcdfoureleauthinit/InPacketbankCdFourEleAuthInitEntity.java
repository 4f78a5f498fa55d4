/*
 * Response wrapper typed to InPacketbankCdFourEleAuthInitBody; the constructor passes null to
 * JsonResponse, and getResponsebody returns the field declared here.
 */
package com.gallatix.bank.entity.transcode.ejyhbankcdfoureleauthinit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketbankCdFourEleAuthInitEntity extends JsonResponse<InPacketbankCdFourEleAuthInitBody> {

    private InPacketbankCdFourEleAuthInitBody responsebody;

    public InPacketbankCdFourEleAuthInitEntity() {
        super(null);
    }

    public InPacketbankCdFourEleAuthInitBody getResponsebody() {
        return responsebody;
    }
}
