/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.gallatix.bank.entity.transcode.ejyhgetpersonalnoticelist;

public class PersonalNoticeList {

}
