package com.gallatix.bank.exception.server;

/**
 * Checked exception with only a message, so callers must declare or catch it.
 */
public class ServerException extends Exception {

	private static final long serialVersionUID = -1315051953604789788L;

	/**
	 * Creates a new instance of <code>ServerException</code> with detail message.
	 */
	public ServerException(String msg) {
		super(msg);
	}

}
