/*
 * Response typed to plain Object, so the body has no fixed Java fields and takes whatever
 * structure the reader builds.
 */
package com.gallatix.bank.entity.transcode.ejyhresetspecialloginway;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketresetSpecialLoginWayEntity extends JsonResponse<Object> {

    // 调用方只把返回体打印到日志，不读取其中字段
    private Object responsebody;

    public InPacketresetSpecialLoginWayEntity() {
        super(null);
    }

    public Object getResponsebody() {
        return responsebody;
    }
}
