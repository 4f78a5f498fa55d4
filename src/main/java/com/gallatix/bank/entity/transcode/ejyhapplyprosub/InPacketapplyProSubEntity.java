/*
 * Raw-typed JsonResponse with no fields; the constructor only passes null upward.
 */
package com.gallatix.bank.entity.transcode.ejyhapplyprosub;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketapplyProSubEntity extends JsonResponse {

    public InPacketapplyProSubEntity() {
        super(null);
    }
}
