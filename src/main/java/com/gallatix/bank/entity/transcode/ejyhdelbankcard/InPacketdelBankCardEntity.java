/*
 * Response for deleting a bank card, using raw JsonResponse with no body type or fields of its
 * own.
 */
package com.gallatix.bank.entity.transcode.ejyhdelbankcard;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketdelBankCardEntity extends JsonResponse {

    public InPacketdelBankCardEntity() {
        super(null);
    }
}
