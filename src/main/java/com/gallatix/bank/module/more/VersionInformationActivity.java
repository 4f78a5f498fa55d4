package com.gallatix.bank.module.more;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.SystemInfoUtil;

public class VersionInformationActivity extends TitleBarActivity {
	private TextView versionText;
	private TextView copyrightText;
	private TextView companyNameText;

	private SimpleDraweeView logoView;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText(R.string.module_more_version_info_title);
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
	}
	
	@Override
	protected void installViews() {
		setContentView(R.layout.module_more_version_info_view);
		versionText = (TextView) findViewById(R.id.tv_module_more_version_number_value);
		logoView = (SimpleDraweeView)findViewById(R.id.logo);
		loadLogo(logoView);

		versionText.setText(SystemInfoUtil.getVersion());
		copyrightText = (TextView) findViewById(R.id.module_copyright);
		copyrightText.setText(appConfig.getInstance().getCopyright());
		companyNameText = (TextView) findViewById(R.id.module_companyName);
		companyNameText.setText(appConfig.getInstance().getCompanyName());

	}

	/**
	 * Parses the stored logo URL into a Uri and hands it to logoView to load.
	 */
	private void loadLogo(ImageView view){
		String url = PreferenceManager.getValueByKey("oem_logo_url_name");
		Uri uri = Uri.parse(url);
		logoView.setImageURI(uri);
	}

	@Override
	protected void registerEvents() {

	}
	
}
