/*
 * Checked exception whose four constructors hand their message and cause unchanged to Exception,
 * using the same serialVersionUID value as its sibling exceptions.
 */
package com.gallatix.bank.exception.app;

/** 
 *  网络异常 
 *
 */
public class NetworkException extends Exception {
	
	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = -3914399915715026146L;

	public NetworkException() {
		super();
	}
	
	public NetworkException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public NetworkException(String detail) {
		super(detail);
	}
	
	public NetworkException(Throwable cause) {
		super(cause);
	}

}
