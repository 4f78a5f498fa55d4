package com.gallatix.bank.entity.transcode.ejyhgettransstatus;

public class InPacketgetTransStatusBody {

}
