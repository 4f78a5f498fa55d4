package com.gallatix.bank.entity.transcode.ejyhgetverifycode;

public class InPacketgetVerifyCodeBody {

}
