/*
 * Response for splitProfitDetail, typed to the three-level body tree: totals, then transaction
 * entries, then fee lines.
 */
package com.gallatix.bank.entity.transcode.ejyhsplitprofitdetail;

import com.gallatix.bank.packet.model.JsonResponse;

public class InPacketsplitProfitDetailEntity extends JsonResponse<InPacketsplitProfitDetailBody> {

    private InPacketsplitProfitDetailBody responsebody;

    public InPacketsplitProfitDetailEntity() {
        super(null);
    }

    public InPacketsplitProfitDetailBody getResponsebody() {
        return responsebody;
    }
}
