/*
 * Wraps the wkTransRecord reply as JsonResponse<InPacketwkTransRecordBody>; the constructor passes
 * null upward and getResponsebody returns this class's own responsebody field.
 */
package com.gallatix.bank.entity.transcode.ejyhwktransrecord;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketwkTransRecordEntity extends JsonResponse<InPacketwkTransRecordBody> {

    private InPacketwkTransRecordBody responsebody;

    public InPacketwkTransRecordEntity() {
        super(null);
    }

    public InPacketwkTransRecordBody getResponsebody() {
        return responsebody;
    }
}
