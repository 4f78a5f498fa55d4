package com.gallatix.bank.entity.transcode.ejyhapkupgrade;

public class InPacketapkUpgradeBody {
}
