/*
 * Reply type for veryfyPwdQuestion that uses the raw JsonResponse, so no body type is bound.
 */
package com.gallatix.bank.entity.transcode.ejyhveryfypwdquestion;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketveryfyPwdQuestionEntity extends JsonResponse {

    public InPacketveryfyPwdQuestionEntity() {
        super(null);
    }
}
