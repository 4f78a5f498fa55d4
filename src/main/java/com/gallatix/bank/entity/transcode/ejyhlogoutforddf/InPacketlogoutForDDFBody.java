/*
 * Declares a class with no fields or methods, so instances carry no data.
 */
package com.gallatix.bank.entity.transcode.ejyhlogoutforddf;

public class InPacketlogoutForDDFBody {
	//无任何参数

}
