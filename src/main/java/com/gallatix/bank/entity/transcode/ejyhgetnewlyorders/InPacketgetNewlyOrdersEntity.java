/*
 * Reply wrapper for getNewlyOrders that passes null to the JsonResponse constructor and returns
 * its own responsebody field, which is null until assigned.
 */
package com.gallatix.bank.entity.transcode.ejyhgetnewlyorders;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getNewlyOrders 应答报文
 */
public class InPacketgetNewlyOrdersEntity extends JsonResponse<InPacketgetNewlyOrdersBody> {

    private InPacketgetNewlyOrdersBody responsebody;

    public InPacketgetNewlyOrdersEntity() {
        super(null);
    }

    public InPacketgetNewlyOrdersBody getResponsebody() {
        return responsebody;
    }
}
