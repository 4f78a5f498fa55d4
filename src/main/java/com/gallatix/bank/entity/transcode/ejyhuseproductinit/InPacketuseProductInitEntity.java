/*
 * Wraps the product-init reply as JsonResponse<InPacketuseProductInitBody>; the constructor passes
 * null upward and getResponsebody returns this class's own responsebody field.
 */
package com.gallatix.bank.entity.transcode.ejyhuseproductinit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketuseProductInitEntity extends JsonResponse<InPacketuseProductInitBody> {

    private InPacketuseProductInitBody responsebody;

    public InPacketuseProductInitEntity() {
        super(null);
    }

    public InPacketuseProductInitBody getResponsebody() {
        return responsebody;
    }
}
