/*
 * Typed response for isExitQuestion, binding JsonResponse to InPacketisExitQuestionBody.
 */
package com.gallatix.bank.entity.transcode.ejyhisexitquestion;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketisExitQuestionEntity extends JsonResponse<InPacketisExitQuestionBody> {

    /**
     * No setter and no assignment here, so it stays null unless set through reflection.
     */
    private InPacketisExitQuestionBody responsebody;

    public InPacketisExitQuestionEntity() {
        super(null);
    }

    public InPacketisExitQuestionBody getResponsebody() {
        return responsebody;
    }
}
