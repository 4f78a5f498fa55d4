package com.gallatix.bank.entity.transcode.ejyhquerybonus;

public class BonusSendListBean {

    private String bonusId;

    public String getBonusId() {
        return bonusId;
    }
}
