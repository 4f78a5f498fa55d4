/*
 * Response wrapper for the finger-password login, again typed on the shared login body; the getter
 * returns its own field, not the null given to super.
 */
package com.gallatix.bank.entity.transcode.ejyhloginforfingerpwd;

import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;
import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketloginForFingerPwdEntity extends JsonResponse<InPacketloginBody> {

    private InPacketloginBody responsebody;

    public InPacketloginForFingerPwdEntity() {
        super(null);
    }

    public InPacketloginBody getResponsebody() {
        return responsebody;
    }
}
