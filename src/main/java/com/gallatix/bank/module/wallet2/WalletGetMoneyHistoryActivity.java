/*
 * Shows the wallet receipt-history layout full screen, with no title bar and no listeners
 * registered. pageType is set to "1" and none of these methods read it.
 */
package com.gallatix.bank.module.wallet2;

import android.view.Window;
import android.view.WindowManager;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;

/**
 * @ClassName: WalletGetMoneyHistoryActivity 
 * @Description: 全屏显示钱包收款历史
 */	
public class WalletGetMoneyHistoryActivity extends TitleBarActivity {

	private String pageType="1";

	@Override
	protected void registerEvents(){

	}


	@Override
	protected void installViews(){
		// requestWindowFeature must run before setContentView, or Android throws. The fullscreen
		// flag also hides the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fragment_wallet_getmoney_history);

	}
}
