package com.gallatix.bank.entity.transcode.ejyhactivitycommenmember;

public class InPacketactivityCommenMemberBody {
}
