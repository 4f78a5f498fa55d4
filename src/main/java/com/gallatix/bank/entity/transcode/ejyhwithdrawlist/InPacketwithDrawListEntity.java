/*
 * Wraps the withdraw list reply as JsonResponse<InPacketwithDrawListBody>; the constructor passes
 * null upward and getResponsebody returns this class's own responsebody field.
 */
package com.gallatix.bank.entity.transcode.ejyhwithdrawlist;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketwithDrawListEntity extends JsonResponse<InPacketwithDrawListBody> {

    private InPacketwithDrawListBody responsebody;

    public InPacketwithDrawListEntity() {
        super(null);
    }

    public InPacketwithDrawListBody getResponsebody() {
        return responsebody;
    }
}
