/*
 * Response wrapper for makeCollectionCode; callers read linkUrl through getResponsebody, which
 * returns this class's own field rather than the null given to super.
 */
package com.gallatix.bank.entity.transcode.ejyhmakecollectioncode;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketmakeCollectionCodeEntity extends JsonResponse<InPacketmakeCollectionCodeBody> {

    private InPacketmakeCollectionCodeBody responsebody;

    public InPacketmakeCollectionCodeEntity() {
        super(null);
    }

    public InPacketmakeCollectionCodeBody getResponsebody() {
        return responsebody;
    }
}
