/*
 * Wraps the user bank card list reply as JsonResponse<InPacketuserBankCardListBody>; the
 * constructor passes null upward and getResponsebody returns this class's own responsebody field.
 */
package com.gallatix.bank.entity.transcode.ejyhuserbankcardlist;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketuserBankCardListEntity extends JsonResponse<InPacketuserBankCardListBody> {

    private InPacketuserBankCardListBody responsebody;

    public InPacketuserBankCardListEntity() {
        super(null);
    }

    public InPacketuserBankCardListBody getResponsebody() {
        return responsebody;
    }
}
