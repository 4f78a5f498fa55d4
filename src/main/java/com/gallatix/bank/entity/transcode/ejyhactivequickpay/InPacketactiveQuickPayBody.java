package com.gallatix.bank.entity.transcode.ejyhactivequickpay;

public class InPacketactiveQuickPayBody {
}
