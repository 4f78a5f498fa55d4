package com.gallatix.bank.entity.transcode.ejyhapplyquery;

public class InPacketapplyQueryBody {
}
