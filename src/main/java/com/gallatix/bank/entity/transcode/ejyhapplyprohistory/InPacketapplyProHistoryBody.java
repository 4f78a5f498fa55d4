/*
 * Application history body combining a LoanContent from the product-application package with this
 * package's TFoot of operation logs; both fields are read-only.
 */
package com.gallatix.bank.entity.transcode.ejyhapplyprohistory;

import com.gallatix.bank.entity.transcode.ejyhproductappinit.LoanContent;

public class InPacketapplyProHistoryBody {

    private LoanContent content;
    private TFoot tFoot;

    public LoanContent getContent() {
        return content;
    }

    public TFoot gettFoot() {
        return tFoot;
    }
}
