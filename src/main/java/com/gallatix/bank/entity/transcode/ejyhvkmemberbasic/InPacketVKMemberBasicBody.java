/*
 * Mutable bean of five text values with a getter and setter each and no other logic; the accessors
 * appear in a different order from the fields, which has no effect.
 */
package com.gallatix.bank.entity.transcode.ejyhvkmemberbasic;

public class InPacketVKMemberBasicBody {


    /**
     * All five values are held as String, so any numeric meaning of certificationCosts,
     * memberCardNum or creditNum is left to the code that reads them; nothing here parses or
     * validates. VKMenberBasicBean has fields with the same names, but no code here copies values
     * between the two.
     */
    private String certificationStatus;
    private String certificationCosts;
    private String memberCardNum;
    private String userType;
    private String creditNum;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getCreditNum() {
        return creditNum;
    }

    public void setCreditNum(String creditNum) {
        this.creditNum = creditNum;
    }

    public String getMemberCardNum() {
        return memberCardNum;
    }

    public void setMemberCardNum(String memberCardNum) {
        this.memberCardNum = memberCardNum;
    }

    public String getCertificationCosts() {
        return certificationCosts;
    }

    public void setCertificationCosts(String certificationCosts) {
        this.certificationCosts = certificationCosts;
    }

    public String getCertificationStatus() {
        return certificationStatus;
    }

    public void setCertificationStatus(String certificationStatus) {
        this.certificationStatus = certificationStatus;
    }
}
