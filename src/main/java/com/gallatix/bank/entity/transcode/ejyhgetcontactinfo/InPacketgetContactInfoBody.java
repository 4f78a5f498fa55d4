package com.gallatix.bank.entity.transcode.ejyhgetcontactinfo;

public class InPacketgetContactInfoBody {

    private String contactList;

    public String getContactList() {
        return contactList;
    }
}
