/*
 * Response with no typed body: extends raw JsonResponse and only passes null to its constructor.
 */
package com.gallatix.bank.entity.transcode.ejyhremovespecialloginway;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketremoveSpecialLoginWayEntity extends JsonResponse {

    public InPacketremoveSpecialLoginWayEntity() {
        super(null);
    }
}
