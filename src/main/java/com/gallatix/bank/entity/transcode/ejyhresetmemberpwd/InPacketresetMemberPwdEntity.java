/*
 * Untyped response for a password reset; declares no body and passes null to JsonResponse.
 */
package com.gallatix.bank.entity.transcode.ejyhresetmemberpwd;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketresetMemberPwdEntity extends JsonResponse {

    public InPacketresetMemberPwdEntity() {
        super(null);
    }
}
