package com.gallatix.bank.entity.transcode.ejyhqueryexp;

public class InPacketqueryExpBody {
}
