/*
 * Wraps the withdraw detail reply as JsonResponse<InPacketwithDrawDetailBody>; the constructor
 * passes null upward and getResponsebody returns this class's own responsebody field.
 */
package com.gallatix.bank.entity.transcode.ejyhwithdrawdetail;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketwithDrawDetailEntity extends JsonResponse<InPacketwithDrawDetailBody> {

    private InPacketwithDrawDetailBody responsebody;

    public InPacketwithDrawDetailEntity() {
        super(null);
    }

    public InPacketwithDrawDetailBody getResponsebody() {
        return responsebody;
    }
}
