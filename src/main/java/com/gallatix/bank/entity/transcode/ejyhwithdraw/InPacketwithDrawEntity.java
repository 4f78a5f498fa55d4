/*
 * Reply type for withDraw that uses the raw JsonResponse, with no body type bound.
 */
package com.gallatix.bank.entity.transcode.ejyhwithdraw;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketwithDrawEntity extends JsonResponse {

    public InPacketwithDrawEntity() {
        super(null);
    }
}
