/*
 * Wraps the withdraw-init reply as JsonResponse<InPacketwithDrawInitBody>; the constructor passes
 * null upward and getResponsebody returns this class's own responsebody field.
 */
package com.gallatix.bank.entity.transcode.ejyhwithdrawinit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketwithDrawInitEntity extends JsonResponse<InPacketwithDrawInitBody> {

    private InPacketwithDrawInitBody responsebody;

    public InPacketwithDrawInitEntity() {
        super(null);
    }

    public InPacketwithDrawInitBody getResponsebody() {
        return responsebody;
    }
}
