/*
 * Empty body type for the email password recovery response. It declares no fields.
 */
package com.gallatix.bank.entity.transcode.ejyhfindpwdbyemail;

public class InPacketfindPwdByEmailBody {
}
