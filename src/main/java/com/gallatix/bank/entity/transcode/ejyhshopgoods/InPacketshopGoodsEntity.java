/*
 * Response for shopGoods typed to InPacketshopGoodsBody, which has the same billNo and orderNo
 * pair as the repayment body.
 */
package com.gallatix.bank.entity.transcode.ejyhshopgoods;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketshopGoodsEntity extends JsonResponse<InPacketshopGoodsBody> {

    private InPacketshopGoodsBody responsebody;

    public InPacketshopGoodsEntity() {
        super(null);
    }

    public InPacketshopGoodsBody getResponsebody() {
        return responsebody;
    }
}
