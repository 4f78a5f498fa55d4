package com.gallatix.bank.entity.transcode.ejyhbankcardvalid;

public class InPacketbankCardValidBody {
}
