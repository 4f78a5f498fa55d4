package com.gallatix.bank.entity.transcode.ejyhgetcontactinfo;

public class MobileListBean {

    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
