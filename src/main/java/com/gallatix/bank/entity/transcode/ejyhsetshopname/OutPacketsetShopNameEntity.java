/*
 * Request body extending Requestbody that carries a login id and a shop name under the fixed
 * function name setShopName. Both are stored unchanged.
 */
package com.gallatix.bank.entity.transcode.ejyhsetshopname;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketsetShopNameEntity extends Requestbody {

	private final String functionName = "setShopName";
	private String loginId;
	private String shopName;

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getFunctionName() {
		return functionName;
	}
}
