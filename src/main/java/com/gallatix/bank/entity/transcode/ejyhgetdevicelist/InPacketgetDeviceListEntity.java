/*
 * Reply wrapper for getDeviceList that passes null to the JsonResponse constructor and returns its
 * own responsebody field, which is null until assigned.
 */
package com.gallatix.bank.entity.transcode.ejyhgetdevicelist;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getDeviceList 应答报文
 */
public class InPacketgetDeviceListEntity extends JsonResponse<InPacketgetDeviceListBody> {

    private InPacketgetDeviceListBody responsebody;

    public InPacketgetDeviceListEntity() {
        super(null);
    }

    public InPacketgetDeviceListBody getResponsebody() {
        return responsebody;
    }
}
