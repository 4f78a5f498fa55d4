/*
 * Reply wrapper for getOrderList that passes null to the JsonResponse constructor and returns its
 * own responsebody field as is.
 */
package com.gallatix.bank.entity.transcode.ejyhgetorderlist;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getOrderList 应答报文
 */
public class InPacketgetOrderListEntity extends JsonResponse<InPacketgetOrderListBody> {

    private InPacketgetOrderListBody responsebody;

    public InPacketgetOrderListEntity() {
        super(null);
    }

    public InPacketgetOrderListBody getResponsebody() {
        return responsebody;
    }
}
