/*
 * Single shared holder for three text values: the private constructor leaves getInstance as the
 * only way to get an object, so every caller reads and writes the same fields.
 */
package com.gallatix.bank.entity.transcode.ejyhvkmemberbasic;

public class VKMenberBasicBean {
    private static VKMenberBasicBean sInstance = null;

    // Lazily created shared instance
    public static VKMenberBasicBean getInstance() {
        if (sInstance == null) {
            // The first call creates the object and keeps it in sInstance, so values set earlier
            // stay visible to later callers.
            sInstance = new VKMenberBasicBean();
        }
        return sInstance;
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

    public String getCertificationMoney() {
        return certificationMoney;
    }

    public void setCertificationMoney(String certificationMoney) {
        this.certificationMoney = certificationMoney;
    }

    private String creditNum;
    private String memberCardNum;
    private String certificationMoney;

    private VKMenberBasicBean()  {

    }

}
