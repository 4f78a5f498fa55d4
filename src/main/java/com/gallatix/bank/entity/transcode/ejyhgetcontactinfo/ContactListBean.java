/*
 * One contact entry in a getContactInfo reply, with a real name and a mobile number that can only
 * be read.
 */
package com.gallatix.bank.entity.transcode.ejyhgetcontactinfo;

public class ContactListBean {

    private String realName;
    private String mobile;

    public String getRealName() {
        return realName;
    }

    public String getMobile() {
        return mobile;
    }
}
