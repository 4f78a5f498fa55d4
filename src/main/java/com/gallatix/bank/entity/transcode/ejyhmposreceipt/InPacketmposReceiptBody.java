package com.gallatix.bank.entity.transcode.ejyhmposreceipt;

public class InPacketmposReceiptBody {
}
