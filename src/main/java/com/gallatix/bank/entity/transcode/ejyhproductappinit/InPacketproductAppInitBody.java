/*
 * Reply body for productAppInit, split into a loan content section, a response head with tips text
 * and a footer holding the arrive list.
 */
package com.gallatix.bank.entity.transcode.ejyhproductappinit;

public class InPacketproductAppInitBody {

    private LoanContent content;
    private RespHead respHead;
    private TFoot tFoot;

    public LoanContent getContent() {
        return content;
    }

    public void setContent(LoanContent content) {
        this.content = content;
    }

    public RespHead getRespHead() {
        return respHead;
    }

    public void setRespHead(RespHead respHead) {
        this.respHead = respHead;
    }

    /**
     * Named gettFoot and settFoot after the field tFoot, with a lower-case t following get and
     * set.
     */
    public TFoot gettFoot() {
        return tFoot;
    }

    public void settFoot(TFoot tFoot) {
        this.tFoot = tFoot;
    }
}
