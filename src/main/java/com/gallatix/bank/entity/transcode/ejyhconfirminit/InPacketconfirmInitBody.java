/*
 * Confirm-init reply body combining LoanContent and RespHead from the product-application package
 * with this package's own TFoot, which holds amounts rather than the operation logs of the history
 * TFoot.
 */
package com.gallatix.bank.entity.transcode.ejyhconfirminit;

import com.gallatix.bank.entity.transcode.ejyhproductappinit.LoanContent;
import com.gallatix.bank.entity.transcode.ejyhproductappinit.RespHead;

public class InPacketconfirmInitBody {

    private LoanContent content;
    private TFoot tFoot;
    private RespHead respHead;

    public LoanContent getContent() {
        return content;
    }

    public TFoot gettFoot() {
        return tFoot;
    }

    public RespHead getRespHead() {
        return respHead;
    }
}
