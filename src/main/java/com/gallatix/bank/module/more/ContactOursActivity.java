/*
 * Contact screen that shows the customer service hotline and email taken from the appConfig
 * singleton, plus a logo from a URL kept in preferences. The views are bound and filled in
 * installViews, and registerEvents sends all three buttons to the same onClick. The email button
 * opens a chooser of mail apps and the phone button starts a call. The click handler reads the
 * config again at click time rather than using the texts shown on screen.
 */
package com.gallatix.bank.module.more;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.ValueUtil;

/**
 * 
 * <p>标题: 联系我们</p>
 * <p>功能: 用户服务的相关信息</p>
 */
public class ContactOursActivity extends TitleBarActivity implements View.OnClickListener {

	private TextView sTelePhone, sEmail;
	private SimpleDraweeView sLogoImage;
	private Button buttonTelePhone, buttonEmail, buttonWeiXinPhone;

	@Override
	protected void installViews() {
		setContentView(R.layout.module_more_contact_ours_view);
		sTelePhone = (TextView) findViewById(R.id.iv_more_contact_ours_service_tel);
		appConfig config = appConfig.getInstance();
		sTelePhone.setText(config.getCustomerServiceHotline());
		sEmail = (TextView) findViewById(R.id.iv_more_contact_ours_service_mail);
		sEmail.setText(config.getCustomerServiceEmail());
		buttonTelePhone = (Button) findViewById(R.id.module_more_contactour_by_tel);
		buttonEmail = (Button) findViewById(R.id.module_more_contactour_by_email);
		sLogoImage = (SimpleDraweeView) findViewById(R.id.logo);
		// loadLogo writes to the sLogoImage field rather than to its parameter; here both refer to
		// the same view.
		loadLogo(sLogoImage);
		buttonWeiXinPhone = (Button) findViewById(R.id.module_more_contactour_by_weixin);
		// The follow button's label is set from HTML link markup; its click reaches the default
		// branch of onClick, which does nothing.
		buttonWeiXinPhone.setText(Html.fromHtml("<a href=\"http://mp.weixin.qq.com/mp/rumor?action=info&__biz=YOUR_BIZ_ID&mid='\"YOUR_MSG_ID\" || \"\"'&idx='\"1\" || \"\"'&sn='\"YOUR_SIGNATURE\" || \"\"'#wechat_redirect\">点击关注</a> "));
	}

	private Button weixinButton;

	private void loadLogo(ImageView oemView) {

		// The logo URL is read from preferences under oem_logo_url_name, and the drawee view loads
		// whatever URI that string parses to.
		Uri uri = Uri.parse(PreferenceManager.getValueByKey("oem_logo_url_name"));

		sLogoImage.setImageURI(uri);

	}


	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText(R.string.module_more_contact_ours_title);
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
	}

	@Override
	protected void registerEvents() {
		buttonTelePhone.setOnClickListener(this);
		buttonEmail.setOnClickListener(this);
		buttonWeiXinPhone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.module_more_contactour_by_email:
			// ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email,
			// addressed to the configured service mailbox; 1001 is the request code.
			Intent data = new Intent(Intent.ACTION_SENDTO);
			data.setData(Uri.parse("mailto:" + appConfig.getInstance().getCustomerServiceEmail()));
			startActivityForResult(Intent.createChooser(data, ValueUtil.getString(R.string.string_please_select_email_content)), 1001);
			break;
		case R.id.module_more_contactour_by_tel:
			// 启动系统拨号器
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + appConfig.getInstance().getCustomerServiceHotline()));
			// ACTION_CALL places the call at once rather than only filling in the number, and the
			// platform requires the CALL_PHONE permission for it.
			startActivity(intent);
			break;

		default:
			break;
		}

	}

}
