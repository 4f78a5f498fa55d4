/*
 * Request body for the appreciationSub function, pairing one Content object with an array of
 * GoodsInfo entries under a fixed function name.
 */
package com.gallatix.bank.entity.transcode.ejyhappreciationsub;

import com.gallatix.bank.entity.transcode.request.Requestbody;

/**
 * 
 * ClassName: OutPacketappreciationSubEntity <br/> 
 *
 * 
 */
public class OutPacketappreciationSubEntity extends Requestbody{
	
	private final String functionName = "appreciationSub";
	private Content content;
	private GoodsInfo[] goodsList;
	
	public Content getContent() {
		return content;
	}
	public void setContent(Content content) {
		this.content = content;
	}

	/**
	 * Returns the array reference the setter stored, so changes to its elements show through.
	 */
	public GoodsInfo[] getGoodsList() {
		return goodsList;
	}
	public void setGoodsList(GoodsInfo[] goodsList) {
		this.goodsList = goodsList;
	}
	public String getFunctionName() {
		return functionName;
	}
	
	
	
}
