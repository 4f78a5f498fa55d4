/*
 * Empty body type, used as the type argument of InPacketauthCreditPayEntity.
 */
package com.gallatix.bank.entity.transcode.ejyhauthcreditpay;

public class InPacketauthCreditPayBody {
}
