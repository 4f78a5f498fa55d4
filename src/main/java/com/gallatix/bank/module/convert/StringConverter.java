/*
 * Declares one string-to-string conversion for implementations to supply.
 */
package com.gallatix.bank.module.convert;

public interface StringConverter {
	
	String convert(String s);

}
