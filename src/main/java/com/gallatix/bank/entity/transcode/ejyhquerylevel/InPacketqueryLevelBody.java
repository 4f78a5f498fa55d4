package com.gallatix.bank.entity.transcode.ejyhquerylevel;

public class InPacketqueryLevelBody {
}
