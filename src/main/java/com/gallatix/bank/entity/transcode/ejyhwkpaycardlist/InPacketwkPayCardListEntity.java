/*
 * Wraps the wkPayCardList reply as JsonResponse<InPacketwkPayCardListBody>; the constructor passes
 * null upward and getResponsebody returns this class's own responsebody field.
 */
package com.gallatix.bank.entity.transcode.ejyhwkpaycardlist;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketwkPayCardListEntity extends JsonResponse<InPacketwkPayCardListBody> {

    private InPacketwkPayCardListBody responsebody;

    public InPacketwkPayCardListEntity() {
        super(null);
    }

    public InPacketwkPayCardListBody getResponsebody() {
        return responsebody;
    }
}
