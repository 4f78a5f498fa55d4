/*
 * Runs the real-name verification step of registration: the user enters a name and an 18-character
 * ID number and photographs the front, back and hand-held ID card before submitting. Each photo
 * comes from the camera into a file named by the inherited paths map and is shown through
 * setPicToView, which also records its bitmap in photos. Both maps are keyed by the photo view's
 * id. On submit the three images are uploaded strictly one after another. A worker thread decodes
 * the next file into the shared photoBitmap and photoSize, then uploadHandler runs the next upload
 * on the main thread. After the hand-held photo succeeds, the certification request is sent.
 */
package com.gallatix.bank.module.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.ebmenu.UploadSceneEbmenu;
import com.gallatix.bank.entity.baiduMap.AddressDetile;
import com.gallatix.bank.entity.transcode.ejyhaddcertification.InPacketaddCertificationEntity;
import com.gallatix.bank.entity.transcode.ejyhaddcertification.OutPacketaddCertificationEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.InPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.OutPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.pay.PayResultActivity;
import com.gallatix.bank.module.pay.result.PayResultInfo;
import com.gallatix.bank.utils.bitmap.BitmapUtils;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.location.LocationRequester;
import com.gallatix.bank.utils.regex.RegexUtil;
import com.gallatix.bank.utils.storage.StoragePaths;

import lib.net.http.HttpClient;
import lib.net.http.request.RequestParams;
import lib.net.http.request.UploadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registration screen that checks stored certification status first, then collects identity data
 * and photos and chains the uploads into a final certification request.
 */
