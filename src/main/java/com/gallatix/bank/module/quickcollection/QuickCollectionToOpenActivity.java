/*
 * Activity with one button that opens QuickCollectionActivity. installViews finds the button and
 * registerEvents attaches this activity as its click listener, so openButton must be found before
 * registerEvents runs.
 */
package com.gallatix.bank.module.quickcollection;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;

public class QuickCollectionToOpenActivity extends TitleBarActivity implements View.OnClickListener{

	Button  openButton;
	
	@Override
	protected void installViews() {
		setContentView(R.layout.module_quick_get_toopen_activity);
		openButton=(Button) findViewById(R.id.btn_quick_toopen);
	}

	@Override
	protected void registerEvents() {
		openButton.setOnClickListener(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		this.mTitleBar.setTitleText("开通快捷收款");
		// Sets the three title-bar button visibilities: the first two are shown and the third is
		// hidden.
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.btn_quick_toopen:
			Intent intent = new Intent(this, QuickCollectionActivity.class);
			startActivity(intent);
			break;
		}
	}

}
