/*
 * Request body extending Requestbody for transferAccount that bundles one Content object and an
 * array of GoodsInfo items.
 */
package com.gallatix.bank.entity.transcode.ejyhtransferaccount;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPackettransferAccountEntity extends Requestbody {

	private final String functionName = "transferAccount";
	private Content content;
	private GoodsInfo[] goodsList;

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public GoodsInfo[] getGoodsList() {
		return goodsList;
	}

	/**
	 * Stores the array reference itself, so edits to its elements after the call also change what
	 * getGoodsList returns.
	 */
	public void setGoodsList(GoodsInfo[] goodsList) {
		this.goodsList = goodsList;
	}

	public String getFunctionName() {
		return functionName;
	}
}
