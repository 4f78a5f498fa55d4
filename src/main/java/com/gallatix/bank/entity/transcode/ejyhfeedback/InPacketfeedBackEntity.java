/*
 * Response to a feedback submission, using raw JsonResponse with no body of its own.
 */
package com.gallatix.bank.entity.transcode.ejyhfeedback;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketfeedBackEntity extends JsonResponse {

    public InPacketfeedBackEntity() {
        super(null);
    }
}
