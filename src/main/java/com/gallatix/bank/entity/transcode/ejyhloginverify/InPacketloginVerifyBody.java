/*
 * Empty body type used to type the loginVerify response wrapper.
 */
package com.gallatix.bank.entity.transcode.ejyhloginverify;

public class InPacketloginVerifyBody {
    //无任何参数
}
