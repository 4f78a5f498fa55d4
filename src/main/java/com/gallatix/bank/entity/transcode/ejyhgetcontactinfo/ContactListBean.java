package com.gallatix.bank.entity.transcode.ejyhgetcontactinfo;

public class ContactListBean {

}
