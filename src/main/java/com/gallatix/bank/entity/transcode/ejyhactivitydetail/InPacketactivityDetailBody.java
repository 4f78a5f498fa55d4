package com.gallatix.bank.entity.transcode.ejyhactivitydetail;

public class InPacketactivityDetailBody {
}
