package com.gallatix.bank.timeout;

/**
* @ClassName: TimeoutListener 
* @Description: 超时广播接收监听
*
 */
public interface TimeoutListener {
	
	/**
	 * Invoked when a session-timeout broadcast reaches the receiver.
	 */
	void onTimeout();

}
