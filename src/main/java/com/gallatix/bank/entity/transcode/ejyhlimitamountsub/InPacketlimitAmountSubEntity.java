/*
 * limitAmountSub response over the raw JsonResponse type, with no body type and no body accessor.
 */
package com.gallatix.bank.entity.transcode.ejyhlimitamountsub;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketlimitAmountSubEntity extends JsonResponse {

    public InPacketlimitAmountSubEntity() {
        super(null);
    }
}
