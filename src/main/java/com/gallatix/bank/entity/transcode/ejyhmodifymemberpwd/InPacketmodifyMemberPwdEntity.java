/*
 * Response wrapper for modifyMemberPwd whose body type declares no fields, built with null passed
 * to JsonResponse.
 */
package com.gallatix.bank.entity.transcode.ejyhmodifymemberpwd;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketmodifyMemberPwdEntity extends JsonResponse<InPacketmodifyMemberPwdBody> {

    private InPacketmodifyMemberPwdBody responsebody;

    public InPacketmodifyMemberPwdEntity() {
        super(null);
    }

    public InPacketmodifyMemberPwdBody getResponsebody() {
        return responsebody;
    }
}
