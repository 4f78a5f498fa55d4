/*
 * Untyped response for shopOpen; no body, and the constructor forwards null.
 */
package com.gallatix.bank.entity.transcode.ejyhshopopen;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketshopOpenEntity extends JsonResponse {

    public InPacketshopOpenEntity() {
        super(null);
    }
}
