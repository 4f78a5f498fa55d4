/*
 * Serializable record for one row of the nested MCC list: a type code, a title and an optional MCC
 * entry from the rate response. SignContractMccAdapter reads the type: "1" draws the title as a
 * bold heading, "2" draws the MCC name and rate description, and any other value leaves the row's
 * views as they were.
 */
package com.gallatix.bank.module.signcontract;

import com.gallatix.bank.entity.transcode.ejyhgetusertermfeeinfoformcc.InPacketgetUserTermFeeInfoForMccBody;

import java.io.Serializable;

public class SignContractItem implements Serializable{
    private String type;
    private String title;
    private InPacketgetUserTermFeeInfoForMccBody.TermListMccBean.TermRateListBean.MccListBean mcc;

    public SignContractItem(String type, String title, InPacketgetUserTermFeeInfoForMccBody.TermListMccBean.TermRateListBean.MccListBean mcc) {
        this.type = type;
        this.title = title;
        this.mcc = mcc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public InPacketgetUserTermFeeInfoForMccBody.TermListMccBean.TermRateListBean.MccListBean getMcc() {
        return mcc;
    }

    public void setMcc(InPacketgetUserTermFeeInfoForMccBody.TermListMccBean.TermRateListBean.MccListBean mcc) {
        this.mcc = mcc;
    }
}
