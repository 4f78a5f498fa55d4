/*
 * One merchant entry of the login body, a name and a number, both read-only.
 */
package com.gallatix.bank.entity.transcode.ejyhlogin;

public class MchtListEntity {

    private String mchtName;
    private String mchtNo;

    public String getMchtName() {
        return mchtName;
    }

    public String getMchtNo() {
        return mchtNo;
    }
}
