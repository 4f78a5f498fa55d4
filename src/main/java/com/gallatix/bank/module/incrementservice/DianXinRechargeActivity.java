/*
 * Shows the flow-recharge layout under the Ddf21 title with the right title-bar button hidden;
 * registerEvents is empty, so the screen only displays its layout.
 */
package com.gallatix.bank.module.incrementservice;

import android.view.View;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;

public class DianXinRechargeActivity extends TitleBarActivity{

	@Override
	protected void installViews() {
		setContentView(R.layout.module_ddf_flow_rechange_view);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf21_title);
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
	}	
	
	@Override
	protected void registerEvents() {
		
	}

	
	
}
