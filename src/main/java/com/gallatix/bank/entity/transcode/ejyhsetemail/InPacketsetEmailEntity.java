/*
 * Response for setEmail with an Object-typed body, so no fields of the reply map to Java members.
 */
package com.gallatix.bank.entity.transcode.ejyhsetemail;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketsetEmailEntity extends JsonResponse<Object> {

    // 调用方只把返回体打印到日志，不读取其中字段
    private Object responsebody;

    public InPacketsetEmailEntity() {
        super(null);
    }

    public Object getResponsebody() {
        return responsebody;
    }
}
