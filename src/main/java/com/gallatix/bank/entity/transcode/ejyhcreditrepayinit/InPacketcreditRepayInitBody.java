package com.gallatix.bank.entity.transcode.ejyhcreditrepayinit;

public class InPacketcreditRepayInitBody {
}
