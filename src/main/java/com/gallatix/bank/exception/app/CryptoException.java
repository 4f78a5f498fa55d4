/*
 * Checked exception whose four constructors hand their message and cause unchanged to Exception,
 * using the same serialVersionUID value as its sibling exceptions.
 */
package com.gallatix.bank.exception.app;

/** 
 *  加解密业务异常 
 *
 */
public class CryptoException extends Exception {

	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = -3914399915715026146L;

	public CryptoException() {
		super();
	}
	
	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public CryptoException(String detail) {
		super(detail);
	}
	
	public CryptoException(Throwable cause) {
		super(cause);
	}
	
}
