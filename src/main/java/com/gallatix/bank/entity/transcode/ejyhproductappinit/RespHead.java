/*
 * Head section of the productAppInit reply, holding one tips text.
 */
package com.gallatix.bank.entity.transcode.ejyhproductappinit;

public class RespHead {

    private String tips1;

    public String getTips1() {
        return tips1;
    }

    public void setTips1(String tips1) {
        this.tips1 = tips1;
    }
}
