/*
 * Response wrapper typed on InPacketfuzzySearchMerchantBody. It passes null to JsonResponse and
 * exposes its own body field, which this class never assigns.
 */
package com.gallatix.bank.entity.transcode.ejyhfuzzysearchmerchant;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketfuzzySearchMerchantEntity extends JsonResponse<InPacketfuzzySearchMerchantBody> {

    private InPacketfuzzySearchMerchantBody responsebody;

    public InPacketfuzzySearchMerchantEntity() {
        super(null);
    }

    public InPacketfuzzySearchMerchantBody getResponsebody() {
        return responsebody;
    }
}
