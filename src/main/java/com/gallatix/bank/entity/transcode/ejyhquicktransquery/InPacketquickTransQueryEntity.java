/*
 * Response counterpart, in the same package, of the quickTransQuery request: extends JsonResponse
 * parameterized with the query body and exposes that body through getResponsebody.
 */
package com.gallatix.bank.entity.transcode.ejyhquicktransquery;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketquickTransQueryEntity extends JsonResponse<InPacketquickTransQueryBody> {

    private InPacketquickTransQueryBody responsebody;

    public InPacketquickTransQueryEntity() {
        super(null);
    }

    public InPacketquickTransQueryBody getResponsebody() {
        return responsebody;
    }
}
