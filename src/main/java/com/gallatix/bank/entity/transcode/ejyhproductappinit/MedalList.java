/*
 * One medal inside ApplyLimit: its name and status can be read and set, but its medal number can
 * only be set through this class.
 */
package com.gallatix.bank.entity.transcode.ejyhproductappinit;

public class MedalList {

    private String medalName;
    private String status;
    private String medalNo;

    public String getMedalName() {
        return medalName;
    }

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMedalNo(String medalNo) {
        this.medalNo = medalNo;
    }
}
