/*
 * Collects three photos of a property certificate, uploads them one after another, and then
 * submits a medal application for the medal number passed in the launching intent. A tap on submit
 * runs check(), then a worker thread loads the first photo into the shared bitmap and fileSize
 * fields and posts message 1 to loadImgHandler. Each successful upload loads the next photo and
 * posts the next message, and the third upload ends in requestSubmit. The class also drives a
 * card-reader flow: the reader is built in setDeviceDate with mHandler, reports results as
 * messages, and its card number fills bankNumber. onResume calls requestInit on every resume,
 * which refreshes the tips text and the beans list.
 */
package com.gallatix.bank.module.medalapply;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.EducationListBean;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.InPacketapplyMedalInitBody;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.InPacketapplyMedalInitEntity;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.OutPacketapplyMedalInitEntity;
import com.gallatix.bank.entity.transcode.ejyhappreciationinit.GoodsList;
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
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.bitmap.BitmapUtils;
import com.gallatix.bank.utils.mpos.PosModelRegistry;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDevice;
import com.gallatix.bank.utils.mpos.impl.AishuaPosDevice;
import com.gallatix.bank.utils.mpos.factory.MposFactory;
import com.gallatix.bank.utils.mpos.factory.MposType;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HousePropertyAuthenticationActivity extends TitleBarActivity implements OnClickListener{
	
	/**
	 * Shows the first two title-bar buttons, hides the third, and sets the screen title.
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText("房产认证勋章");
	}
	private static final int code = 2000;
	private Button  submit;
	/**
	 * Request code that onActivityResult matches when a device-selection screen returns its
	 * result.
	 */
	private final int REQUEST_DEVICE_TYPE = 1298;
	private TextView bankNumber;
	private ViewFlipper flipper;
	/**
	 * Card reader created in setDeviceDate; it stays null until a device is chosen and is used by
	 * beforeSplashCard, requestAddDevice, splashCard and getPsam.
	 */
	PosDevice apm;
	SwiperImageHelper mMposView;
	PopupWindow mBottomPop;
	ListView bankList;
	android.view.View bottomPopRelativeView;
	String psam;
	/**
	 * Devices registered to the login. requestDeviceList replaces this list from the server, and
	 * requestAddDevice appends to it after a successful registration. It is null until one of
	 * those runs.
	 */
	List<DeviceListEntity> deviceList;
	String cardNo;
	/**
	 * These three are set only from a REQUEST_FOR_CARDNO result. requestSendAddCertification sends
	 * them only when all three are non-empty, so the empty defaults leave the device fields out of
	 * that packet.
	 */
	String deviceModel = "";
	String deviceType = "";
	String devicePasam = "";
	/**
	 * Page index last passed to switchTopbtn; 0 and 1 are the only values that change the view.
	 */
	int mLastClickedIndex = 0;
	
	/**
	 * Runs on the main thread. It is passed to the reader in setDeviceDate, and getPsam also posts
	 * to it, so all UI updates from worker threads pass through here.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			// The message object is the card number read from the card; it is stored and shown on
			// page 0.
			case 4:
				dismissDialog();
				cardNo = (String) msg.obj;
				getCardNoAndFlipperToPage();
				break;

			// Shows the error text and resets the reader picture to its not-plugged state.
			case 1:
				dismissDialog();
				String errorTip = (String) msg.obj;
				showDialogTip(errorTip);
				mMposView.loadNotPluginImage();
				break;

			// Message 7 shows a fixed wait text, while message 8 shows whatever text the message
			// carries.
			case 7:
				dismissDialog();
				String waitTipStr = ValueUtil.getString(R.string.string_store_RN_super_att_tip02);
				showProgress(waitTipStr);
				break;
			case 8:
				dismissDialog();
				String tipStr = (String) msg.obj;
				showProgress(tipStr);
				break;
			// getPsam posts this message with the reader serial number. An empty value stops the
			// flow with a tip; any other value goes on to the device check.
			case 6:

				String psam = (String) msg.obj;
				if (StringUtil.isEmpty(psam)) {
					String tipStr1 = ValueUtil.getString(R.string.string_store_RN_super_att_tip01);
					showDialogTip(tipStr1);
				} else {
					beforeSplashCard();
				}

				break;

			default:
				break;
			}
		};
	};
	/**
	 * Swiping starts directly only when the reader's code matches a device already registered to
	 * the login. Otherwise the device is registered first, and swiping starts only if that request
	 * succeeds.
	 */
	private void beforeSplashCard() {
		// Matches each registered psam code against the reader's firmware version, not the serial
		// number read in getPsam. For example, with registered codes A and B and firmware B, the
		// loop breaks at the second entry and swiping starts at once.
		boolean tPsam = false;
		if (deviceList != null && deviceList.size() > 0){
			for (DeviceListEntity deviceListEntity : deviceList) {
				if (deviceListEntity.getPsamCode().equals(apm.getFirmwareVersion())) {
					tPsam = true;
					break;
				}
			}
		}
		if (tPsam) {
			splashCard();
		} else {
			requestAddDevice();
		}
	}
	
	
	/**
	 * Registers the connected reader (model, connection type, firmware version, login id) with the
	 * server. On success it appends a matching entry to deviceList, so a later beforeSplashCard
	 * finds it without a second request, and then starts swiping. If praseResult fails, the flow
	 * stops there.
	 */
	private void requestAddDevice() {
		final OutPacketaddDevicetEntity opde = new OutPacketaddDevicetEntity();
		opde.setDeviceModel(apm.getDeviceModel().getModel());
		opde.setDeviceType(apm.getDeviceModel().getConnectionType());
		opde.setPsamCode(apm.getFirmwareVersion());
		opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();
		String bodyData = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);

		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, bodyData, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				LogFactory.d("test", "response" + response);
				InPacketaddDeviceEntity ipha = (InPacketaddDeviceEntity) getInPacketEntity(opde.getFunctionName(),
						response.toString());
				Gson gson = new Gson();
				if (praseResult(ipha)) {
					DeviceListEntity deviceListEntity = new DeviceListEntity();
					deviceListEntity.setPsamCode(apm.getFirmwareVersion());
					deviceListEntity.setDeviceModel(apm.getDeviceModel().getModel());
					deviceListEntity.setDeviceType(apm.getDeviceModel().getConnectionType());
					deviceListEntity.setDeviceName(apm.getDeviceModel().getDescription());
					if (deviceList == null) {
						deviceList = new ArrayList<DeviceListEntity>();
					}
					deviceList.add(deviceListEntity);
					splashCard();
				}
			}
		});

	}

	/**
	 * Shows the waiting picture and a progress text, then sends the payload on a worker thread so
	 * the main thread is not held. The reader reports its outcome back through mHandler.
	 */
	private void splashCard() {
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
	
	/**
	 * Reached from mHandler message 4 and from the REQUEST_FOR_CARDNO result. It toasts, returns
	 * to page 0 and shows cardNo.
	 */
	private void getCardNoAndFlipperToPage() {
		dismissDialog();
		CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip03));
		switchTopbtn(0);
		bankNumber.setText(cardNo);
		
	}
	
	/**
	 * The parameter shadows the field of the same name and is copied into it at the end. Index 0
	 * shows flipper child 0 with all three buttons. Index 1 shows child 1, hides the first button,
	 * picks a device from deviceList and starts the reader. Any other index changes no view but is
	 * still stored.
	 */
	private void switchTopbtn(int mLastClickedIndex) {
		if (mLastClickedIndex == 0) {
			flipper.setDisplayedChild(0);
			mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
			mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card);
		} else if (mLastClickedIndex == 1) {
			flipper.setDisplayedChild(1);
			mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
			mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card_2);
			refreshDevice(deviceList);
			startMpos();
		}
		this.mLastClickedIndex = mLastClickedIndex;
	}
	
	/**
	 * For a non-null entry, a reader is created and powered on only for the Aishua_5 model; any
	 * other model gets a toast and apm keeps its previous value. A null entry builds a reader from
	 * the first registry model. The cast requires that MposFactory returns an AishuaPosDevice for
	 * that model.
	 */
	public void setDeviceDate(DeviceListEntity deviceListEntity) {
		if (deviceListEntity != null) {
			if (deviceListEntity.getDeviceModel().equals(MposType.Aishua_5.getModel())) {
				apm = (AishuaPosDevice) MposFactory.create(MposType.Aishua_5, mContext, mHandler);
				apm.powerOn();
			} else {
				CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip04));
			}
		}  else {
			mMposView.loadNotPluginImage();
			apm = (AishuaPosDevice) MposFactory.create(PosModelRegistry.allModels.get(0), mContext, mHandler);
			apm.powerOn();
		}
	}
	/**
	 * Request code for a screen that returns a card number together with device details.
	 */
	private final int REQUEST_FOR_CARDNO = 1909;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored here, but super.onActivityResult is still
		// called for every result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_DEVICE_TYPE://选择设备页面的请求码，在该界面回传回传终端设备的详细概要
				if (data != null && data.getExtras() != null) {
					Bundle bundle1 = data.getExtras();
					// This extras key must match the one the device-selection screen uses. The
					// chosen entry is passed to setDeviceDate and then the reader is started.
					Serializable obj1 = bundle1.getSerializable("other page what select device action");
					if (obj1 instanceof MyDeviceEntity) {
						setDeviceDate(((MyDeviceEntity) obj1).getmDeviceList());
						startMpos();
					}
				}
				break;
			case REQUEST_FOR_CARDNO:
				if (data != null) {
					// The card number arrives under the simple class name of MposPayActivity. The
					// three device fields are kept for requestSendAddCertification.
					cardNo = data.getStringExtra(MposPayActivity.class.getSimpleName());
					deviceModel = data.getStringExtra("deviceModel");
					deviceType = data.getStringExtra("deviceType");
					devicePasam = data.getStringExtra("devicePasam");
					getCardNoAndFlipperToPage();
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void installViews() {
		// The launching intent must carry extras holding SCENE_CODE, because getExtras() is
		// dereferenced directly. registerEvents dereferences submit and mark1 to mark3, so these
		// lookups must run before it.
		setContentView(R.layout.module_house_authentication_view);
		
		medalNO = (String) getIntent().getExtras().get(SCENE_CODE);
		submit = (Button) findViewById(R.id.bt_module_store_realnamme_attestation_save_upload);
		mark1 = (ImageView) findViewById(R.id.mark1);
		mark2 = (ImageView) findViewById(R.id.mark2);
		mark3 = (ImageView) findViewById(R.id.mark3);
		bankNumber = (TextView) findViewById(R.id.bank_number);
		flipper = (ViewFlipper) findViewById(R.id.super_viewflipper);
		mMposView = new SwiperImageHelper(mContext);
	}
	
	/**
	 * Always resets the picture. The serial number is read only when a reader exists and reports
	 * that it is ready.
	 */
	private void startMpos() {
		mMposView.loadNotPluginImage();
		if (apm != null && apm.isDeviceReady()){
			getPsam();
		}
	}
	
	
	/**
	 * Reads the serial number on a worker thread and posts it as message 6, so the result is
	 * handled on the main thread.
	 */
	private void getPsam(){
		showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip05));
		new Thread(new Runnable() {
			@Override
			public void run() {
				psam = apm.getSerialNumber();
				mHandler.sendMessage(mHandler.obtainMessage(6,psam));
			}
		}).start();;
		
	}
	
	/**
	 * On success, replaces deviceList with the server's list. On failure, the list is left
	 * unchanged.
	 */
	private void requestDeviceList() {
		final OutPacketgetDeviceListEntity opde = new OutPacketgetDeviceListEntity();
		opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();
		String bodyData = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);

		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, bodyData, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				LogFactory.d("test", "response" + response);
				InPacketgetDeviceListEntity ipha = (InPacketgetDeviceListEntity) getInPacketEntity(opde.getFunctionName(),
						response.toString());
				Gson gson = new Gson();
				if (praseResult(ipha)) {
					deviceList = ipha.getResponsebody().getDeviceList();
				}
			}
		});

	}

	/**
	 * The first entry whose default flag is "1" wins, for example the second entry of flags 0, 1,
	 * 1. With no flagged entry, the first entry is used. A null or empty list falls back to
	 * setDeviceDate(null), which builds the default model.
	 */
	private void refreshDevice(List<DeviceListEntity> deviceList) {
		if (deviceList != null && deviceList.size() > 0){
			for (DeviceListEntity deviceListEntity : deviceList) {
				if ("1".equals(deviceListEntity.getDefaultFlag())) {
					setDeviceDate(deviceListEntity);
					return;
				}
			}
			setDeviceDate(deviceList.get(0));
		} else {
			setDeviceDate(null);
		}
	}

	/**
	 * Extras key whose value becomes medalNO, which requestInit and requestSubmit both send.
	 */
	private final static String SCENE_CODE = "SceneCode";
	private String medalNO = "";
	
	/**
	 * The ids of these three views are the keys into paths and photos, and they upload in the
	 * order mark1, mark2, mark3.
	 */
	private ImageView mark1;
	private ImageView mark2;
	private ImageView mark3;
	private ViewGroup showImage1;
	private ViewGroup showImage2;

	/**
	 * Filled from the init response, and only when that response carries non-empty tips.
	 */
	private TextView tips;

	@Override
	protected void registerEvents() {
		tips = (TextView) findViewById(R.id.tips);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until every slot has a photo, check() stops here after showing a toast.
				// Otherwise the first photo loads off the main thread.
				if (check()) {
					showProgress(null);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Looks up the file name that ShowPickDialog stored under mark1's id
							// and resolves it in the picture directory.
							String fileName = paths.get(mark1.getId());
							File f = new File(StoragePaths.getPicDir(), fileName);
							// The previous bitmap is recycled before it is replaced, because every
							// upload step reuses this one field.
							if (bitmap != null) {
								bitmap.recycle();
							}
							bitmap = null;
							fileSize = 0;
							// If the file is missing, bitmap stays null and toUploadIDCard1 shows
							// a tip instead of uploading.
							if (f.exists()) {
								bitmap = getBitmapFromPath(f.getAbsolutePath());
								// The scale computed from the file length is later passed to
								// compressToStream along with the bitmap.
								fileSize = BitmapUtils.calculateScale(f.length());
							}
							loadImgHandler.sendMessage(loadImgHandler.obtainMessage(1, null));
						}
					}).start();
				}
			}
		});
		// Hands the three photo views, in upload order, to the inherited setImagesShow.
		List<View> views = new ArrayList<View>();
		views.add(mark1);
		views.add(mark2);
		views.add(mark3);
		setImagesShow(views);
	}

	/**
	 * Messages 1, 2 and 3 start the upload of the first, second and third photo. Worker threads
	 * post them after loading the bitmap, so each upload starts on the main thread.
	 */
	Handler loadImgHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg != null) {
				int what = msg.what;
				switch (what) {
				case 1:
					toUploadIDCard1();
					break;
				case 2:
					toUploadIDCard2();
					break;
				case 3:
					toUploadIDCard3();
					break;
				default:
					break;
				}
			}
		};
	};
	/**
	 * Checks the slots in order and reports only the first one missing a photo. A slot counts as
	 * filled once setPicToView has stored a bitmap in photos for it.
	 */
	private boolean check() {
		if (photos.get(mark1.getId()) == null) {
			showToast("请添加房产证正面照");
			return false;
		} else if (photos.get(mark2.getId()) == null) {
			showToast("请添加房产证内页一");
			return false;
		} else if (photos.get(mark3.getId()) == null) {
			showToast("请添加房产证内页二");
			return false;
		}
		return true;
	}

	@Override
	public void ShowPickDialog() {
		// The name is the current millisecond count plus .jpg, for example 123456789.jpg. It is
		// stored under the current index before the camera opens, so setPicToView and the uploads
		// can find the same file. The camera returns with request code 4.
		isNeedLock = false;
		// 用当前时间给取得的图片命名
		String fileName = new Date().getTime() + ".jpg";
		paths.put(index, fileName);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定存储路径，这样就可以保存原图了
		Uri imageUri = Uri.fromFile(new File(StoragePaths.getPicDir(), fileName));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 4);
	}

	/**
	 * Shared by the worker threads and the upload methods. Each step recycles and overwrites the
	 * bitmap, and fileSize goes back to 0 before each load.
	 */
	Bitmap bitmap = null;
	float fileSize = 0.0F;

	/**
	 * Opens the file and decodes it through its file descriptor, with a 300 * 1024 = 307200 byte
	 * temporary buffer. It returns null if the file cannot be opened or decoding fails, and the
	 * stream is closed in finally either way.
	 */
	private Bitmap getBitmapFromPath(String pathName) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither = false; // Disable dithering
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inTempStorage = new byte[300 * 1024];
		File file = new File(pathName);
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		Bitmap bmp = null;
		try {
			if (fs != null)
				try {
					if (fs != null) {
						bmp = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opts);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null == bmp ? null : bmp;
	}

	@Override
	protected void setPicToView(Intent picdata) {
		if (images != null && images.size() > 0) {
			String fileName = paths.get(index);
			File imgFile = new File(StoragePaths.getPicDir() + File.separator + fileName);
			if (imgFile.exists()) {
				View view = findViewById(index);
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_card_example);
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				Bitmap picture = BitmapUtils.decodeSampledFile(StoragePaths.getPicDir() + File.separator + fileName, width, height);
				bitmap.recycle();
				bitmap = null;
				BitmapDrawable bd = new BitmapDrawable(picture);
				if (view != null && view instanceof ImageView) {
					((ImageView) view).setImageDrawable(bd);
					photos.put(index, picture);
				} else if (view != null) {
					view.setBackgroundDrawable(bd);
					photos.put(index, picture);
				}
			}
		}
	}

	/**
	 * Hides mark1 for index 1 and mark2 for index 2; any other index does nothing.
	 */
	private void deletePhone(int index) {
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
	 * Posts a multipart request with a generated file name, the packet tagged HOUSE_01, and the
	 * compressed bitmap. If compression throws, the request goes out without a file part. On
	 * success the second photo is loaded and message 2 is posted; on failure a toast is shown. A
	 * null bitmap skips the upload and shows a tip.
	 */
	private void toUploadIDCard1() {
		if (bitmap != null) {
			showProgress(getString(R.string.module_store_realnamme_update_img1));
			HttpClient httpClient = new HttpClient();
			RequestParams requestParams = new RequestParams();
			requestParams.put("fileName", "android" + new Date().getTime());
			requestParams.put("fileType", "png");
			final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
			outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			outPacket.setImageType(UploadSceneEbmenu.HOUSE_01.getCode());
			Requestsecurity requestsecurity = new Requestsecurity();
			String bodyData = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
			requestParams.put("body", bodyData);
			try {
				requestParams.put("file", BitmapUtils.compressToStream(bitmap, fileSize));
			} catch (Exception e) {
				e.printStackTrace();
			}
			httpClient.post(Contant.UPLOAD_FILE, requestParams, new UploadCallback<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					dismissDialog();
					String response = (String) t;
					InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(
							outPacket.getFunctionName(), response.toString());
					if (praseResult(inPacketEntity)) {
						showProgress(null);
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Loads the second photo the same way the submit click loads the
								// first, then hands off to toUploadIDCard2.
								String fileName = paths.get(mark2.getId());
								File f = new File(StoragePaths.getPicDir(), fileName);
								if (bitmap != null) {
									bitmap.recycle();
								}
								bitmap = null;
								fileSize = 0;
								if (f.exists()) {
									bitmap = getBitmapFromPath(f.getAbsolutePath());
									fileSize = BitmapUtils.calculateScale(f.length());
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
			dismissDialog();
			showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip10));
		}
	}

	/**
	 * 上传第三张图片，成功后提交申请。
	 */
	protected void toUploadIDCard3() {
		if (bitmap != null) {
			showProgress(getString(R.string.module_store_realnamme_update_img3));
			HttpClient httpClient = new HttpClient();
			RequestParams requestParams = new RequestParams();
			requestParams.put("fileName", "android" + new Date().getTime());
			requestParams.put("fileType", "png");
			final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
			outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			// Same request shape as the first upload, tagged HOUSE_03.
			outPacket.setImageType(UploadSceneEbmenu.HOUSE_03.getCode());
			Requestsecurity requestsecurity = new Requestsecurity();
			String bodyData = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
			requestParams.put("body", bodyData);
			try {
				requestParams.put("file", BitmapUtils.compressToStream(bitmap, fileSize));
			} catch (Exception e) {
				e.printStackTrace();
			}
			httpClient.post(Contant.UPLOAD_FILE, requestParams, new UploadCallback<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					dismissDialog();
					// Recycled right after the upload, because no further photo will use the
					// field.
					if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
					String response = (String) t;
					InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(
							outPacket.getFunctionName(), response.toString());
					if (praseResult(inPacketEntity)) {
						// The application is submitted only after the third image upload succeeds.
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
	 * 上传第二张图片，成功后加载第三张。
	 */
	private void toUploadIDCard2() {
		if (bitmap != null) {
			showProgress(getString(R.string.module_store_realnamme_update_img2));
			HttpClient httpClient = new HttpClient();
			RequestParams requestParams = new RequestParams();
			requestParams.put("fileName", "android" + new Date().getTime());
			requestParams.put("fileType", "png");
			final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
			outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			// Same request shape as the first upload, tagged HOUSE_02.
			outPacket.setImageType(UploadSceneEbmenu.HOUSE_02.getCode());
			Requestsecurity requestsecurity = new Requestsecurity();
			String bodyData = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
			requestParams.put("body", bodyData);
			try {
				requestParams.put("file", BitmapUtils.compressToStream(bitmap, fileSize));
			} catch (Exception e) {
				e.printStackTrace();
			}
			httpClient.post(Contant.UPLOAD_FILE, requestParams, new UploadCallback<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					dismissDialog();
					// The uploaded bitmap is freed before the worker thread loads the third photo
					// into the same field.
					if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
					String response = (String) t;
					InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(
							outPacket.getFunctionName(), response.toString());
					if (praseResult(inPacketEntity)) {
						showProgress(null);
						new Thread(new Runnable() {
							@Override
							public void run() {
								String fileName = paths.get(mark3.getId());
								File f = new File(StoragePaths.getPicDir(), fileName);
								if (bitmap != null) {
									bitmap.recycle();
								}
								bitmap = null;
								fileSize = 0;
								if (f.exists()) {
									bitmap = getBitmapFromPath(f.getAbsolutePath());
									fileSize = BitmapUtils.calculateScale(f.length());
								}
								// Message 3 triggers the final upload, which is followed by
								// submission.
								loadImgHandler.sendMessage(loadImgHandler.obtainMessage(3, null));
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
			dismissDialog();
			showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip10));
		}
	}

	/**
	 * 提交进行实名认证。
	 */
	private void requestSendAddCertification() {
		final OutPacketsuperAuthEntity outPacket = new OutPacketsuperAuthEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		// The card number sent is whatever bankNumber currently shows, normally the value set by
		// getCardNoAndFlipperToPage.
		outPacket.setCreditCard(bankNumber.getText().toString());
		if (StringUtil.isNotEmpty(deviceModel) && StringUtil.isNotEmpty(deviceType) && StringUtil.isNotEmpty(devicePasam)) {
			outPacket.setPsamCode(devicePasam);
			outPacket.setDeviceModel(deviceModel);
			outPacket.setDeviceType(deviceType);
		}
		// Location fields are sent only when the app holds an address detail. The coordinate is
		// longitude and latitude joined by a colon, for example 116.4:39.9.
		if(BankApp.getInstance().getAddressDetail()!=null){
			outPacket.setCoord(BankApp.getInstance().getAddressDetail().getLongitude()+":"+BankApp.getInstance().getAddressDetail().getLatitude());
			outPacket.setCity(BankApp.getInstance().getAddressDetail().getCity());
			outPacket.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
			outPacket.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
			outPacket.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
			outPacket.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
		}
		Requestsecurity requestsecurity = new Requestsecurity();
		String bodyData = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
		startDoHttp(1, Contant.MODULE_USER, bodyData, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				InPacketsuperAuthEntity inPacketEntity = (InPacketsuperAuthEntity) getInPacketEntity(
						outPacket.getFunctionName(), response.toString());
				if (praseResult(inPacketEntity)) {
					// On success a result dialog is shown, and its button closes the screen.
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
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (apm != null) {
			apm.connect();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		requestInit();
	}
	
	// 初始化
	public void requestInit() {
		final OutPacketapplyMedalInitEntity outPacket = new OutPacketapplyMedalInitEntity();
		outPacket.setLoginID(ServiceLocator.getConfig()
				.getDataProvider().getLoginID());
		outPacket.setMedalNo(medalNO);
		
		Requestsecurity requestsecurity = new Requestsecurity();
		String bodyData = PostRequest.getPostString(
				outPacket.getFunctionName(), requestsecurity, outPacket);
		LogFactory.d("test1", "map:" + bodyData);
		startDoHttp(1, Contant.MODULE_USER, bodyData,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();
						LogFactory.d("test1", "response:" + response);
						InPacketapplyMedalInitEntity inPacketEntity = (InPacketapplyMedalInitEntity) getInPacketEntity(
								outPacket.getFunctionName(),
								response.toString());
						if (praseResult(inPacketEntity)) {
							final InPacketapplyMedalInitBody body = inPacketEntity.getResponsebody();
							// Existing tips text is replaced only by a non-null, non-empty value.
							if(body != null && body.getTips()!=null && !ValueUtil.isStrEmpty(body.getTips())){
								tips.setText(body.getTips());
							}
							// A null body yields a null list, so beans ends up cleared and left
							// empty.
							List<EducationListBean> educationList = body != null ? body.getEducationList() : null;
							// Clearing first keeps repeated resumes from adding duplicate entries.
							if (beans != null && beans.size() > 0) {
								beans.removeAll(beans);
							}
							if (educationList != null && educationList.size() > 0) {
								for (int i = 0; i < educationList.size(); i++) {
									// Each education entry becomes a GoodsList item with its name,
									// its id and an empty price.
									GoodsList list = new GoodsList();
									list.setGoodsName(educationList.get(i).getName());
									list.setPrice("");
									list.setGoodsId(educationList.get(i).getId());
									beans.add(list);
								}
							}
						}
					}
				});
	}
	
	/**
	 * Filled by requestInit from the server, or by requestInitLocal with fixed entries.
	 */
	List<GoodsList> beans = new ArrayList<GoodsList>();
	/**
	 * Replaces the contents with four fixed names that have an empty price and no id.
	 */
	private void requestInitLocal() {
		if (beans != null && beans.size()> 0) {
			beans.removeAll(beans);
		}
		GoodsList goodsList = new GoodsList();
		goodsList.setGoodsName("硕士");
		goodsList.setPrice("");
		beans.add(goodsList);
		
		goodsList = new GoodsList();
		goodsList.setGoodsName("博士研究生");
		goodsList.setPrice("");
		beans.add(goodsList);
		
		goodsList = new GoodsList();
		goodsList.setGoodsName("普通高校本专科生");
		goodsList.setPrice("");
		beans.add(goodsList);
		
		goodsList = new GoodsList();
		goodsList.setGoodsName("成人高校本专科生");
		goodsList.setPrice("");
		beans.add(goodsList);
	}
	
	/**
	 * Dismisses only when the popup has been created and is showing.
	 */
	private void hideBottomPop() {
		if (mBottomPop != null) {
			if (mBottomPop.isShowing()) {
				mBottomPop.dismiss();
			}
		}
	}
	/**
	 * Sends the medal number with an empty ParamsBean. The screen closes only when the response
	 * message is non-empty; a success with an empty message leaves it open.
	 */
	public void requestSubmit() {
		final OutPacketmedalApplyEntity outPacket = new OutPacketmedalApplyEntity();
		outPacket.setLoginID(ServiceLocator.getConfig()
				.getDataProvider().getLoginID());
		outPacket.setMedalNo(medalNO);
		ParamsBean paramsBean = new ParamsBean();
		outPacket.setParams(paramsBean);
		
		Requestsecurity requestsecurity = new Requestsecurity();
		String bodyData = PostRequest.getPostString(
				outPacket.getFunctionName(), requestsecurity, outPacket);
		LogFactory.d("test1", "map:" + bodyData);
		startDoHttp(1, Contant.MODULE_USER, bodyData,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						LogFactory.d("test1", "response:" + response);
						InPacketmedalApplyEntity inPacketEntity = (InPacketmedalApplyEntity) getInPacketEntity(
								outPacket.getFunctionName(),
								response.toString());
						if (praseResult(inPacketEntity)) {
							String respMsg = inPacketEntity.getResponsehead().getRespMsg();
							if(ValueUtil.isStrNotEmpty(respMsg))  {
								CommonUtils.showToast(respMsg);
								finish();
							}
						}
					}
				});
	}
	private void showBottomPop() {
	}
}
