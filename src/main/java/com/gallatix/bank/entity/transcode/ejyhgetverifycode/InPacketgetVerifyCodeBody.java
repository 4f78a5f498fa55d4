package com.gallatix.bank.entity.transcode.ejyhgetverifycode;

/**
 * getVerifyCode 应答报文体
 */
public class InPacketgetVerifyCodeBody {

}
