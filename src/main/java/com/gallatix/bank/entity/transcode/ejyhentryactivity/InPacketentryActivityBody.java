package com.gallatix.bank.entity.transcode.ejyhentryactivity;

public class InPacketentryActivityBody {
}
