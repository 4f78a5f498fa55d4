/*
 * Extends Requestbody without adding data fields; getFunctionName always returns the constant
 * "obtainMerchantIndustry".
 */
package com.gallatix.bank.entity.transcode.ejyhobtainmerchantindustry;

import com.gallatix.bank.entity.transcode.request.Requestbody;

public class OutPacketobtainMerchantIndustryEntity  extends  Requestbody {
	private final String functionName = "obtainMerchantIndustry";

	public String getFunctionName(){
		return functionName;
	}
}
