/*
 * Empty body type for the findPwdByValidInit response, with no fields.
 */
package com.gallatix.bank.entity.transcode.ejyhfindpwdbyvalidinit;

public class InPacketfindPwdByValidInitBody {
}
