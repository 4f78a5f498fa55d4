/*
 * Runs the credit card authentication medal screen. The user gets a card number from the
 * card-reading screen opened by the title bar button, takes two photos into the mark1 and mark2
 * slots, and submits. Submitting is a chain: check validates, a worker thread decodes the first
 * photo into the shared bitmap and fileSize fields, loadImgHandler uploads it, that upload's
 * success decodes and uploads the second photo, and that success sends the medal application. A
 * separate card reader path runs through mHandler: the reader's serial number is read on a worker
 * thread, matched against deviceList, registered with the server when unknown, and then the reader
 * is told to read a card. Every resume asks the server again for the screen's tips.
 */
package com.gallatix.bank.module.medalapply;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.ebmenu.UploadSceneEbmenu;
import com.gallatix.bank.entity.transcode.ejyhadddevice.InPacketaddDeviceEntity;
import com.gallatix.bank.entity.transcode.ejyhadddevice.OutPacketaddDevicetEntity;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.InPacketapplyMedalInitBody;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.InPacketapplyMedalInitEntity;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.OutPacketapplyMedalInitEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.DeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.InPacketgetDeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.OutPacketgetDeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhmedalapply.InPacketmedalApplyEntity;
import com.gallatix.bank.entity.transcode.ejyhmedalapply.OutPacketmedalApplyEntity;
import com.gallatix.bank.entity.transcode.ejyhmedalapply.ParamsBean;
import com.gallatix.bank.entity.transcode.ejyhsuperauth.InPacketsuperAuthEntity;
import com.gallatix.bank.entity.transcode.ejyhsuperauth.OutPacketsuperAuthEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.InPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.OutPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.MposPayActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutOption;
import com.gallatix.bank.utils.bitmap.BitmapUtils;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.mpos.PosModelRegistry;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDevice;
import com.gallatix.bank.utils.mpos.factory.MposFactory;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.gallatix.bank.utils.mpos.impl.AishuaPosDevice;
import com.gallatix.bank.utils.storage.StoragePaths;
import com.gallatix.bank.view.mpos.SwiperImageHelper;
import com.gallatix.bank.widget.entity.MyDeviceEntity;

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

public class CreditCardAuthenticationActivity2 extends TitleBarActivity implements View.OnClickListener {

