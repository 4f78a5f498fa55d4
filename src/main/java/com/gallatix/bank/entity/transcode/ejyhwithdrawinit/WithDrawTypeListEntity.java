/*
 * Describes one withdraw type in the withdraw-init reply, with showIndex, typeTitle, withDrawType,
 * surplusDayLimit and a list of ExWithdrawTypeListEntity sub-options.
 */
package com.gallatix.bank.entity.transcode.ejyhwithdrawinit;

import java.io.Serializable;
import java.util.List;

public class WithDrawTypeListEntity implements Serializable {

    /**
     * showIndex is text, so sorting by it as a number needs parsing first; for example, "10" sorts
     * before "9" as a string.
     */
    private String showIndex;
    private String typeTitle;
    private String withDrawType;
    private List<ExWithdrawTypeListEntity> exWithdrawTypeList;
    private String surplusDayLimit;

    public String getShowIndex() {
        return showIndex;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public String getWithDrawType() {
        return withDrawType;
    }

    public List<ExWithdrawTypeListEntity> getExWithdrawTypeList() {
        return exWithdrawTypeList;
    }

    public String getSurplusDayLimit() {
        return surplusDayLimit;
    }
}
