/*
 * Response for the transfer call typed to InPackettransferAccountBody; the body field has no
 * setter, so it is null unless written reflectively.
 */
package com.gallatix.bank.entity.transcode.ejyhtransferaccount;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPackettransferAccountEntity extends JsonResponse<InPackettransferAccountBody> {

    private InPackettransferAccountBody responsebody;

    public InPackettransferAccountEntity() {
        super(null);
    }

    public InPackettransferAccountBody getResponsebody() {
        return responsebody;
    }
}
