package com.gallatix.bank.entity.transcode.ejyhapplylimitamount;

public class InPacketapplyLimitAmountBody {
}
