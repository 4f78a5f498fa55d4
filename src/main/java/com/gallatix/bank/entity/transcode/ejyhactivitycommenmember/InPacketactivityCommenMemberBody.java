/*
 * Read-only record of a member's comment with up to three image strings, a ranking, identity,
 * location and prize name, all strings without setters.
 */
package com.gallatix.bank.entity.transcode.ejyhactivitycommenmember;

public class InPacketactivityCommenMemberBody {

    private String commenDesc;
    /**
     * img1 to img3 are separate fields rather than a list, so each can be null on its own and
     * readers must check each one.
     */
    private String img1;
    private String img2;
    private String img3;
    private String ranking;
    private String loginId;
    private String userName;
    private String province;
    private String city;
    private String prizeName;

    public String getCommenDesc() {
        return commenDesc;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }

    public String getRanking() {
        return ranking;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getUserName() {
        return userName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getPrizeName() {
        return prizeName;
    }
}
