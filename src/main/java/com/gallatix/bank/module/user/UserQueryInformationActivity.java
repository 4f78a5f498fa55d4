/*
 * Shows the signed-in user's profile from the login body held by ServiceLocator's data provider,
 * and lets the user change the head portrait. installViews binds the form rows and fills them
 * through fillInfo. It also creates the Volley queue and image loader that onResume and the upload
 * callback use to draw the portrait; onDestroy stops that queue. After a picture is picked,
 * setPicToView calls uploadHead, which posts the image with a signed upload packet and, on
 * success, stores and shows the returned head URL.
 */
package com.gallatix.bank.module.user;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.http.ImageListeners;
import com.android.volley.toolbox.Volley;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.ebmenu.UploadSceneEbmenu;
import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.InPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.OutPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.even.UserInfoPresenter;
import com.gallatix.bank.module.store.MyStoreHomeActivity;
import com.gallatix.bank.utils.bitmap.BitmapUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.dialog.NoFunctionTipListener;
import com.gallatix.bank.widget.view.FormLineItemView;

import lib.net.http.HttpClient;
import lib.net.http.request.RequestParams;
import lib.net.http.request.UploadCallback;

import java.util.Date;

public class UserQueryInformationActivity extends TitleBarActivity implements
		View.OnClickListener {

	FormLineItemView mobileItem;

	FormLineItemView levelItem;

	FormLineItemView levelGapItem;

	FormLineItemView certItem;

	FormLineItemView storeItem;

	FormLineItemView vipItem;

	FormLineItemView medalItem;

	FormLineItemView headItem;

	/**
	 * Created in installViews and stopped in onDestroy; imageLoader shares it with the app-wide
	 * image cache from BankApp.
	 */
	RequestQueue requestQueue;
	ImageLoader imageLoader;
	ImageView headImage;
	private TextView memberCodeView;
	private TextView hintText;
    
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText(R.string.module_user_user_information);
	}

	@Override
	protected void onDestroy() {
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The portrait is reloaded on every resume, so a URL stored by a finished upload is picked
		// up; with no URL the view keeps its layout image.
		String userPortrait = ServiceLocator.getConfig().getDataProvider()
				.getUserHeadUrl();
		if (null != userPortrait) {
			String sex = ServiceLocator.getConfig().getDataProvider().getSex();
			int resId = R.drawable.maletwo;
			// Only sex "1" selects the female placeholder; null or any other value keeps the male
			// one, which is passed as both drawable arguments.
			if (null != sex && sex.equals("1")) {
				resId = R.drawable.famaletwo;
			}

			ImageLoader.ImageListener imageListener = ImageListeners.get(headImage, resId, resId, true);
			imageLoader.get(userPortrait, imageListener);
		}
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_user_query_information);
		this.mobileItem = (FormLineItemView) findViewById(R.id.form1);
		this.levelItem = (FormLineItemView) findViewById(R.id.form2);

		this.levelGapItem = (FormLineItemView) findViewById(R.id.form3);

		this.certItem = (FormLineItemView) findViewById(R.id.form4);

		this.storeItem = (FormLineItemView) findViewById(R.id.form5);

		this.vipItem = (FormLineItemView) findViewById(R.id.form6);

		this.medalItem = (FormLineItemView) findViewById(R.id.form7);

		this.headItem = (FormLineItemView) findViewById(R.id.form8);

		headImage = (ImageView) findViewById(R.id.image_head_portrait);

		memberCodeView = (TextView) findViewById(R.id.membercode);
		fillInfo();
        mobileItem.applyRightStyle();
		headItem.applyRightStyle();
		// The queue and loader are made after fillInfo, which does not use them; onResume and
		// uploadHead do use them.
		this.requestQueue = Volley.newRequestQueue(this);
		this.imageLoader = new ImageLoader(
				requestQueue, BankApp.getInstance()
				.getImageCache());
		new UserInfoPresenter(this);
	}

	private void fillInfo() {
		InPacketloginBody body = ServiceLocator.getConfig().getDataProvider();
		String mobile = body.getMobile();
		String userLevel = body.getUserLevel();

		mobileItem.setLeftText(mobile);
		mobileItem.setTitleAndValue("", getResources().getString(
				R.string.module_user_user_mobil_change));
		levelItem.setTitleAndValue("", "lv." + userLevel);

		levelGapItem.setLeftText(ValueUtil.getString(R.string.string_user_query_info_tip01) + body.getNowLevelValue());
		// The gap is the target value minus the current one, each parsed as an int: with gap value
		// "500" and current value "320" the row shows 180 between tip02 and tip03.
		levelGapItem.setTitleAndValue("", ValueUtil.getString(R.string.string_user_query_info_tip02)
				+ (Integer.parseInt(body.getNowLevelGapValue()) - Integer
						.parseInt(body.getNowLevelValue())) + ValueUtil.getString(R.string.string_user_query_info_tip03));

		// 是否实名认证
		certItem.setTitleAndValue(
				"",
				getString("1".equals(body.getCertStatus()) ? R.string.comment_attestation_stat_true
						: R.string.comment_attestation_stat_false));

		// 是否开通商铺
		storeItem
				.setTitleAndValue("",
						getString("0".equals(body.getIfHaveStore()) ? R.string.comment_store_stat_true
								: R.string.comment_store_stat_false));

		// 是否开通会员
		vipItem.setTitleAndValue("",
				getString("0".equals(body.getIfVIP()) ? R.string.comment_vip_stat_true
						: R.string.comment_vip_stat_false));
		// Certification counts as done only for status "1", while the store and VIP rows above
		// treat "0" as the true state.
		memberCodeView.setText(ValueUtil.getString(R.string.string_user_query_info_tip04) + body.getMemberCode());
		headItem.setTitleAndValue(
				"",
				getResources().getString(R.string.module_user_user_switch_head));
	}

	@Override
	protected void registerEvents() {
		// mobileItem gets no click listener; form2, form3 and form6 fall to the default branch of
		// onClick and show the no-function tip.
		levelItem.setOnClickListener(this);
		levelGapItem.setOnClickListener(this);
		certItem.setOnClickListener(this);
		storeItem.setOnClickListener(this);
		vipItem.setOnClickListener(this);

		medalItem.setOnClickListener(this);
		headItem.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.form4:
			openCertification();
			break;
		case R.id.form5:
			startActivity(new Intent(mContext, MyStoreHomeActivity.class));
			break;
		case R.id.form7:
			startActivity(new Intent(mContext, UserMedalActivity.class));
			break;

		case R.id.form8:
			// image is pointed at headImage before the picker opens, giving the picked picture a
			// target view.
			image = headImage;
			ShowPickDialog();
			break;
		default:
			new NoFunctionTipListener(mContext, true);
			break;
		}
	}

	@Override
	protected void setPicToView(Intent picdata) {
		super.setPicToView(picdata);
		// uploadHead runs after super.setPicToView and reads photo, doing nothing when it is null.
		uploadHead();
	}

	private void uploadHead() {
		if (photo != null) {
			showProgress(null);

			final HttpClient client = new HttpClient();
			RequestParams param = new RequestParams();
			// The file name is "android" followed by the current time in milliseconds, so uploads
			// made at different milliseconds get different names.
			param.put("fileName", "android" + new Date().getTime());
			param.put("fileType", "png");

			final OutPacketuploadImageEntity entity = new OutPacketuploadImageEntity();
			entity.setLoginID(ServiceLocator.getConfig().getDataProvider()
					.getLoginID());
			// The signed packet names the login ID and the head-portrait upload scene and travels
			// in the body field next to the file.
			entity.setImageType(UploadSceneEbmenu.UserHead.getCode());

			Requestsecurity requestsecurity = new Requestsecurity();
			String postString = PostRequest.getPostString(entity
					.getFunctionName(), requestsecurity, entity);
			param.put("body", postString);
			try {
				// If compression throws, the exception is printed and no request is posted.
				param.put("file", BitmapUtils.compressToStream(photo, 1.0F));
			} catch (Exception e) {
				// The dialog is closed and the same tip05 toast as a failed upload is shown before
				// returning.
				e.printStackTrace();
				dismissDialog();
				showToast(ValueUtil.getString(R.string.string_user_query_info_tip05));
				return;
			}

			client.post(Contant.UPLOAD_FILE, param,
					new UploadCallback<Object>() {

						@Override
						public void onSuccess(Object obj) {
							super.onSuccess(obj);
							// The dialog closes before parsing, so it also closes when praseResult
							// rejects the reply.
							dismissDialog();
							String msg = (String) obj;
							InPacketuploadImageEntity inPacketuploadImageEntity = (InPacketuploadImageEntity) getInPacketEntity(
									entity.getFunctionName(), msg.toString());
							if (praseResult(inPacketuploadImageEntity)) {
								LogFactory.d("test", msg);
								// The new URL is written to the data provider and read back from
								// there, so later onResume calls load the same portrait.
								ServiceLocator.getConfig()
										.getDataProvider()
										.setUserHeadUrl(
												inPacketuploadImageEntity
														.getResponsebody()
														.getUserHeadUrl());
								String userHead = ServiceLocator.getConfig().getDataProvider()
										.getUserHeadUrl();
								// Here the male placeholder is used regardless of the stored sex,
								// unlike onResume.
								ImageLoader.ImageListener imageListener = ImageListeners
										.get(headImage,
												R.drawable.user_head_male,
												R.drawable.user_head_male,
												true);
								imageLoader.get(userHead, imageListener);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							dismissDialog();
							showToast(ValueUtil.getString(R.string.string_user_query_info_tip05));
						}
					});
		}
	}

	/**
	 * 开通实名认证
	 */
	private void openCertification() {
		ServiceLocator.getStoreCertHandler().queryCertStatus(this);
	}
}
