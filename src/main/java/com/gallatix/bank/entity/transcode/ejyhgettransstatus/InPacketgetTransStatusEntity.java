/*
 * getTransStatus response over the raw JsonResponse type, with no body type bound and no body
 * accessor of its own.
 */
package com.gallatix.bank.entity.transcode.ejyhgettransstatus;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getTransStatus 应答报文
 */
public class InPacketgetTransStatusEntity extends JsonResponse {

    public InPacketgetTransStatusEntity() {
        super(null);
    }
}
