/*
 * Request entity for getUserOcrState that carries no parameters, only its fixed function name.
 */
package com.gallatix.bank.entity.transcode.ejyhgetuserocrstate;

public class OutPacketgetUserOcrStateEntity {
	public OutPacketgetUserOcrStateEntity(){
		
	}
	private final String functionName = "getUserOcrState" ;
	public String getFunctionName() {
		return functionName;
	}
}
