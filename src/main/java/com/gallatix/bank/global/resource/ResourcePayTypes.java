/*
 * Supplies payment types by reading the pay_type string array from the app resources on every
 * call.
 */
package com.gallatix.bank.global.resource;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.global.BankApp;

public class ResourcePayTypes implements PayTypeSource
{
	public ResourcePayTypes()
	{
		
	}
	
	@Override
	public String[] getPayTypes()
	{
		return BankApp.getInstance().getResources().getStringArray(R.array.pay_type);
	}

}
