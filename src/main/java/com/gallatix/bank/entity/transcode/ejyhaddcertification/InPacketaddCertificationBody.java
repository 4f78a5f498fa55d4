/*
 * Field-less body type, so replies carry no readable data here.
 */
package com.gallatix.bank.entity.transcode.ejyhaddcertification;

public class InPacketaddCertificationBody {
}
