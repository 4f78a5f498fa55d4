package com.gallatix.bank.entity.transcode.ejyhactivityranking;

public class InPacketactivityRankingBody {
}
