/*
 * Raw-typed JsonResponse with no body type or fields; its constructor only passes null upward.
 */
package com.gallatix.bank.entity.transcode.ejyhapplyconfirm;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketapplyConfirmEntity extends JsonResponse {

    public InPacketapplyConfirmEntity() {
        super(null);
    }
}
