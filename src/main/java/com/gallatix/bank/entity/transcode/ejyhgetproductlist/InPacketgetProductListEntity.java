/*
 * Reply wrapper for getProductList that passes null to the JsonResponse constructor and returns
 * its own responsebody field unchanged.
 */
package com.gallatix.bank.entity.transcode.ejyhgetproductlist;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getProductList 应答报文
 */
public class InPacketgetProductListEntity extends JsonResponse<InPacketgetProductListBody> {

    private InPacketgetProductListBody responsebody;

    public InPacketgetProductListEntity() {
        super(null);
    }

    public InPacketgetProductListBody getResponsebody() {
        return responsebody;
    }
}