public class UserRegisterNewActivity2 extends TitleBarActivity implements OnClickListener {
	private RelativeLayout quickRegisterLayout;
	private RelativeLayout contentLayout;
	/** 提交并上传按钮 */
	private Button saveButton;
	/** 身份证正面布局 */
	private View frontPhotoView;
	/** 身份证反面布局 */
	private View backPhotoView;
	/** 手持身份证布局 */
	private View bodyPhotoView;
	/** 真实姓名输入框 */
	private EditText realNameEdit;
	/** 身份证输入框 */
	private EditText idCardEdit;
	/** 身份证正面照片显示 */
	private ImageView frontImage;
	/** 身份证反面照片显示 */
	private ImageView backImage;
	/** 手持身份证照片显示 */
	private ImageView bodyImage;
	/** 身份证正面照片显示 */
	private ImageView frontPlaceholder;
	/** 身份证反面照片显示 */
	private ImageView backPlaceholder;
	/** 手持身份证照片显示 */
	private ImageView bodyPlaceholder;
	/**
	 * popupWindow is replaced on each showPhotoPopup call, so the dismiss and touch listeners
	 * always act on the most recently created window.
	 */
	private View popupView;
	PopupWindow popupWindow;
	/**
	 * Message 1 shows the photo guide popup; every other message is ignored.
	 */
	Handler popupHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showPhotoPopup();
				break;
			}
		}
	};

	@Override
	protected void initTitleBar() {

		super.initTitleBar();

		// Shows the left and middle title-bar buttons and hides the third, alongside a right-hand
		// skip button set up next.
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		// Skipping starts UserSetLock in its first-time gesture state, with the zhuce flag set,
		// and leaves this activity open underneath.
		mTitleBar.setRightBtnWithStyle("跳过", getResources().getColor(R.color.titlebar_global), 0, new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(
						new Intent(UserRegisterNewActivity2.this, UserSetLock.class).putExtra("state",
								UserSetLock.GestureState.NOT_HAVE_PASS_FIRST).putExtra("zhuce", true));
			}
		});
		mTitleBar.setTitleResAndColor(R.string.module_store_realnamme_attestation_title, getResources().getColor(R.color.titlebar_global));
		mTitleBar.getmActionBar().setBackgroundColor(getResources().getColor(com.pelnoren.chat.R.color.white));

	}

	@Override
	protected void installViews() {
		// Runs before the layout is set, so a stored status can redirect to the result page;
		// finish() does not return, so the views below are still bound.
		showResultOfStatus();

		setContentView(R.layout.module_user_register_new_quick2);
		View view = findViewById(R.id.content);
		view.setBackgroundColor(getResources().getColor(R.color.login_register_background_grey));
		saveButton = (Button) findViewById(R.id.bt_module_store_realnamme_attestation_save_upload);
		frontPhotoView = findViewById(R.id.image1);
		backPhotoView = findViewById(R.id.image2);
		bodyPhotoView = findViewById(R.id.image3);
		realNameEdit = (EditText) findViewById(R.id.realName);
		// Names are capped at 20 characters. The ID field allows only ID-number characters and at
		// most 18 of them, the length that validatecard18 checks in checkInput.
		EditTextUtil.controlEditTextInputLength(realNameEdit, 20);
		idCardEdit = (EditText) findViewById(R.id.idcard);
		EditTextUtil.controlIdentifyInputNum(idCardEdit);
		EditTextUtil.controlEditTextInputLength(idCardEdit, 18);

		// These ids are the same ones bound to frontPhotoView, backPhotoView and bodyPhotoView, so
		// each pair of fields refers to one view.
		frontImage = (ImageView) findViewById(R.id.image1);
		backImage = (ImageView) findViewById(R.id.image2);
		bodyImage = (ImageView) findViewById(R.id.image3);

		// The underscore-suffixed ids are separate placeholder image views, not the photo views
		// above.
		frontPlaceholder = (ImageView) findViewById(R.id.image1_);
		backPlaceholder = (ImageView) findViewById(R.id.image2_);
		bodyPlaceholder = (ImageView) findViewById(R.id.image3_);

		quickRegisterLayout = (RelativeLayout) findViewById(R.id.ll_background_quick_register);
	}

	/**
	 * Makes the guide popup appear only on the first focus change, not each time focus returns,
	 * for example after the camera closes.
	 */
	private boolean firstFocus = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The popup is shown here rather than in installViews because showAtLocation needs the
		// anchor view's window to be attached.
		if (firstFocus) {
			showPhotoPopup();
			firstFocus = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 显示拍照图片
	 */
	private void showPhotoPopup() {
		// A new popup is inflated on every call; the background image depends on the app module,
		// and module 4 gets its own drawable.
		popupWindow = new PopupWindow();
		popupView = LayoutInflater.from(this).inflate(R.layout.register_popupwindow_item, null);
		// 判断当前应用的module
		int appModule = Contant.getAppModule();
		if (appModule == 4) {
			popupView.setBackgroundDrawable(getResources().getDrawable(R.drawable.center_icon_four));
		} else {
			popupView.setBackgroundDrawable(getResources().getDrawable(R.drawable.center_icon));
		}
		popupView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		popupWindow.setContentView(popupView);
		popupWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		popupWindow.setHeight(WindowManager.LayoutParams.FILL_PARENT);
		// Anchored to the front photo view and centred, filling the whole screen with the guide
		// image.
		popupWindow.showAtLocation(frontPhotoView, Gravity.CENTER, 0, 0);
		// A non-null background together with setOutsideTouchable lets touches outside the content
		// dismiss the window.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		final LayoutParams lp = getWindow().getAttributes();
		// Dims the activity window to 20% opacity while the guide is visible; the dismiss listener
		// below restores 1.0.
		lp.alpha = 0.2f;
		getWindow().setAttributes(lp);

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		popupWindow.setTouchable(true);
		// Any touch on the popup dismisses it. Returning false lets the touch continue to normal
		// handling instead of consuming it.
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
	}

	/**
	 * 根据实名认证状态显示结果页，并关闭当前页面
	 */
	private void showResultOfStatus() {
		// Status values: "3" opens the problem result page, "1" the success page and "2" the
		// failure page. A different non-empty value opens nothing, but this activity still
		// finishes.
		final String status = ServiceLocator.getConfig().getDataProvider().getCertStatus();
		if (!StringUtil.isEmpty(status)) // 实名信息不为空

		{
			if (status.equals("3"))
				startActivity(new Intent(mContext, PayResultActivity.class).putExtra(PayResultInfo.class.getSimpleName(),
						PayResultInfo.createProblem(ValueUtil.getString(R.string.string_store_real_name_tip02), "", "")));
			else if (status.equals("1"))
				startActivity(new Intent(mContext, PayResultActivity.class).putExtra(PayResultInfo.class.getSimpleName(),
						PayResultInfo.createSuccess(ValueUtil.getString(R.string.string_store_real_name_tip03), "", "")));
			else if (status.equals("2"))
				startActivity(new Intent(mContext, PayResultActivity.class).putExtra(PayResultInfo.class.getSimpleName(),
						PayResultInfo.createFail(ValueUtil.getString(R.string.string_store_real_name_tip04), "", "")));
			// Runs for any non-empty status, so a user who has already submitted never reaches the
			// form; an empty status keeps the form open.
			finish(); // 关闭当前编辑activity
		}
	}

	@Override
	protected void registerEvents() {

		saveButton.setOnClickListener(this);
		List<View> list = new ArrayList<View>();
		list.add(frontPhotoView);
		list.add(backPhotoView);
		list.add(bodyPhotoView);
		// The views are passed in front, back, body order.
		setImagesShow(list);
	}

	/**
	 * Opens the camera for the photo slot in index. The target file name is the current time in
	 * milliseconds plus ".jpg", stored in paths under index so setPicToView and the upload threads
	 * can find the file later.
	 */
	@Override
	public void ShowPickDialog() {
		isNeedLock = false;
		String filename = new Date().getTime() + ".jpg";
		paths.put(index, filename);
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full-size image into the app picture directory instead of
		// returning a thumbnail in the result Intent.
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePaths.getPicDir(), filename)));
		// Request code 4 identifies this camera capture when its result comes back.
		startActivityForResult(intentFromCapture, 4);
	}

	/**
	 * Shows the photo just taken for the slot in index, ignoring the Intent, because the image is
	 * read from the file chosen in ShowPickDialog.
	 */
	@Override
	protected void setPicToView(Intent data) {
		// With no images configured there is nothing to update, so the method returns before
		// touching the file.
		if (null == images || images.size() <= 0) {
			return;
		}
		String filename = paths.get(index);
		// If the camera was cancelled the file never exists, so the view and photos stay unchanged
		// and checkInput will still report the photo as missing.
		if (new File(StoragePaths.getPicDir() + File.separator + filename).exists()) {
			View imageView = this.findViewById(index);
			// The example_front resource is decoded only for its width and height, which become
			// the target size for sampling the photo; it is recycled right after.
			Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.example_front);
			int width = bMap.getWidth();
			int hight = bMap.getHeight();
			Bitmap bitmap = BitmapUtils.decodeSampledFile(StoragePaths.getPicDir() + File.separator + filename, width, hight);
			bMap.recycle();
			Drawable drawable = new BitmapDrawable(bitmap);
			// ImageViews get the photo as their image and other views as their background. Either
			// way photos records the bitmap under index, which is what checkInput tests.
			if (imageView != null && imageView instanceof ImageView) {
				((ImageView) imageView).setImageDrawable(drawable);
				photos.put(index, bitmap);
			} else if (imageView != null) {
				imageView.setBackgroundDrawable(drawable);
				photos.put(index, bitmap);
			}
		}
	}

	/**
	 * Maps 1, 2 and 3 to the front, back and hand-held photo views and hides that one; any other
	 * value changes nothing.
	 */
	private void hidePhoto(int index) {

		switch (index) {
		case 1:
			frontImage.setVisibility(View.GONE);
			break;
		case 2:
			backImage.setVisibility(View.GONE);
			break;
		case 3:
			bodyImage.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the submit button is handled here; the photo views get their clicks from
		// setImagesShow.
		switch (v.getId()) {
		case R.id.bt_module_store_realnamme_attestation_save_upload:
			if (checkInput()) {
				// The button stays disabled and grey until an upload fails, the certification
				// response arrives, or a missing photo stops the chain.
				saveButton.setClickable(false);
				saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gry_gallatix));
				showProgress(null);
				// Decoding a full camera image can be slow, so it runs on a worker thread; the
				// upload itself must start on the main thread, hence the handler message.
				new Thread(new Runnable() {
					@Override
					public void run() {
						String filename = paths.get(frontPhotoView.getId());
						File file = new File(StoragePaths.getPicDir(), filename);
						// The previous bitmap is recycled before it is replaced, so only one
						// decoded photo is held at a time.
						if (photoBitmap != null) {
							photoBitmap.recycle();
						}
						photoBitmap = null;
						photoSize = 0;
						if (file.exists()) {
							photoBitmap = decodeBitmapFile(file.getAbsolutePath());
							photoSize = BitmapUtils.calculateScale(file.length());
						}
						// Sent only after photoBitmap and photoSize are assigned, so
						// uploadFrontImage reads the values set here. If the file is missing,
						// photoBitmap is null and the upload step shows an error.
						uploadHandler.sendMessage(uploadHandler.obtainMessage(1, null));
					}
				}).start();
			}
			break;
		default:
			break;
		}
	}

	// 照片对象
	Bitmap photoBitmap = null;
	/**
	 * Compression parameter for photoBitmap, taken from the file size by
	 * BitmapUtils.calculateScale; 0 while no file has been decoded.
	 */
	float photoSize = 0;
	/**
	 * Upload chain stages: 1 uploads the front, 2 the back, 3 the hand-held photo. Each successful
	 * upload decodes the next file and posts the next number, so the order is always front, back,
	 * body.
	 */
	Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != msg) {
				switch (msg.what) {
				case 1:
					uploadFrontImage();
					break;
				case 2:
					uploadBackImage();
					break;
				case 3:
					uploadBodyImage();
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Set from addressHandler when a location result arrives; submitCertification reads the
	 * location from BankApp instead.
	 */
	AddressDetile addressDetail;
	// 请求地理位置
	private void requestLocation() {
		// LocationRequester reports back through addressHandler, which then starts the
		// certification submit.
		new LocationRequester(mContext, addressHandler);
	}

	/**
	 * Message 1 carries an AddressDetile, stored only if the object has that type; message 2 shows
	 * a location-failure toast. Whatever the message, submitCertification runs afterwards.
	 */
	Handler addressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj != null && msg.obj instanceof AddressDetile) {
					addressDetail = (AddressDetile) msg.obj;
				}
				break;
			case 2:
				CommonUtils.showToast(ValueUtil.getString(R.string.string_store_real_name_tip10));
			default:
				break;

			}
			submitCertification();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 实名认证上传
	 */
	private void submitCertification() {
		// Validates again because the form can be edited while the uploads run; a failed check
		// only shows its message and sends nothing.
		if (checkInput()) {

			showProgress(null);

			// Builds the certification packet from the login id, the typed name and ID number, and
			// a fixed expiry value.
			final OutPacketaddCertificationEntity certEntity = new OutPacketaddCertificationEntity();
			certEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			certEntity.setRealName(realNameEdit.getText().toString());
			certEntity.setIdentyCode(idCardEdit.getText().toString());
			certEntity.setIdentyExpire("20250808");
			// 上次定位的用户位置信息
			if (BankApp.getInstance().getAddressDetail() != null) {
				// Coordinates are sent as "longitude:latitude", for example "116.4:39.9". All
				// location fields are left unset when BankApp holds no address.
				certEntity.setCoord(BankApp.getInstance().getAddressDetail().getLongitude() + ":"
						+ BankApp.getInstance().getAddressDetail().getLatitude());
				certEntity.setCity(BankApp.getInstance().getAddressDetail().getCity());
				certEntity.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
				certEntity.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
				certEntity.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
				certEntity.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
			}
			Requestsecurity requestsecurity=new Requestsecurity();
			// Serialises the packet under its function name, together with a new Requestsecurity,
			// into the request body.
			String body = PostRequest.getPostString(certEntity.getFunctionName(), requestsecurity, certEntity);
			LogFactory.d("test", "body:" + Contant.MODULE_USER);
			// Request code 1 posts the body to the user module; the listener parses the reply by
			// the same function name.
			startDoHttp(1,Contant.MODULE_USER, body, new Response.Listener() {

				@Override
				public void onResponse(Object response) {
					handleResponse((String) response);

				}

				public void handleResponse(String response) {
					dismissDialog();
					LogFactory.d("test", "response" + response);
					InPacketaddCertificationEntity inPacketEntity = (InPacketaddCertificationEntity) getInPacketEntity(
							certEntity.getFunctionName(), response.toString());
					Gson json = new Gson();
					LogFactory.d("test", "body" + json.toJson(inPacketEntity.getResponsebody()));
					LogFactory.d("test", "head" + json.toJson(inPacketEntity.getResponsehead()));
					// On a successful result the flow moves to UserRegisterNewActivity3 and this
					// activity finishes.
					if (praseResult(inPacketEntity)) {
						startActivity(new Intent(UserRegisterNewActivity2.this, UserRegisterNewActivity3.class));
						finish();
					}
					// Runs after both success and failure, so the button is re-enabled even when
					// the activity is finishing.
					saveButton.setClickable(true);
					saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
				}
			});
		}
	}

	/**
	 * 检验输入的合法性
	 * 
	 * @return
	 */
	private boolean checkInput() {
		// 验证姓名是否合法
		if (StringUtil.isEmpty(realNameEdit.getText().toString().trim())) {
			// Checks run in a fixed order, and the first failure shows its own message and returns
			// false. The order is: name, ID number, the three photos, then the stored login id.
			CommonUtils.showToast(getString(R.string.alert_comple_information_realname_empty));
			return false;
		}
		// The name must pass the Chinese-name check; this check uses the untrimmed text, unlike
		// the ID checks below.
		if (!RegexUtil.isChineseName(realNameEdit.getText().toString())) {
			CommonUtils.showToast(getString(R.string.alert_comple_information_realname_no_check));
			return false;
		}
		// 验证身份证格式是否合法
		if (StringUtil.isEmpty(idCardEdit.getText().toString().trim())) {
			CommonUtils.showToast(getString(R.string.alert_idcard_notnull));// 身份证号不能为空
			return false;
		}
		// Both the regex and the 18-character check use the trimmed text, so surrounding spaces do
		// not fail them.
		if (!RegexUtil.isIdCard(idCardEdit.getText().toString().trim())) {
			CommonUtils.showToast(getString(R.string.alert_idcard_not_check));// 请输入合法身份证号
			return false;
		}
		if (!StringUtil.validatecard18(idCardEdit.getText().toString().trim())) {
			CommonUtils.showToast("身份证号错误");// 请输入合法身份证号
			return false;
		}
		// A photo counts as taken only once setPicToView has stored its bitmap under that view's
		// id.
		if (photos.get(frontPhotoView.getId()) == null) {
			showToast(ValueUtil.getString(R.string.string_store_real_name_tip05));
			return false;
		}
		if (photos.get(backPhotoView.getId()) == null) {
			showToast(ValueUtil.getString(R.string.string_store_real_name_tip06));
			return false;
		}
		if (photos.get(bodyPhotoView.getId()) == null) {
			showToast(ValueUtil.getString(R.string.string_store_real_name_tip07));
			return false;
		}
		// An empty login id stops submission with a dialog, because every upload packet and the
		// certification packet carry it.
		if (ValueUtil.isStrEmpty(ServiceLocator.getConfig().getDataProvider().getLoginID())) {
			showPayResultDialog("检测到数据丢失，此情况一般是由于手机内存不足导致，请重启手机，如果还不能解决，您可以致电我们的客服", null);
			return false;
		}

		return true;
	}

	/**
	 * 上传身份证正面照片
	 */
	private void uploadFrontImage() {
		// photoBitmap is null when the front file was missing or could not be decoded; then the
		// chain stops with a tip and the button is re-enabled.
		if (photoBitmap != null) {
			showProgress(getString(R.string.module_store_realnamme_update_img1));
			

			HttpClient client = new HttpClient();
			RequestParams params = new RequestParams();
			// The server file name is "android" plus the current milliseconds, and the type is
			// always sent as png.
			params.put("fileName", "android" + new Date().getTime());
			params.put("fileType", "png");
			final OutPacketuploadImageEntity uploadEntity = new OutPacketuploadImageEntity();
			uploadEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			uploadEntity.setImageType(UploadSceneEbmenu.IdCardFront.getCode());
			Requestsecurity requestsecurity=new Requestsecurity();
			final String body = PostRequest.getPostString(uploadEntity.getFunctionName(), requestsecurity, uploadEntity);
			params.put("body", body);
			try {
				// If compression throws, the exception is printed and the request is still posted.
				params.put("file", BitmapUtils.compressToStream(photoBitmap, photoSize));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The multipart request carries the file name, the file type, the serialised packet in
			// "body" and the image stream in "file".
			client.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {

				@Override
				public void onSuccess(Object result) {
					super.onSuccess(result);
					dismissDialog();
					String response = (String) result;
					InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(
							uploadEntity.getFunctionName(), response.toString());
					// Only a successful result starts decoding the back photo; any other result
					// ends the chain and re-enables the button.
					if (praseResult(inPacketEntity)) {
						LogFactory.d("test", response);
						showProgress(null);
						// Same decode pattern as in onClick, but reads the back photo's file and
						// posts stage 2.
						new Thread(new Runnable() {
							@Override
							public void run() {
								String filename = paths.get(backPhotoView.getId());
								File file = new File(StoragePaths.getPicDir(), filename);
								if (photoBitmap != null) {
									photoBitmap.recycle();
								}
								photoBitmap = null;
								photoSize = 0;
								if (file.exists()) {
									photoBitmap = decodeBitmapFile(file.getAbsolutePath());
									photoSize = BitmapUtils.calculateScale(file.length());
								}
								uploadHandler.sendMessage(uploadHandler.obtainMessage(2, null));
							}
						}).start();
					} else {
						saveButton.setClickable(true);
						saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
					}
				}

				// A transport failure shows the upload error toast and ends the chain; photoBitmap
				// stays decoded until the next decode recycles it.
				@Override
				public void onFailure(Throwable error, int errorNo, String strMsg) {
					super.onFailure(error, errorNo, strMsg);
					dismissDialog();
					showToast(ValueUtil.getString(R.string.string_photo_upload_errmsg));
					saveButton.setClickable(true);
					saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
				}
			});
		} else {
			// The progress dialog from onClick or the previous stage is closed here, since no
			// request will close it.
			dismissDialog();
			showDialogTip(ValueUtil.getString(R.string.string_store_real_name_tip09));
			saveButton.setClickable(true);
			saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
		}

	}

	/**
	 * 上传身份证反面照
	 */
	private void uploadBackImage() {
		// Second stage: same request as uploadFrontImage but tagged as the ID back image; on
		// success it decodes the hand-held photo and posts stage 3.
		if (photoBitmap != null) {
			showProgress(getString(R.string.module_store_realnamme_update_img2));
			HttpClient client = new HttpClient();
			RequestParams params = new RequestParams();
			params.put("fileName", "android" + new Date().getTime());
			params.put("fileType", "png");
			final OutPacketuploadImageEntity uploadEntity = new OutPacketuploadImageEntity();
			uploadEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			// The image type code is what tells the server which side of the card this photo is.
			uploadEntity.setImageType(UploadSceneEbmenu.IdCardBack.getCode());
			Requestsecurity requestsecurity=new Requestsecurity();
			final String body = PostRequest.getPostString(uploadEntity.getFunctionName(), requestsecurity, uploadEntity);
			params.put("body", body);
			try {
				params.put("file", BitmapUtils.compressToStream(photoBitmap, photoSize));
			} catch (Exception e) {
				e.printStackTrace();
			}
			client.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {

				@Override
				public void onSuccess(Object result) {
					super.onSuccess(result);
					dismissDialog();
					String response = (String) result;
					InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(
							uploadEntity.getFunctionName(), response.toString());
					if (praseResult(inPacketEntity)) {
						LogFactory.d("test", response);

						showProgress(null);
						// Decodes the hand-held photo's file for stage 3, recycling the back
						// photo's bitmap first.
						new Thread(new Runnable() {
							@Override
							public void run() {
								String filename = paths.get(bodyPhotoView.getId());
								File file = new File(StoragePaths.getPicDir(), filename);
								if (photoBitmap != null) {
									photoBitmap.recycle();
								}
								photoBitmap = null;
								photoSize = 0;
								if (file.exists()) {
									photoBitmap = decodeBitmapFile(file.getAbsolutePath());
									photoSize = BitmapUtils.calculateScale(file.length());
								}
								uploadHandler.sendMessage(uploadHandler.obtainMessage(3, null));
							}
						}).start();
					} else {
						saveButton.setClickable(true);
						saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
					}
				}

				@Override
				public void onFailure(Throwable error, int errorNo, String strMsg) {
					super.onFailure(error, errorNo, strMsg);
					dismissDialog();
					showToast(ValueUtil.getString(R.string.string_photo_upload_errmsg));
					saveButton.setClickable(true);
					saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
				}
			});
		} else {
			// A null bitmap here means the back photo file was missing or failed to decode.
			dismissDialog();
			showDialogTip(ValueUtil.getString(R.string.string_store_real_name_tip09));
			saveButton.setClickable(true);
			saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
		}

	}

	/**
	 * 上传手持身份证照片
	 */
	private void uploadBodyImage() {
		// Last stage: uploads the hand-held photo, and only its success leads to the certification
		// submit.
		if (photoBitmap != null) {
			showProgress(getString(R.string.module_store_realnamme_update_img3));
			HttpClient client = new HttpClient();
			RequestParams params = new RequestParams();
			params.put("fileName", "android" + new Date().getTime());
			params.put("fileType", "png");
			final OutPacketuploadImageEntity uploadEntity = new OutPacketuploadImageEntity();
			uploadEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			// Tagged as the hand-held photo so the server files it apart from the two card sides.
			uploadEntity.setImageType(UploadSceneEbmenu.IdCardBody.getCode());
			Requestsecurity requestsecurity=new Requestsecurity();
			final String body = PostRequest.getPostString(uploadEntity.getFunctionName(), requestsecurity, uploadEntity);
			params.put("body", body);
			try {
				params.put("file", BitmapUtils.compressToStream(photoBitmap, photoSize));
			} catch (Exception e) {
				e.printStackTrace();
			}
			client.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {

				@Override
				public void onSuccess(Object result) {
					super.onSuccess(result);
					// No further photo is needed, so the bitmap is released as soon as the upload
					// succeeds, whatever the parsed result.
					if (photoBitmap != null) {
						photoBitmap.recycle();
						photoBitmap = null;
						photoSize = 0;
					}
					dismissDialog();
					String response = (String) result;
					InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(
							uploadEntity.getFunctionName(), response.toString());
					if (praseResult(inPacketEntity)) {
						LogFactory.d("test", response);
						// submitCertification re-runs checkInput, so the photos map must still
						// hold all three bitmaps at this point.
						submitCertification();
					} else {
						saveButton.setClickable(true);
						saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
					}
				}

				@Override
				public void onFailure(Throwable error, int errorNo, String strMsg) {
					super.onFailure(error, errorNo, strMsg);
					dismissDialog();
					showToast(ValueUtil.getString(R.string.string_photo_upload_errmsg));
					saveButton.setClickable(true);
					saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
				}
			});
		} else {
			// A null bitmap here means the hand-held photo file was missing or failed to decode.
			dismissDialog();
			showDialogTip(ValueUtil.getString(R.string.string_store_real_name_tip09));
			saveButton.setClickable(true);
			saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
		}

	}

	/**
	 * Decodes a file at full size through its file descriptor; returns null if the file cannot be
	 * opened or the data cannot be decoded.
	 */
	private Bitmap decodeBitmapFile(String pathName) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither = false;
		// Purgeable, input-shareable decoding lets the system reclaim pixel memory for these large
		// camera images.
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		// A 300 * 1024 = 307200-byte temporary buffer is handed to the decoder.
		opts.inTempStorage = new byte[300 * 1024];
		File file = new File(pathName);
		FileInputStream fs = null;
		// A missing file is reported and returns null before any decode, which the callers treat
		// as a missing photo.
		try {
			fs = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		Bitmap bitmap = null;
		try {
			if (fs != null) {
				bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opts);

			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally, so the descriptor is released whether decoding
			// succeeded or threw.
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Both branches return the decoded value, so null means decoding failed.
		if (bitmap != null) {
			return bitmap;
		} else {
			return null;
		}
	}
}
