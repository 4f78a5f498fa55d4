/*
 * Contract that supplies payment type labels as an array of strings.
 */
package com.gallatix.bank.global.resource;

public interface PayTypeSource
{
	String[] getPayTypes();

}
