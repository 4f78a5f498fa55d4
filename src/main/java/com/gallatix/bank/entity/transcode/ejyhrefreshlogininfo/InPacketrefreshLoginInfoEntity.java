/*
 * Response for refreshLoginInfo, typed to InPacketrefreshLoginInfoBody, which extends the login
 * body without adding fields and so has exactly its shape.
 */
package com.gallatix.bank.entity.transcode.ejyhrefreshlogininfo;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketrefreshLoginInfoEntity extends JsonResponse<InPacketrefreshLoginInfoBody> {

    private InPacketrefreshLoginInfoBody responsebody;

    public InPacketrefreshLoginInfoEntity() {
        super(null);
    }

    public InPacketrefreshLoginInfoBody getResponsebody() {
        return responsebody;
    }
}
