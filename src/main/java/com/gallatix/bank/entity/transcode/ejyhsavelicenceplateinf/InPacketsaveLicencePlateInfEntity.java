/*
 * Response for saving licence plate data, typed to InPacketsaveLicencePlateInfBody;
 * getResponsebody returns the stored body, null when nothing assigned it.
 */
package com.gallatix.bank.entity.transcode.ejyhsavelicenceplateinf;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketsaveLicencePlateInfEntity extends JsonResponse<InPacketsaveLicencePlateInfBody> {

    private InPacketsaveLicencePlateInfBody responsebody;

    public InPacketsaveLicencePlateInfEntity() {
        super(null);
    }

    public InPacketsaveLicencePlateInfBody getResponsebody() {
        return responsebody;
    }
}
