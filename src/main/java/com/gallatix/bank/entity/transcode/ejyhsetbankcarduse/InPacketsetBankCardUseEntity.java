/*
 * Untyped response with no body field; its constructor only forwards null to JsonResponse.
 */
package com.gallatix.bank.entity.transcode.ejyhsetbankcarduse;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketsetBankCardUseEntity extends JsonResponse {

    public InPacketsetBankCardUseEntity() {
        super(null);
    }
}
