// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.swiper.SwipResult: one card read.
package com.newland.mtype.module.common.swiper;

import com.newland.mtype.ModuleType;

public class SwipResult {
    private final ModuleType moduleType;
    private final String account;
    private final String validDate;
    private final byte[] secondTrackData;

    public SwipResult(ModuleType moduleType, String account, String validDate, byte[] secondTrackData) {
        this.moduleType = moduleType;
        this.account = account;
        this.validDate = validDate;
        this.secondTrackData = secondTrackData;
    }

    public ModuleType getModuleType() {
        return moduleType;
    }

    public String getAccount() {
        return account;
    }

    public String getValidDate() {
        return validDate;
    }

    /** track 2 as packed digits ('=' as D) */
    public byte[] getSecondTrackData() {
        return secondTrackData;
    }

    public byte[] getThirdTrackData() {
        return null;
    }

    public byte[] getExtInfo() {
        return null;
    }
}
