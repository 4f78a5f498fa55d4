/*
 * Response entity for the zeroFeeGatheringInit packet: a JsonResponse typed to its body class,
 * exposing the responsebody field through getResponsebody.
 */
package com.gallatix.bank.entity.transcode.ejyhzerofeegatheringinit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketzeroFeeGatheringInitEntity extends JsonResponse<InPacketzeroFeeGatheringInitBody> {

    private InPacketzeroFeeGatheringInitBody responsebody;

    public InPacketzeroFeeGatheringInitEntity() {
        super(null);
    }

    public InPacketzeroFeeGatheringInitBody getResponsebody() {
        return responsebody;
    }
}
