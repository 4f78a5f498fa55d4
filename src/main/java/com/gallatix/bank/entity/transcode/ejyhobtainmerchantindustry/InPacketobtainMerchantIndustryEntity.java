/*
 * Typed reply for the merchant-industry lookup; its constructor hands null to JsonResponse, and
 * getResponsebody returns whatever body is in responsebody, or null.
 */
package com.gallatix.bank.entity.transcode.ejyhobtainmerchantindustry;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketobtainMerchantIndustryEntity extends JsonResponse<InPacketobtainMerchantIndustryBody> {

    private InPacketobtainMerchantIndustryBody responsebody;

    public InPacketobtainMerchantIndustryEntity() {
        super(null);
    }

    public InPacketobtainMerchantIndustryBody getResponsebody() {
        return responsebody;
    }
}
