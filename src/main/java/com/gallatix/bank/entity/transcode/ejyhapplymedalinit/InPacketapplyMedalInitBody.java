/*
 * Reply body holding a tips string and a list of EducationListBean options; the list getter
 * returns the field itself.
 */
package com.gallatix.bank.entity.transcode.ejyhapplymedalinit;

import java.util.List;

public class InPacketapplyMedalInitBody {

    private String tips;
    private List<EducationListBean> educationList;

    public String getTips() {
        return tips;
    }

    public List<EducationListBean> getEducationList() {
        return educationList;
    }
}
