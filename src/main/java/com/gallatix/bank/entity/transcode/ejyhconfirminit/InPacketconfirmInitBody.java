package com.gallatix.bank.entity.transcode.ejyhconfirminit;

public class InPacketconfirmInitBody {
}
