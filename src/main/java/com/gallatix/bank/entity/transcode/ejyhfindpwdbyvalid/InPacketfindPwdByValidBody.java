/*
 * Empty body type for the verification-code password recovery response, with no fields.
 */
package com.gallatix.bank.entity.transcode.ejyhfindpwdbyvalid;

public class InPacketfindPwdByValidBody {
}
