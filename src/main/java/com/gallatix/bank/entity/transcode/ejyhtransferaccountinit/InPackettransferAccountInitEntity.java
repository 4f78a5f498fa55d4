/*
 * Response for transfer initialisation, typed to the body with tips, amount limits and fee values;
 * getResponsebody returns that body or null.
 */
package com.gallatix.bank.entity.transcode.ejyhtransferaccountinit;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPackettransferAccountInitEntity extends JsonResponse<InPackettransferAccountInitBody> {

    private InPackettransferAccountInitBody responsebody;

    public InPackettransferAccountInitEntity() {
        super(null);
    }

    public InPackettransferAccountInitBody getResponsebody() {
        return responsebody;
    }
}
