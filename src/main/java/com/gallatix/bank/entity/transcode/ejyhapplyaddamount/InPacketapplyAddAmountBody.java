/*
 * Response body for this reply, with no fields or methods.
 */
package com.gallatix.bank.entity.transcode.ejyhapplyaddamount;

public class InPacketapplyAddAmountBody {
}
