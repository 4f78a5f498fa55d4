/*
 * Untyped response for superAuth; no body field, and the constructor forwards null.
 */
package com.gallatix.bank.entity.transcode.ejyhsuperauth;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketsuperAuthEntity extends JsonResponse {

    public InPacketsuperAuthEntity() {
        super(null);
    }
}
