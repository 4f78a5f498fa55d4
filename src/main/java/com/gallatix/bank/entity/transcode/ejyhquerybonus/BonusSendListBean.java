package com.gallatix.bank.entity.transcode.ejyhquerybonus;

import java.io.Serializable;

public class BonusSendListBean implements Serializable {

    private String bonusId;

    public String getBonusId() {
        return bonusId;
    }
}
