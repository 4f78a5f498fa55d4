/*
 * Empty JsonResponse subclass whose no-argument constructor hands null to the parent.
 */
package com.gallatix.bank.entity.transcode.ejyhsetmemberquestion;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketsetMemberQuestionEntity extends JsonResponse {

    public InPacketsetMemberQuestionEntity() {
        super(null);
    }
}
