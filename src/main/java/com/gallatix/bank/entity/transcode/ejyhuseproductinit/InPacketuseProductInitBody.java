/*
 * Groups the product-init reply into a LoanContent and a RespHead, both from the
 * ejyhproductappinit package, and a TFoot from this package. All three are read-only here and stay
 * null unless set by other means.
 */
package com.gallatix.bank.entity.transcode.ejyhuseproductinit;

import com.gallatix.bank.entity.transcode.ejyhproductappinit.LoanContent;
import com.gallatix.bank.entity.transcode.ejyhproductappinit.RespHead;

public class InPacketuseProductInitBody {

    private LoanContent content;
    private RespHead respHead;
    private TFoot tFoot;

    public LoanContent getContent() {
        return content;
    }

    public RespHead getRespHead() {
        return respHead;
    }

    public TFoot gettFoot() {
        return tFoot;
    }
}
