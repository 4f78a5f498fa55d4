package com.gallatix.bank.entity.transcode.ejyhqueryquestion;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * Response wrapper typed to InPacketqueryQuestionBody; the constructor passes null to JsonResponse
 * and the getter reads its own field.
 */
public class InPacketqueryQuestionEntity extends JsonResponse<InPacketqueryQuestionBody> {

    private InPacketqueryQuestionBody responsebody;

    public InPacketqueryQuestionEntity() {
        super(null);
    }

    public InPacketqueryQuestionBody getResponsebody() {
        return responsebody;
    }
}
