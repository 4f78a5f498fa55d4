package com.gallatix.bank.entity.transcode.ejyhgettransstatus;

/**
 * getTransStatus 应答报文体
 */
public class InPacketgetTransStatusBody {

}