	private Button submit;
	private TextView tips;
	private EditText bankNumber;
	/**
	 * These are the two photo slots. Their view ids are the keys into paths and photos, so each
	 * slot's file name and decoded bitmap are looked up by getId().
	 */
	private ImageView mark1, mark2;
	private ViewFlipper flipper;
	/**
	 * Request code for the device-selection result read in onActivityResult.
	 */
	private final int REQUEST_DEVICE_TYPE = 1298;
	/**
	 * Request code for the card-reading screen, whose result carries the card number and the
	 * device fields.
	 */
	private final int REQUEST_FOR_CARDNO = 1909;
	/**
	 * Serial number last read from the reader by getPsam's worker thread.
	 */
	String psam;
	String cardNo;
	private static final int code = 2000;
	/**
	 * Filled only from the card-reading screen's result. requestSubmit and
	 * requestSendAddCertification attach these only when all three are non-empty, so an empty
	 * string means no device data is sent.
	 */
	String deviceModel = "", deviceType = "", devicePasam = "";
	/**
	 * Holds the server's device list or entries appended after requestAddDevice succeeds. It stays
	 * null until one of those fills it.
	 */
	List<DeviceListEntity> deviceList;
	/**
	 * Created in setDeviceDate with mHandler as its message target. It stays null until then,
	 * which startMpos and onDestroy check for.
	 */
	PosDevice apm;
	SwiperImageHelper mMposView;
	private ViewGroup showImage1;
	private ViewGroup showImage2;
	/**
	 * Read from the "SceneCode" extra in installViews and sent as the medal number by requestInit
	 * and requestSubmit.
	 */
	private String medalNO = "";

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText("信用卡认证勋章");
		// Opens MposPayActivity with CheckoutOption(1, ...) and waits for its result under
		// REQUEST_FOR_CARDNO.
		mTitleBar.setRightBtn("取卡号", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CreditCardAuthenticationActivity2.this, MposPayActivity.class);
				intent.putExtra(MposPayActivity.class.getSimpleName(),
						new CheckoutOption(1, getString(R.string.module_store_bank_add_card_right_title_1)));
				startActivityForResult(intent, REQUEST_FOR_CARDNO);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled here. Cancelled results and other request codes, such
		// as the camera capture started with 4, go straight to super.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_DEVICE_TYPE: {
				if (data != null && data.getExtras() != null) {
					// The chosen device arrives as a Serializable under this literal key, and
					// anything other than a MyDeviceEntity is ignored. setDeviceDate must run
					// before startMpos so that apm exists when startMpos checks it.
					Object object = data.getExtras().getSerializable("other page what select device action");
					if (object instanceof MyDeviceEntity) {
						setDeviceDate(((MyDeviceEntity) object).getmDeviceList());

						startMpos();
					}
				}
			}
				break;
			case REQUEST_FOR_CARDNO: {
				// A null Intent leaves cardNo and the device fields as they were.
				if (data == null)
					break;
				cardNo = data.getStringExtra(MposPayActivity.class.getSimpleName());
				deviceModel = data.getStringExtra("deviceModel");
				deviceType = data.getStringExtra("deviceType");
				devicePasam = data.getStringExtra("devicePasam");
				getCardNoAndFlipperToPage();
			}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void setDeviceDate(DeviceListEntity deviceListEntity) {
		// With no device entity, the not-plugged image is shown and the first model in
		// PosModelRegistry.allModels is created and powered on.
		if (deviceListEntity == null) {
			mMposView.loadNotPluginImage();

			apm = (AishuaPosDevice) MposFactory.create(PosModelRegistry.allModels.get(0), mContext, mHandler);
			apm.powerOn();
			return;
		}

		// Only an Aishua_5 entry creates a reader. Any other model keeps the current apm and shows
		// a toast.
		if (deviceListEntity.getDeviceModel().equals(MposType.Aishua_5.getModel())) {
			apm = (AishuaPosDevice) MposFactory.create(MposType.Aishua_5, mContext, mHandler);
			apm.powerOn();
		} else {
			CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip04));
		}
	}

	/**
	 * Records the last index passed to switchTopbtn, including values other than 0 and 1, which
	 * change nothing else.
	 */
	int mLastClickedIndex = 0;

	private void switchTopbtn(int index) {
		// Page 0 is the card number form with all three title buttons shown. Page 1 hides the
		// first button, picks a reader from deviceList and starts it.
		if (index == 0) {
			flipper.setDisplayedChild(0);
			mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
			mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card);

		} else if (index == 1) {
			flipper.setDisplayedChild(1);
			mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
			mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card_2);
			refreshDevice(deviceList);
			startMpos();
		}

		mLastClickedIndex = index;
	}

	private void startMpos() {
		// The serial number is read only when a reader exists and reports ready; otherwise only
		// the not-plugged image is shown.
		mMposView.loadNotPluginImage();
		if (apm != null && apm.isDeviceReady()) {
			getPsam();
		}
	}

	private void getPsam() {
		showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip05));
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The reader call runs off the main thread. Its result, possibly empty, reaches
				// the main thread as message 6 so that mHandler decides whether to continue.
				psam = apm.getSerialNumber();
				mHandler.sendMessage(mHandler.obtainMessage(6, psam));
			}
		}).start();
	}

	private void requestDeviceList() {
		// Sends only the login id. When praseResult accepts the reply, deviceList is replaced with
		// the server's list; otherwise deviceList is left as it was.
		final OutPacketgetDeviceListEntity opde = new OutPacketgetDeviceListEntity();
		opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();

		String content = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);
		showProgress(null);
		startDoHttp(com.android.volley.Request.Method.POST, Contant.MODULE_USER, content, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				dismissDialog();
				LogFactory.d("test", "response" + result);
				InPacketgetDeviceListEntity packet = (InPacketgetDeviceListEntity) getInPacketEntity(opde.getFunctionName(), result.toString());
				Gson gson = new Gson();

				if (praseResult(packet)) {
					deviceList = packet.getResponsebody().getDeviceList();
				}
			}
		});
	}

	private void refreshDevice(List<DeviceListEntity> list) {
		// A null or empty list falls through to setDeviceDate(null), which builds the first
		// registered model.
		if (list != null && list.size() > 0) {
			// prefer the device flagged as default, else the first one
			for (DeviceListEntity deviceListEntity : list) {
				// Only the exact string "1" counts. For example, flags "0", "1", "1" pick the
				// second entry, because the loop returns on the first match.
				if ("1".equals(deviceListEntity.getDefaultFlag())) {
					setDeviceDate(deviceListEntity);
					return;
				}
			}
			setDeviceDate(list.get(0));
		} else {
			setDeviceDate(null);
		}
	}

	private void getCardNoAndFlipperToPage() {
		// Both card paths end here: the card screen's result and handler message 4. It returns to
		// page 0 and overwrites whatever is in the bank number field.
		dismissDialog();
		CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip03));
		switchTopbtn(0);
		bankNumber.setText(cardNo);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 4 carries a card number string; 1 carries error text shown as a
			// dialog and resets the reader image; 7 and 8 replace the progress dialog with fixed
			// or supplied text; 6 carries the serial number from getPsam. Other codes are ignored.
			switch (msg.what) {
			case 4:
				dismissDialog();
				cardNo = (String) msg.obj;
				getCardNoAndFlipperToPage();
				break;
			case 1:
				dismissDialog();
				showDialogTip((String) msg.obj);
				mMposView.loadNotPluginImage();
				break;
			case 7:
				dismissDialog();
				showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip02));
				break;
			case 8:
				dismissDialog();
				showProgress((String) msg.obj);
				break;
			case 6:
				// A null or empty serial stops the flow with a tip. Any non-empty value goes on to
				// the device check.
				if (StringUtil.isEmpty((String) msg.obj)) {
					showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip01));
				} else
					beforeSplashCard();
				break;
			}
		}
	};

	/**
	 * A reader whose reported code is already in deviceList goes straight to card reading. An
	 * unknown code, or a null or empty list, is registered with the server first.
	 */
	private void beforeSplashCard() {
		boolean isFind = false;
		if (deviceList != null && deviceList.size() > 0) {
			for (DeviceListEntity deviceListEntity : deviceList) {
				// Each stored psam code is compared with the reader's firmware version, not with
				// the serial read into psam. The first match ends the loop.
				if (deviceListEntity.getPsamCode().equals(apm.getFirmwareVersion())) {
					isFind = true;
					break;
				}
			}
		}
		if (isFind == true) {
			splashCard();
		} else {
			requestAddDevice();
		}

	}

	private void requestAddDevice() {
		// Registers the connected reader, using its model, its connection type and its firmware
		// version as the psam code.
		final OutPacketaddDevicetEntity opde = new OutPacketaddDevicetEntity();
		opde.setDeviceModel(apm.getDeviceModel().getModel());
		opde.setDeviceType(apm.getDeviceModel().getConnectionType());
		opde.setPsamCode(apm.getFirmwareVersion());
		opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();

		String content = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);
		showProgress(null);
		startDoHttp(com.android.volley.Request.Method.POST, Contant.MODULE_USER, content, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				dismissDialog();
				LogFactory.d("test", "response" + result);
				InPacketaddDeviceEntity packet = (InPacketaddDeviceEntity) getInPacketEntity(opde.getFunctionName(), result.toString());
				Gson gson = new Gson();

				if (praseResult(packet)) {
					// On success, a matching local entry is appended, creating the list if it is
					// null, so a later beforeSplashCard with the same reader finds it without
					// registering again. A rejected reply stops the flow here.
					DeviceListEntity entity = new DeviceListEntity();
					entity.setPsamCode(apm.getFirmwareVersion());
					entity.setDeviceModel(apm.getDeviceModel().getModel());
					entity.setDeviceType(apm.getDeviceModel().getConnectionType());
					entity.setDeviceName(apm.getDeviceModel().getDescription());
					if (deviceList == null) {
						deviceList = new ArrayList<DeviceListEntity>();
					}
					deviceList.add(entity);

					splashCard();
				}

			}
		});
	}

	private void splashCard() {
		// Shows the waiting image and a prompt, then issues the read on a worker thread with fixed
		// arguments. Nothing here uses the call's return value. The reader was built with
		// mHandler, whose case 4 takes a card number.
		mMposView.loadWaitingImage();
		dismissDialog();
		showProgress(getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));

		new Thread(new Runnable() {
			@Override
			public void run() {
				apm.sendPayload("00", "00000000", "10000");
			}
		}).start();
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_credit_card_authentication_view);
		// getExtras() must be present, and the "SceneCode" value is cast to String.
		medalNO = (String) getIntent().getExtras().get("SceneCode");
		submit = (Button) findViewById(R.id.bt_module_store_realnamme_attestation_save_upload);
		mark1 = (ImageView) findViewById(R.id.mark1);
		mark2 = (ImageView) findViewById(R.id.mark2);
		bankNumber = (EditText) findViewById(R.id.bank_number);
		flipper = (ViewFlipper) findViewById(R.id.super_viewflipper);
		// setDeviceDate, startMpos and mHandler all use this helper, so it must exist before any
		// reader path runs.
		mMposView = new SwiperImageHelper(mContext);

	}

	@Override
	protected void registerEvents() {
		tips = (TextView) findViewById(R.id.tips);
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Once check passes, the first photo is decoded on a worker thread and the upload
				// continues on the main thread through loadImgHandler message 1.
				if (check()) {
					showProgress(null);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The photo is read again from disk by the name stored under mark1's
							// id. The previous bitmap is recycled and fileSize reset, so a missing
							// file leaves bitmap null and toUploadIDCard1 shows a tip instead of
							// uploading.
							String fileName = paths.get(mark1.getId());
							File file = new File(StoragePaths.getPicDir(), fileName);
							if (null != bitmap) {
								bitmap.recycle();
							}
							bitmap = null;
							fileSize = 0;
							if (file.exists()) {
								bitmap = getBitmapFromPath(file.getAbsolutePath());
								fileSize = BitmapUtils.calculateScale(file.length());
							}
							loadImgHandler.sendMessage(loadImgHandler.obtainMessage(1, null));
						}
					}).start();

				}
			}
		});
		List<View> list = new ArrayList<View>();
		list.add(this.mark1);
		list.add(this.mark2);
		// Hands both photo slots to setImagesShow.
		setImagesShow(list);

	}

	private boolean check() {

		// Checks run in order: card number, first photo, second photo. Only the first failing
		// check shows its toast.
		if (ValueUtil.isStrEmpty(bankNumber.getText().toString())) {
			showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip06));
			return false;
		} else if (photos.get(mark1.getId()) == null) {
			showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip07));
			return false;
		} else if (photos.get(mark2.getId()) == null) {
			showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip08));
			return false;
		}

		return true;
	}

	@Override
	public void ShowPickDialog() {
		isNeedLock = false;
		// The name is the current millisecond count plus ".jpg"; a count of 1234 gives "1234.jpg".
		// It is stored under index, so taking another photo for the same slot replaces the name.
		String fileName = new Date().getTime() + ".jpg";
		paths.put(index, fileName);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePaths.getPicDir(), fileName)));
		// The camera writes the full image to that file, and the result returns with request code
		// 4.
		startActivityForResult(intent, 4);
	}

	@Override
	protected void setPicToView(Intent picdata) {
		// Returns early when no images are registered or no file was written, for example after a
		// cancelled capture. photos stays unset, so check still rejects the submit.
		if (images == null || images.size() <= 0)
			return;
		String fileName = paths.get(index);

		File file = new File(StoragePaths.getPicDir() + File.separator + fileName);
		if (!file.exists()) {
			return;
		}

		View imageView = findViewById(index);
		BitmapDrawable db = null;

		// The example drawable is decoded only for its width and height, which become the target
		// size for the sampled decode; it is then recycled.
		Bitmap dbm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_card_example);

		int width = dbm.getWidth();
		int heigth = dbm.getHeight();

		Bitmap photo = BitmapUtils.decodeSampledFile(StoragePaths.getPicDir() + File.separator + fileName, width, heigth);
		dbm.recycle();

		db = new BitmapDrawable(photo);

		// An ImageView gets the photo as its content and any other view gets it as its background;
		// either way the photo is recorded under index. If findViewById returns null, nothing is
		// recorded.
		if (imageView != null && imageView instanceof ImageView) {
			((ImageView) imageView).setImageDrawable(db);
			photos.put(index, photo);
		} else if (imageView != null) {
			imageView.setBackgroundDrawable(db);
			photos.put(index, photo);
		}
	}

	private void deletePhone(int index) {
		// Here index is the slot number, not a view id: 1 hides mark1, 2 hides mark2, and any
		// other value does nothing.
		switch (index) {
		case 1:
			mark1.setVisibility(View.GONE);
			break;
		case 2:
			mark2.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * what 1 uploads the first photo and what 2 the second. Both read the shared bitmap and
	 * fileSize that the worker thread set just before sending.
	 */
	Handler loadImgHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 1:
					toUploadIDCard1();
					break;
				case 2:
					toUploadIDCard2();
					break;
				}
			}
		}
	};
	/**
	 * The decoded photo being uploaded and its scale from BitmapUtils.calculateScale of the file
	 * length. They are reused for the first photo and then the second.
	 */
	Bitmap bitmap = null;
	float fileSize = 0;

	private void toUploadIDCard1() {
		if (bitmap != null) {
			showProgress(getString(R.string.module_store_realnamme_update_img1));
			HttpClient httpClient = new HttpClient();
			RequestParams params = new RequestParams();
			// The file name is "android" followed by the millisecond count. The body part carries
			// the PostRequest packet, whose image type CreditCardSubmit2 marks this as the first
			// photo.
			params.put("fileName", "android" + new Date().getTime());
			params.put("fileType", "png");
			final OutPacketuploadImageEntity opuie = new OutPacketuploadImageEntity();
			opuie.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			opuie.setImageType(UploadSceneEbmenu.CreditCardSubmit2.getCode());
			Requestsecurity requestsecurity = new Requestsecurity();

			String content = PostRequest.getPostString(opuie.getFunctionName(), requestsecurity, opuie);
			params.put("body", content);
			try {
				// If compression throws, the error is printed and the request is still posted
				// without a file part.
				params.put("file", BitmapUtils.compressToStream(bitmap, fileSize));
			} catch (Exception e) {
				e.printStackTrace();
			}
			httpClient.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					dismissDialog();
					String result = (String) t;
					InPacketuploadImageEntity packet = (InPacketuploadImageEntity) getInPacketEntity(opuie.getFunctionName(), result.toString());
					// The second photo is decoded only after the server accepts the first. The
					// worker repeats the submit button's steps for mark2 and hands on with message
					// 2.
					if (praseResult(packet)) {
						showProgress(null);
						new Thread(new Runnable() {
							@Override
							public void run() {
								String fileName = paths.get(mark2.getId());
								File file = new File(StoragePaths.getPicDir(), fileName);
								if (null != bitmap) {
									bitmap.recycle();
								}
								bitmap = null;
								fileSize = 0;
								if (file.exists()) {
									bitmap = getBitmapFromPath(file.getAbsolutePath());
									fileSize = BitmapUtils.calculateScale(file.length());
								}
								loadImgHandler.sendMessage(loadImgHandler.obtainMessage(2, null));
							}
						}).start();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissDialog();
					showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip09));
				}
			});
		} else {
			// With no decoded bitmap, because the file is missing or unreadable, the chain stops
			// with a tip.
			dismissDialog();
			showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip10));
		}

	}

	private void toUploadIDCard2() {
		if (bitmap != null) {
			showProgress(getString(R.string.module_store_realnamme_update_img2));
			HttpClient httpClient = new HttpClient();
			RequestParams params = new RequestParams();
			params.put("fileName", "android" + new Date().getTime());
			params.put("fileType", "png");
			final OutPacketuploadImageEntity opuie = new OutPacketuploadImageEntity();
			opuie.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			// Same upload as the first, but with image type CreditCardSubmit20. On success it ends
			// the image chain by submitting the application.
			opuie.setImageType(UploadSceneEbmenu.CreditCardSubmit20.getCode());
			Requestsecurity requestsecurity = new Requestsecurity();

			String content = PostRequest.getPostString(opuie.getFunctionName(), requestsecurity, opuie);
			params.put("body", content);

			try {
				params.put("file", BitmapUtils.compressToStream(bitmap, fileSize));
			} catch (Exception e) {
				e.printStackTrace();
			}
			httpClient.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					dismissDialog();
					// The bitmap is recycled as soon as the upload returns, before the reply is
					// parsed, so it is released whether or not the server accepts.
					if (null != bitmap) {
						bitmap.recycle();
						bitmap = null;
					}
					String result = (String) t;
					InPacketuploadImageEntity packet = (InPacketuploadImageEntity) getInPacketEntity(opuie.getFunctionName(), result.toString());
					if (praseResult(packet)) {
						// The progress dialog stays open until requestSubmit's response dismisses
						// it.
						showProgress(null);
						requestSubmit();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissDialog();
					showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip09));
				}
			});
		} else {
			dismissDialog();
			showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip10));
		}

	}

	/**
	 * 添加信用卡+地址信息
	 */
	private void requestSendAddCertification() {
		// Builds the packet from the card number currently in the field.
		final OutPacketsuperAuthEntity outPacket = new OutPacketsuperAuthEntity();

		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacket.setCreditCard(bankNumber.getText().toString());
		if (StringUtil.isNotEmpty(deviceModel) && StringUtil.isNotEmpty(deviceType) && StringUtil.isNotEmpty(devicePasam)) {
			outPacket.setPsamCode(devicePasam);
			outPacket.setDeviceModel(deviceModel);
			outPacket.setDeviceType(deviceType);
		}

		if (BankApp.getInstance().getAddressDetail() != null) {
			// coord is longitude, ":" and latitude; for example, 120.15 and 30.28 give
			// "120.15:30.28". The whole location block is skipped when there is no address detail.
			outPacket.setCoord(BankApp.getInstance().getAddressDetail().getLongitude() + ":" + BankApp.getInstance().getAddressDetail().getLatitude());
			outPacket.setCity(BankApp.getInstance().getAddressDetail().getCity());
			outPacket.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
			outPacket.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
			outPacket.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
			outPacket.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
		}
		Requestsecurity requestsecurity = new Requestsecurity();

		String content = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);

		startDoHttp(com.android.volley.Request.Method.POST, Contant.MODULE_USER, content, new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				dismissDialog();
				InPacketsuperAuthEntity packet = (InPacketsuperAuthEntity) getInPacketEntity(outPacket.getFunctionName(), result.toString());
				if (praseResult(packet)) {
					// The dialog's button closes the screen. A rejected reply leaves the user on
					// it.
					showPayResultDialog(getString(R.string.module_store_realnamme_attestation_result_msg_audit_info), new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When a reader was created, destroying the screen calls connect() on it.
		if (apm != null)
			apm.connect();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including returns from the camera and the card screen, so the tips
		// are fetched again each time.
		requestInit();

	}

	/**
	 * 查询信息初始化
	 */
	public void requestInit() {
		final OutPacketapplyMedalInitEntity outPacket = new OutPacketapplyMedalInitEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacket.setMedalNo(medalNO);
		Requestsecurity requestsecurity = new Requestsecurity();
		String content = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
		LogFactory.d("test1", "map:" + content);
		startDoHttp(com.android.volley.Request.Method.POST, Contant.MODULE_USER, content, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				dismissDialog();
				LogFactory.d("test1", "response:" + result);
				InPacketapplyMedalInitEntity packet = (InPacketapplyMedalInitEntity) getInPacketEntity(outPacket.getFunctionName(), result.toString());
				if (praseResult(packet)) {
					InPacketapplyMedalInitBody body = packet.getResponsebody();
					// The tips text is replaced only when the server sends non-empty text;
					// otherwise the current text stays.
					if (body != null && body.getTips() != null && !ValueUtil.isStrEmpty(body.getTips())) {
						tips.setText(body.getTips());
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}

	private Bitmap getBitmapFromPath(String path) {
		// Decodes at full size, with no sampling, using a 300 KB (307200-byte) temporary buffer. A
		// missing file or an IO error gives null, and the stream is closed in finally either way.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inDither = false;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inTempStorage = new byte[300 * 1024];
		File file = new File(path);
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return null;
		}

		Bitmap bmp = null;
		if (stream != null) {
			try {
				bmp = BitmapFactory.decodeFileDescriptor(stream.getFD(), null, opt);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (stream != null) {
						stream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (bmp != null) {
			return bmp;
		}
		return null;
	}

	public void requestSubmit() {
		// Sends the medal number with params holding the trimmed card number. The device fields
		// are added only when all three are non-empty.
		final OutPacketmedalApplyEntity outPacket = new OutPacketmedalApplyEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacket.setMedalNo(medalNO);
		ParamsBean bean = new ParamsBean();

		bean.setCreditCard(bankNumber.getText().toString().trim());
		if (ValueUtil.isStrNotEmpty(devicePasam) && ValueUtil.isStrNotEmpty(deviceType) && ValueUtil.isStrNotEmpty(deviceModel)) {
			bean.setPsamCode(devicePasam);
			bean.setDeviceType(deviceType);
			bean.setDeviceModel(deviceModel);
		}
		outPacket.setParams(bean);
		Requestsecurity requestsecurity = new Requestsecurity();
		String content = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
		LogFactory.d("test1", "map:" + content);
		startDoHttp(com.android.volley.Request.Method.POST, Contant.MODULE_USER, content, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				dismissDialog();
				LogFactory.d("test1", "response:" + result);
				InPacketmedalApplyEntity packet = (InPacketmedalApplyEntity) getInPacketEntity(outPacket.getFunctionName(), result.toString());
				if (praseResult(packet)) {
					InPacketmedalApplyEntity entity = packet;
					String respMsg = entity.getResponsehead().getRespMsg();
					// The screen finishes only when the server accepts and sends a non-empty
					// message, which is shown as a toast. An accepted reply without a message
					// leaves the screen open.
					if (ValueUtil.isStrNotEmpty(respMsg)) {
						CommonUtils.showToast(respMsg);
						finish();
					}
				}
			}
		});
	}
}
