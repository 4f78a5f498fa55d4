package com.gallatix.bank.entity.transcode.ejyhconfirmtransfer;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketconfirmTransferEntity extends JsonResponse {

    public InPacketconfirmTransferEntity() {
        super(null);
    }
}
