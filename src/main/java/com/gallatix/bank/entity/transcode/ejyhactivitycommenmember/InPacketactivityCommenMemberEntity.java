/*
 * JsonResponse subclass typed on InPacketactivityCommenMemberBody. The constructor passes null
 * upward, and the private responsebody field is only read here, never written.
 */
package com.gallatix.bank.entity.transcode.ejyhactivitycommenmember;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketactivityCommenMemberEntity extends JsonResponse<InPacketactivityCommenMemberBody> {

    private InPacketactivityCommenMemberBody responsebody;

    public InPacketactivityCommenMemberEntity() {
        super(null);
    }

    public InPacketactivityCommenMemberBody getResponsebody() {
        return responsebody;
    }
}
