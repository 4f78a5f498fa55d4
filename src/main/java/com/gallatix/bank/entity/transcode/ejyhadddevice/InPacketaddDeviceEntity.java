/*
 * Raw JsonResponse subclass adding nothing; it passes null to the superclass.
 */
package com.gallatix.bank.entity.transcode.ejyhadddevice;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketaddDeviceEntity extends JsonResponse {

    public InPacketaddDeviceEntity() {
        super(null);
    }
}
