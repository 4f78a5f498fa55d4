/*
 * Response for setting a default device; a raw JsonResponse subclass with no body of its own.
 */
package com.gallatix.bank.entity.transcode.ejyhsetdefaultdevice;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketsetDefaultDeviceEntity extends JsonResponse {

    public InPacketsetDefaultDeviceEntity() {
        super(null);
    }
}
