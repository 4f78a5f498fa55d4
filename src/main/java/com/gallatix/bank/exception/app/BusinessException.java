/*
 * Checked exception whose four constructors pass their message and cause unchanged to Exception;
 * HttpManager.request throws it with no message when the request text is empty.
 */
package com.gallatix.bank.exception.app;

/** 
 *  业务异常 
 *
 */
public class BusinessException extends Exception {

	/**
	 * The Constant serialVersionUID.
	 */
	private static final long serialVersionUID = -3914399915715026146L;

	public BusinessException() {
		super();
	}
	
	public BusinessException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public BusinessException(String detail) {
		super(detail);
	}
	
	public BusinessException(Throwable cause) {
		super(cause);
	}
	
}
