/*
 * Single-method contract that converts one string into another string.
 */
package com.gallatix.bank.module.wallet;

public interface TextTransformer {
	String convert(String str);
}
