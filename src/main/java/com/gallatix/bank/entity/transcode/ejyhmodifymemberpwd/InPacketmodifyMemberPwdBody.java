/*
 * Empty body type for the modifyMemberPwd response wrapper.
 */
package com.gallatix.bank.entity.transcode.ejyhmodifymemberpwd;

public class InPacketmodifyMemberPwdBody {
    //无任何参数
}
