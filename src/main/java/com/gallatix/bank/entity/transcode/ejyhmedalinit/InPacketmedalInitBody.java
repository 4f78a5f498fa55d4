/*
 * Response body for medalInit: a count and a name as Strings, plus two lists, one of MedalListBean
 * and one of NotGetMedalListBean, all read-only.
 */
package com.gallatix.bank.entity.transcode.ejyhmedalinit;

import java.util.List;

public class InPacketmedalInitBody {

    /**
     * The count is kept as a String, so parse it before numeric use.
     */
    private String medalCount;
    private String medalName;
    private List<MedalListBean> medalList;
    private List<NotGetMedalListBean> notGetMedalList;

    public String getMedalCount() {
        return medalCount;
    }

    public String getMedalName() {
        return medalName;
    }

    public List<MedalListBean> getMedalList() {
        return medalList;
    }

    public List<NotGetMedalListBean> getNotGetMedalList() {
        return notGetMedalList;
    }
}
