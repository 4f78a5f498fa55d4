/*
 * Raw-typed JsonResponse with no fields; the constructor only passes null upward.
 */
package com.gallatix.bank.entity.transcode.ejyhcfmprotocol;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketcfmProtocolEntity extends JsonResponse {

    public InPacketcfmProtocolEntity() {
        super(null);
    }
}
