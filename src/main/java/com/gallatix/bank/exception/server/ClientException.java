package com.gallatix.bank.exception.server;

/**
 * Checked exception with only a message. It shares no supertype with ServerException other than
 * Exception.
 */
public class ClientException extends Exception {

	
    private static final long serialVersionUID = 6722812237474429716L;
	
	/** 
	 * Creates a new instance of <code>ClientException</code> with detail message.
	 */
	public ClientException(String msg) {
		super(msg);
	}

}
