/*
 * Typed response for getShopGoodsDetails, binding JsonResponse to InPacketgetShopGoodsDetailsBody.
 */
package com.gallatix.bank.entity.transcode.ejyhgetshopgoodsdetails;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getShopGoodsDetails 应答报文
 */
public class InPacketgetShopGoodsDetailsEntity extends JsonResponse<InPacketgetShopGoodsDetailsBody> {

    /**
     * No setter and no assignment here, so it remains null unless set through reflection.
     */
    private InPacketgetShopGoodsDetailsBody responsebody;

    public InPacketgetShopGoodsDetailsEntity() {
        super(null);
    }

    public InPacketgetShopGoodsDetailsBody getResponsebody() {
        return responsebody;
    }
}
