/*
 * Typed response for getProviderSplitProfitList, binding JsonResponse to
 * InPacketgetProviderSplitProfitListBody and exposing that body read-only.
 */
package com.gallatix.bank.entity.transcode.ejyhgetprovidersplitprofitlist;

import com.gallatix.bank.packet.model.JsonResponse;

/**
 * getProviderSplitProfitList 应答报文
 */
public class InPacketgetProviderSplitProfitListEntity extends JsonResponse<InPacketgetProviderSplitProfitListBody> {

    /**
     * This class never assigns it and gives it no setter, so it stays null unless set through
     * reflection.
     */
    private InPacketgetProviderSplitProfitListBody responsebody;

    public InPacketgetProviderSplitProfitListEntity() {
        super(null);
    }

    public InPacketgetProviderSplitProfitListBody getResponsebody() {
        return responsebody;
    }
}
