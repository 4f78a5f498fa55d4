/*
 * Reply body for getContactInfo; the getter returns the stored contact list as is, and null if it
 * was never filled.
 */
package com.gallatix.bank.entity.transcode.ejyhgetcontactinfo;

import java.util.List;

/**
 * getContactInfo 应答报文体
 */
public class InPacketgetContactInfoBody {

    private List<ContactListBean> contactList;

    public List<ContactListBean> getContactList() {
        return contactList;
    }
}
