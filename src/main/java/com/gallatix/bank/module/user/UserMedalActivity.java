/*
 * Shows one medal image chosen by a code passed in the launching intent. installViews sets the
 * layout, then showMedal reads the extra stored under this class's simple name and picks the
 * drawable.
 */
package com.gallatix.bank.module.user;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.utils.common.StringUtil;

public class UserMedalActivity extends TitleBarActivity {
	ImageView medalImage;	//勋章图片
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE); 
		mTitleBar.setTitleText(R.string.module_user_medal_title);
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_user_medal_view);
		medalImage = (ImageView) findViewById(R.id.user_medal_img);
		showMedal();
		
	}

	/*
	 * 根据不同等级获取不同的勋章，并显示到界面
	 */
	private void showMedal() {
		// Only the codes "1", "2" and "3" select a drawable; a missing extra or any other value
		// leaves the image set by the layout.
		Intent intent = getIntent();
		if(intent != null && intent.getExtras() != null){
			String medalStr = intent.getExtras().getString(UserMedalActivity.class.getSimpleName());
			if(StringUtil.isNotEmpty(medalStr)){
				if (medalStr.equals("1")) {
					medalImage.setImageResource(R.drawable.xunzhangxiu);
				} else if (medalStr.equals("2")) {
					medalImage.setImageResource(R.drawable.level);
				} else if (medalStr.equals("3")) {
					medalImage.setImageResource(R.drawable.expr);
				}
			}
		}
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void registerEvents() {
		
	}
}
