/*
 * Reply wrapper for getGoodsList that passes null to the JsonResponse constructor and returns its
 * own responsebody field unchanged.
 */
package com.gallatix.bank.entity.transcode.ejyhgetgoodslist;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getGoodsList 应答报文
 */
public class InPacketgetGoodsListEntity extends JsonResponse<InPacketgetGoodsListBody> {

    private InPacketgetGoodsListBody responsebody;

    public InPacketgetGoodsListEntity() {
        super(null);
    }

    public InPacketgetGoodsListBody getResponsebody() {
        return responsebody;
    }
}
