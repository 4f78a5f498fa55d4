/*
 * Runs the enhanced real-name verification screen: the user gets a bank card number, takes two
 * photos, and submits them with the card number and the current location. The card number comes
 * from MposPayActivity, which the title bar's right button opens, or from a card reader driven
 * here. On the reader path, setStep(1) picks a device, powers it on and reads its code on a worker
 * thread. It then registers the device with the server if deviceList lacks it and starts a read,
 * with results arriving as codes on mainHandler. Submitting decodes each photo on a worker thread
 * and uploads them in order through uploadHandler, sharing photoBitmap and photoSize. The
 * verification request goes out only after both uploads succeed.
 */
package com.gallatix.bank.module.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.ebmenu.UploadSceneEbmenu;
import com.gallatix.bank.entity.transcode.ejyhadddevice.InPacketaddDeviceEntity;
import com.gallatix.bank.entity.transcode.ejyhadddevice.OutPacketaddDevicetEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.DeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.InPacketgetDeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.OutPacketgetDeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhgettransstatus.InPacketgetTransStatusEntity;
import com.gallatix.bank.entity.transcode.ejyhgettransstatus.OutPacketgetTransStatusEntity;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Collections;
import java.util.List;

/**
 * 超级实名认证
 */
public class UserRegisterNewActivity3 extends TitleBarActivity implements
		OnClickListener {

	private ViewGroup containerOne;
	private ViewGroup containerTwo;

	private ViewFlipper viewFlipper;

	private Button submitButton;

	private ImageView mark1View;
	private ImageView mark2View;

	private EditText bankNumberEdit;

	private ImageView sysImage;

	/**
	 * Reader created by connectDevice; it stays null until then, which is why checkDeviceReady
	 * tests it before use.
	 */
	PosDevice mposDevice;
	// 选择psam卡对应设备的requestCode
	private final int SELECT_DEVICE_REQUEST_CODE = 1298;
	// 刷卡页面的requestCode
	private final int MPOS_PAY_REQUEST_CODE = 1909;
	/**
	 * Message codes for uploadHandler: UPLOAD_ONE starts the first photo's upload, and UPLOAD_TWO
	 * starts the second once the first has succeeded.
	 */
	private static final int UPLOAD_ONE = 1;
	private static final int UPLOAD_TWO = 2;
	/**
	 * Devices bound to the login: replaced by queryDeviceList, appended by addDevice, and read by
	 * checkDeviceRegistered and by setStep(1) when choosing a reader.
	 */
	List<DeviceListEntity> deviceList;
	SwiperImageHelper mposDialog;
	/**
	 * These three come from MposPayActivity's result and start as empty strings; submitSuperAuth
	 * sends them only when all three are non-empty.
	 */
	String deviceModel = "";
	String deviceType = "";
	String devicePsam = "";
	/**
	 * Written on the worker thread in fetchPsamCode, then passed to the UI thread as the payload
	 * of message 6.
	 */
	String psamCode;
	/**
	 * Card number, set either by message 4 from the reader or by the MposPayActivity result;
	 * onCardScanSuccess copies it into bankNumberEdit.
	 */
	String bankCardNo;

	// 消息
	Handler mainHandler = new Handler() {

		// Code 1 reports a failure text and resets the reader picture; 4 carries a card number; 6
		// carries the code read in fetchPsamCode; 7 and 8 swap the progress text. Other codes are
		// ignored. Case 1 uses mposDialog, so installViews must already have run.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				dismissDialog();
				String tipMsg = (String) msg.obj;
				showDialogTip(tipMsg);
				mposDialog.loadNotPluginImage();
				break;
			case 4:
				dismissDialog();
				bankCardNo = (String) msg.obj;
				onCardScanSuccess();
				break;
			case 6:
				// An empty code means the reader gave nothing to match against deviceList, so the
				// flow stops here with a tip instead of registering or reading.
				if (StringUtil.isEmpty((String) msg.obj)) {
					showDialogTip(ValueUtil
							.getString(R.string.string_store_RN_super_att_tip01));
				} else {
					checkDeviceRegistered();
				}
				break;
			case 7:
				dismissDialog();
				showProgress(ValueUtil
						.getString(R.string.string_store_RN_super_att_tip02));
				break;
			case 8:
				dismissDialog();
				showProgress((String) msg.obj);
				break;
			default:
				break;
			}
		};

	};

	int step = 0; // 当前步骤 0: 等待，1: 读卡

	// PuPwindow
	PopupWindow popupWindow;
	private View popupView;

	/**
	 * Scans deviceList for an entry whose psam code equals the reader's getFirmwareVersion value.
	 * A match starts the read at once; no match, or a null or empty list, registers the reader
	 * first through addDevice. For example, with list entries "A1" and "B2" and a reader value of
	 * "B2", the read starts directly.
	 */
	private void checkDeviceRegistered() {
		boolean isRegistered = false;
		if (deviceList != null && deviceList.size() > 0) {
			for (DeviceListEntity device : deviceList) {
				if (device.getPsamCode().equals(mposDevice.getFirmwareVersion())) {
					isRegistered = true;
					break;
				}
			}
		}
		if (isRegistered) {
			startDeviceTransaction();
		} else {
			// 未注册
			addDevice();
		}
	};

	/**
	 * Sends the reader's model, connection type and code with the login ID. On success it appends
	 * a matching entry to the local deviceList, so a later checkDeviceRegistered finds it without
	 * querying the server again, and then starts the read. On a rejected result nothing follows.
	 */
	private void addDevice() {
		final OutPacketaddDevicetEntity entity = new OutPacketaddDevicetEntity();
		entity.setDeviceModel(mposDevice.getDeviceModel().getModel());
		entity.setDeviceType(mposDevice.getDeviceModel().getConnectionType());
		entity.setPsamCode(mposDevice.getFirmwareVersion());
		entity.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());

		Requestsecurity security = new Requestsecurity();

		String body = PostRequest.getPostString(entity.getFunctionName(),
				security, entity);
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener<String>() {
			@Override
			public void onResponse(String object) {
				dismissDialog();
				LogFactory.d("test", "response" + object);
				InPacketaddDeviceEntity response = (InPacketaddDeviceEntity) getInPacketEntity(
						entity.getFunctionName(), object.toString());
				Gson gson = new Gson();
				if (praseResult(response)) {
					DeviceListEntity device = new DeviceListEntity();
					device.setPsamCode(mposDevice.getFirmwareVersion());
					device.setDeviceModel(mposDevice.getDeviceModel().getModel());
					device.setDeviceType(mposDevice.getDeviceModel().getConnectionType());
					device.setDeviceName(mposDevice.getDeviceModel().getDescription());
					if (deviceList == null) {
						deviceList = new ArrayList<DeviceListEntity>();
					}
					deviceList.add(device);

					startDeviceTransaction();
				}
			}
		});
	}

	/**
	 * Closes any progress, confirms with a toast, returns to the first page, and puts the card
	 * number into the field that validateInput and submitSuperAuth read.
	 */
	private void onCardScanSuccess() {
		dismissDialog();
		// 刷卡结果
		CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip03));
		setStep(0); // 返回换卡页面
		bankNumberEdit.setText(bankCardNo);
	}

	/**
	 * Step 0 shows the first flipper page with all three title buttons. Step 1 shows the second
	 * page, hides the left button and immediately chooses and powers a reader. Any other value
	 * only updates the step field.
	 */
	private void setStep(int step) {
		if (step == 0) { // 等待
			viewFlipper.setDisplayedChild(0);
			mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
			mTitleBar.getRightBtn().setText(
					R.string.module_store_realnamme_attestation_getbank_card);
		} else if (step == 1) { // 上送数据
			viewFlipper.setDisplayedChild(1);
			mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
			mTitleBar.getRightBtn().setText(
					R.string.module_store_realnamme_attestation_getbank_card_2);
			selectDefaultDevice(deviceList);
			checkDeviceReady();

		}
		this.step = step;
	};

	/**
	 * Shows the waiting picture and progress, then asks the reader for a card read on a new thread
	 * so the UI thread keeps running. The card number comes back through mainHandler's code 4.
	 */
	private void startDeviceTransaction() {
		mposDialog.loadWaitingImage();
		dismissDialog();
		showProgress(getResources().getString(
				R.string.module_store_realnamme_pay_by_card_alert2));

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				mposDevice.sendPayload("00", "00000000", "10000");
			}
		});
		t.start();

	};

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleResAndColor(R.string.module_store_realnamme_super_attestation_title,
				getResources().getColor(R.color.titlebar_global));

		// "跳过" (skip) opens the gesture-lock setup in first-password state with the registration
		// flag, without finishing this screen, so back returns here.
		mTitleBar.setLeftBtnWithColor("跳过", getResources()
				.getColor(R.color.titlebar_global),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(
								UserRegisterNewActivity3.this,
								UserSetLock.class).putExtra("state",
								UserSetLock.GestureState.NOT_HAVE_PASS_FIRST).putExtra(
								"zhuce", true));
					}
				});

		// Opens MposPayActivity with a CheckoutOption keyed by that class's simple name. Its
		// result is read in onActivityResult under MPOS_PAY_REQUEST_CODE.
		mTitleBar.setRightBtnResWithColor(R.string.module_store_realnamme_attestation_getbank_card,
				getResources().getColor(R.color.titlebar_global),
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent payIntent = new Intent(UserRegisterNewActivity3.this,
								MposPayActivity.class);
						CheckoutOption option = new CheckoutOption(
								1,
								getString(R.string.module_store_bank_add_card_right_title_1));
						payIntent.putExtra(MposPayActivity.class
								.getSimpleName(), option);
						startActivityForResult(payIntent, MPOS_PAY_REQUEST_CODE);
					}
				});

		mTitleBar.getmActionBar().setBackgroundColor(
				getResources().getColor(com.pelnoren.chat.R.color.white));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled screen leaves the card number and device
		// fields unchanged.
		if (resultCode == RESULT_OK) {
			// 选择接受pasm设备页面返回
			if (requestCode == SELECT_DEVICE_REQUEST_CODE) {
				Bundle bunde = null;
				// The assignment inside the condition fills bunde, so the lines below can read it;
				// any missing link (no intent, no extras or no value) ends handling silently.
				if (data == null || (bunde = data.getExtras()) == null
						|| bunde.getSerializable("other page what select device action") == null) {
					return;
				}
				Serializable serializable = bunde.getSerializable("other page what select device action");
				if (serializable instanceof MyDeviceEntity) {
					// 处理返回的mpos设备
					MyDeviceEntity deviceEntity = (MyDeviceEntity) serializable;
					// Wraps the single returned device in a one-item list so selectDefaultDevice
					// connects exactly that device.
					List<DeviceListEntity> mDeviceList = Collections.singletonList(deviceEntity
							.getmDeviceList());

					selectDefaultDevice(mDeviceList);
					checkDeviceReady();

				}
			}
			// 刷卡返回
			else if (requestCode == MPOS_PAY_REQUEST_CODE && data != null) {
				// The card number comes back under the same simple-name key used for the request
				// extra, while the device details use their own keys, including "devicePasam"
				// spelled as written.
				bankCardNo = data.getStringExtra(MposPayActivity.class
						.getSimpleName()); // 银行卡号
				deviceModel = data.getStringExtra("deviceModel");
				deviceType = data.getStringExtra("deviceType");
				devicePsam = data.getStringExtra("devicePasam");
				onCardScanSuccess();
			}
		}
	}

	/**
	 * 连接当前选择设备
	 * 
	 * @param currentDevice 选中的设备，为空时使用默认Mpos设备
	 */
	public void connectDevice(DeviceListEntity currentDevice) {
		if (currentDevice != null) {
			// Only the Aishua_5 model is supported for a listed device. Any other model shows a
			// tip and leaves mposDevice as it was.
			if (currentDevice.getDeviceModel().equals(
					MposType.Aishua_5.getModel())) {
				mposDevice = (AishuaPosDevice) MposFactory.create(
						MposType.Aishua_5, mContext, mainHandler);
				mposDevice.powerOn();
			} else {
				CommonUtils.showToast(ValueUtil
						.getString(R.string.string_store_RN_super_att_tip04));
			}
		} else {
			mposDialog.loadNotPluginImage();
			// With no listed device, the first model in PosModelRegistry.allModels is used. The
			// device is given mainHandler, whose codes are handled above.
			mposDevice = (AishuaPosDevice) MposFactory.create(
					PosModelRegistry.allModels.get(0), mContext, mainHandler);
			mposDevice.powerOn();
		}
	};

	/**
	 * Readiness is checked only once here; if the reader is absent or not ready, nothing further
	 * happens until this is called again.
	 */
	private void checkDeviceReady() {
		mposDialog.loadNotPluginImage();
		if (mposDevice != null && mposDevice.isDeviceReady()) {
			fetchPsamCode();
		}
	}

	/**
	 * Reading the reader's serial number runs on a worker thread. The result goes back as message
	 * 6 so checkDeviceRegistered runs on the UI thread.
	 */
	private void fetchPsamCode() {
		showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip05));
		new Thread(new Runnable() {
			public void run() {
				psamCode = mposDevice.getSerialNumber();
				mainHandler.sendMessage(mainHandler.obtainMessage(
						6, psamCode));
			}
		}).start();
	}

	/**
	 * Fetches the server's device list for the current login. On a rejected result deviceList
	 * keeps its previous value, which may be null.
	 */
	private void queryDeviceList() {
		final OutPacketgetDeviceListEntity entity = new OutPacketgetDeviceListEntity();
		entity.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());

		Requestsecurity security = new Requestsecurity();

		String body = PostRequest.getPostString(entity.getFunctionName(),
				security, entity);
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener<String>() {
			@Override
			public void onResponse(String object) {
				dismissDialog();
				LogFactory.d("test", "response" + object);
				InPacketgetDeviceListEntity response = (InPacketgetDeviceListEntity) getInPacketEntity(
						entity.getFunctionName(), object.toString());
				Gson gson = new Gson();
				if (praseResult(response)) {
					deviceList = response.getResponsebody().getDeviceList();
				}
			}
		});
	}

	/**
	 * Connects the first entry whose default flag is "1", otherwise the first entry. With flags
	 * ["0","1"] the second is used; with ["0","0"] the first is used. A null or empty list falls
	 * back to connectDevice(null). The parameter hides the deviceList field.
	 */
	private void selectDefaultDevice(List<DeviceListEntity> deviceList) {
		if (deviceList != null && deviceList.size() > 0 ) {
			DeviceListEntity defaultDevice = null;
			for (DeviceListEntity entity : deviceList) {
				if ("1".equals(entity.getDefaultFlag())) {
					defaultDevice = entity;
					connectDevice(entity);
					break;
				}
			}
			if (defaultDevice == null) {
				connectDevice(deviceList.get(0));
			}
		} else { // deviceEntity为空，使用默认Mpos设备
			connectDevice(null);
		}
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_store_super_realname_att_view);
		findViewById(R.id.content).setBackgroundColor(
				getResources().getColor(
						R.color.login_register_background_grey));

		submitButton = (Button) this
				.findViewById(R.id.bt_module_store_realnamme_attestation_save_upload);

		mark1View = (ImageView) this.findViewById(R.id.mark1);
		mark2View = (ImageView) this.findViewById(R.id.mark2);

		bankNumberEdit = (EditText) this.findViewById(R.id.bank_number);

		viewFlipper = (ViewFlipper) this.findViewById(R.id.super_viewflipper);

		sysImage = (ImageView) this.findViewById(R.id.iv_super_sys);

		// Created here, so any path that touches mposDialog needs installViews to have run first.
		mposDialog = new SwiperImageHelper(mContext);
	}

	@Override
	protected void registerEvents() {
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateInput()) {
					// The button stays disabled and grey until a step of the upload chain fails or
					// the final request answers.
					submitButton.setClickable(false);
					submitButton
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.btn_gry_gallatix));
					showProgress(null);
					// Decoding a full-size photo is done off the UI thread, and the result is
					// handed over through the shared photoBitmap and photoSize fields.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// paths and photos are keyed by view id: ShowPickDialog stores the
							// file name under the tapped mark's id.
							String photoName = paths.get(mark1View.getId());
							File photoFile = new File(StoragePaths
									.getPicDir(), photoName);
							if (photoBitmap != null) {
								// The previous photo's bitmap is released before the next one is
								// decoded, so at most one decoded photo is held at a time.
								photoBitmap.recycle(); // 释放内存
							}
							photoBitmap = null;
							photoSize = 0;
							// If the file is gone, photoBitmap stays null and uploadFrontImage
							// reports the missing photo and re-enables the button.
							if (photoFile.exists()) {
								photoBitmap = decodeBitmapFile(photoFile
										.getAbsolutePath());
								photoSize = BitmapUtils.calculateScale(photoFile
										.length());
							}
							// uploadHandler was built on the UI thread with the activity, so the
							// upload starts there.
							uploadHandler.sendMessage(uploadHandler
									.obtainMessage(UPLOAD_ONE, null));
						}
					}).start();

				}
			}
		});

		List<View> marks = new ArrayList<View>();
		marks.add(mark1View);
		marks.add(mark2View);
		setImagesShow(marks);

		sysImage.setOnClickListener(this);
	}

	/**
	 * 验证输入的内容是否合法
	 * 
	 * @return boolean
	 */
	private boolean validateInput() {
		// Only an exactly empty field is rejected here; spaces are stripped later in
		// submitSuperAuth.
		if ("".equals(bankNumberEdit.getText().toString())) {
			showToast(ValueUtil
					.getString(R.string.string_store_RN_super_att_tip06));
			return false;
		}
		// A photo counts as taken only after setPicToView has stored its scaled bitmap under the
		// mark's view id.
		if (photos.get(mark1View.getId()) == null) {
			showToast(ValueUtil
					.getString(R.string.string_store_RN_super_att_tip07));
			return false;
		}

		if (photos.get(mark2View.getId()) == null) {
			showToast(ValueUtil
					.getString(R.string.string_store_RN_super_att_tip08));
			return false;
		}

		// The login ID is required by every later request, so its absence blocks submission with a
		// dialog instead of a toast.
		String phone = ServiceLocator.getConfig().getDataProvider().getLoginID();
		if (!ValueUtil.isStrEmpty(phone)) {
			return true;
		} else {
			showPayResultDialog(
					"检测到数据丢失，此情况一般是由于手机内存不足导致，请重启手机，如果还不能解决，您可以致电我们的客服",null);

			return false;
		}

	}

	/**
	 * Names the capture by the current time in milliseconds plus ".jpg" and records it under the
	 * current index before launching the camera. setPicToView then finds the file by that name.
	 * The result arrives with request code 0x4.
	 */
	@Override
	public void ShowPickDialog() {
		isNeedLock = false;
		String picName = new Date().getTime() + ".jpg";
		paths.put(index, picName);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定存储路径，这样就可以保存原图了
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				StoragePaths.getPicDir(), picName)));
		startActivityForResult(intent, 0x4);
	}

	@Override
	protected void setPicToView(Intent picdata) {
		// Decodes the captured file at the size of the sample card picture, which keeps memory low
		// for display. It shows the image on the tapped view and records it in photos. If the file
		// does not exist, nothing is recorded, so validateInput still reports that photo as
		// missing.
		if (images != null && images.size() > 0) {

			String picName = paths.get(index);
			File tempFile = new File(StoragePaths
					.getPicDir() + File.separator + picName);
			if (tempFile.exists()) {
				View view = this.findViewById(index);
				Bitmap defaultBitmap = BitmapFactory.decodeResource(
						getResources(), R.drawable.ic_card_example);
				int w = defaultBitmap.getWidth();
				int h = defaultBitmap.getHeight();
				Bitmap photo = BitmapUtils.decodeSampledFile(
						StoragePaths.getPicDir()
								+ File.separator + picName, w, h); // 根据默认图片尺寸生成缩放图
				defaultBitmap.recycle();
				Drawable drawable = new BitmapDrawable(photo);
				if (view != null && view instanceof ImageView) {
					((ImageView) view).setImageDrawable(drawable);
					// The ImageView case sets the image content, while any other view gets the
					// picture as its background; both record the bitmap.
					photos.put(index, photo);
				} else if (view != null) {
					view.setBackgroundDrawable(drawable);
					photos.put(index, photo);
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// 隐藏对应的拍照标记
	private void hideMark(int markId) {
		// Takes 1 or 2, not a view id; any other value changes nothing.
		switch (markId) {
		case 1:
			mark1View.setVisibility(View.GONE);
			break;
		case 2:
			mark2View.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mposDevice != null) {
			mposDevice.connect();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Shared between the decoding worker threads and the UI-thread upload methods. Each worker
	 * writes them before posting its message, so the upload reads the photo just decoded.
	 */
	private Bitmap photoBitmap = null;
	/**
	 * Scale factor that BitmapUtils.calculateScale derives from the file length, passed to
	 * compressToStream for the upload.
	 */
	private float photoSize = 0;

	Handler uploadHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case UPLOAD_ONE:
					uploadFrontImage();
					break;
				case UPLOAD_TWO:
					uploadBackImage();
					break;
				default:
					break;
				}
			}
		}

	};

	/**
	 * Sends the first photo as a multipart upload: a time-based file name, the packet body marked
	 * SuperName1, and the compressed image. Success decodes the second photo on a worker thread
	 * and posts UPLOAD_TWO. A rejected result, a network failure or a missing bitmap re-enables
	 * the submit button.
	 */
	private void uploadFrontImage() {
		if (photoBitmap != null) {
			showProgress(getString(R.string.module_store_realnamme_update_img1));
			HttpClient httpClient = new HttpClient();
			RequestParams params = new RequestParams();
			params.put("fileName", "android" + new Date().getTime());
			params.put("fileType", "png");
			final OutPacketuploadImageEntity outEntity = new OutPacketuploadImageEntity();
			outEntity.setLoginID(ServiceLocator.getConfig().getDataProvider()
					.getLoginID());
			outEntity.setImageType(UploadSceneEbmenu.SuperName1.getCode());
			Requestsecurity requestsecurity = new Requestsecurity();
			params.put(
					"body",
					PostRequest.getPostString(outEntity.getFunctionName(),
							requestsecurity, outEntity));

			// If compression throws, the error is only printed and the request still goes out
			// without the file part.
			try {
				params.put("file",
						BitmapUtils.compressToStream(photoBitmap, photoSize));
			} catch (Exception e) {
				e.printStackTrace();
			}

			httpClient.post(Contant.UPLOAD_FILE, params,
					new UploadCallback<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							dismissDialog();

							String response = (String) t;
							InPacketuploadImageEntity response2 = (InPacketuploadImageEntity) getInPacketEntity(
									outEntity.getFunctionName(),
									response.toString());
							if (praseResult(response2)) {
								showProgress(null);
								// The first bitmap is recycled inside this worker before the
								// second is decoded into the same fields.
								new Thread(new Runnable() {
									@Override
									public void run() {
										String photoName = paths
												.get(mark2View.getId());
										File photoFile = new File(StoragePaths
												.getPicDir(), photoName);

										if (photoBitmap != null) {
											photoBitmap.recycle(); // 释放内存
										}

										photoBitmap = null;
										photoSize = 0;

										if (photoFile.exists()) {
											photoBitmap = decodeBitmapFile(photoFile
													.getAbsolutePath());
											photoSize = BitmapUtils
													.calculateScale(photoFile
															.length());
										}

										uploadHandler.sendMessage(uploadHandler
												.obtainMessage(UPLOAD_TWO, null));
									}
								}).start();
							} else {
								submitButton.setClickable(true);
								submitButton.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.btn_blue_gallatix));
							}
						}

						@Override
						public void onFailure(Throwable e, int errorNo,
								String strMsg) {
							super.onFailure(e, errorNo, strMsg);
							dismissDialog();
							showToast(ValueUtil
									.getString(R.string.string_store_RN_super_att_tip09));
							submitButton.setClickable(true);
							submitButton.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.btn_blue_gallatix));
						}
					});
		} else {
			dismissDialog();
			showDialogTip(ValueUtil
					.getString(R.string.string_store_RN_super_att_tip10));
			submitButton.setClickable(true);
			submitButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_blue_gallatix));
		}
	}

	/**
	 * Same as uploadFrontImage but marked SuperName2. On success it releases the bitmap and, if
	 * the server accepts, sends the verification request. This order guarantees both images are
	 * stored before the request refers to them.
	 */
	private void uploadBackImage() {
		if (photoBitmap != null) {
			showProgress(getString(R.string.module_store_realnamme_update_img2));

			HttpClient httpClient = new HttpClient();
			RequestParams params = new RequestParams();
			params.put("fileName", "android" + new Date().getTime());
			params.put("fileType", "png");

			final OutPacketuploadImageEntity outEntity = new OutPacketuploadImageEntity();
			outEntity.setLoginID(ServiceLocator.getConfig().getDataProvider()
					.getLoginID());
			outEntity.setImageType(UploadSceneEbmenu.SuperName2.getCode());
			Requestsecurity requestsecurity = new Requestsecurity();
			params.put(
					"body",
					PostRequest.getPostString(outEntity.getFunctionName(),
							requestsecurity, outEntity));
			try {
				params.put("file",
						BitmapUtils.compressToStream(photoBitmap, photoSize));
			} catch (Exception e) {
				e.printStackTrace();
			}

			httpClient.post(Contant.UPLOAD_FILE, params,
					new UploadCallback<Object>() {
						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							dismissDialog();
							if (photoBitmap != null) {
								photoBitmap.recycle(); // 释放内存
								photoBitmap = null;
							}
							String response = (String) t;
							InPacketuploadImageEntity response2 = (InPacketuploadImageEntity) getInPacketEntity(
									outEntity.getFunctionName(),
									response.toString());
							if (praseResult(response2)) {
								submitSuperAuth();
							} else {
								submitButton.setClickable(true);
								submitButton.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.btn_blue_gallatix));
							}
						}

						@Override
						public void onFailure(Throwable e, int errorNo,
								String strMsg) {
							super.onFailure(e, errorNo, strMsg);
							dismissDialog();
							showToast(ValueUtil
									.getString(R.string.string_store_RN_super_att_tip09));
							submitButton.setClickable(true);
							submitButton.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.btn_blue_gallatix));
						}
					});
		} else {
			dismissDialog();
			showDialogTip(ValueUtil
					.getString(R.string.string_store_RN_super_att_tip10));
			submitButton.setClickable(true);
			submitButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_blue_gallatix));
		}
	}

	private void submitSuperAuth() {
		final OutPacketsuperAuthEntity entity = new OutPacketsuperAuthEntity();
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		// Spaces are removed so a card number typed or shown in groups goes out as one digit
		// string.
		entity.setCreditCard(bankNumberEdit.getText().toString().trim()
				.replaceAll(" ", ""));
		// Reader details are attached only when the card came from MposPayActivity with all three
		// values set; otherwise the request carries no device.
		if (StringUtil.isNotEmpty(deviceModel) && StringUtil.isNotEmpty(deviceType) && StringUtil.isNotEmpty(devicePsam)) {
			entity.setPsamCode(devicePsam);
			entity.setDeviceModel(deviceModel);
			entity.setDeviceType(deviceType);
		}

		if (BankApp.getInstance().getAddressDetail() != null) {
			// Coordinates are joined as longitude:latitude, for example 121.47 and 31.23 give
			// "121.47:31.23". With no address detail, all location fields are left unset.
			entity.setCoord(BankApp.getInstance().getAddressDetail()
					.getLongitude()
					+ ":"
					+ BankApp.getInstance().getAddressDetail().getLatitude());
			entity.setCity(BankApp.getInstance().getAddressDetail().getCity());
			entity.setZone(BankApp.getInstance().getAddressDetail()
					.getDistrict());
			entity.setProvince(BankApp.getInstance().getAddressDetail()
					.getProvince());
			entity.setLocateSource(BankApp.getInstance().getAddressDetail()
					.getSDKName());
			entity.setAddress(BankApp.getInstance().getAddressDetail()
					.getAddress());
		}

		Requestsecurity security = new Requestsecurity();

		String body = PostRequest.getPostString(entity.getFunctionName(),
				security, entity);
		startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener<String>() {
			@Override
			public void onResponse(String object) {
				dismissDialog();
				InPacketsuperAuthEntity response = (InPacketsuperAuthEntity) getInPacketEntity(
						entity.getFunctionName(), object.toString());
				if (praseResult(response)) {
					// Acceptance shows a result dialog whose button opens the gesture-lock setup
					// and closes this screen.
					showPayResultDialog(
							getString(R.string.module_store_realnamme_attestation_result_msg_audit_info),
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									startActivity(new Intent(
											UserRegisterNewActivity3.this,
											UserSetLock.class).putExtra(
											"state",
											UserSetLock.GestureState.NOT_HAVE_PASS_FIRST)
											.putExtra("zhuce", true));
									UserRegisterNewActivity3.this.finish();
								}
							});
				}
				// Runs whether or not the result was accepted, so the user can submit again.
				submitButton.setClickable(true);
				submitButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.btn_blue_gallatix));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * 1.对大图进行解码
	 * 
	 * @param path
	 *            大图文件路径
	 * @return 解码后的图片，失败时返回null
	 */
	private Bitmap decodeBitmapFile(String path) {
		// Returns null when the file cannot be opened or decoding fails. The stream is always
		// closed in the finally block once it is open.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither = false; // Disable Dithering mode
		opts.inPurgeable = true; // Allow the system to purge the pixels when memory is low
		opts.inInputShareable = true; // Keep a shared reference to the input data
		// A 300 KB (307200 byte) scratch buffer supplied for decoding.
		opts.inTempStorage = new byte[300 * 1024]; // Temp buffer for decoding
		FileInputStream fs = null;
		File file = new File(path);
		try {
			fs = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return null;
		}
		Bitmap bmp = null;
		if (fs != null)
			try {
				bmp = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opts);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fs != null) {
					try {
						fs.close();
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

	/**
	 * Posts a transaction-status query through the context cast to TitleBarActivity. When the
	 * reply passes praseResult but its response code is not "200", the server's message is shown
	 * as a toast.
	 */
	public void queryTransStatus(String transCode){
		((TitleBarActivity) mContext).showProgress(null);
		final OutPacketgetTransStatusEntity transStatusEntity = new OutPacketgetTransStatusEntity();
		transStatusEntity.setTransCode(transCode);
		Requestsecurity security = new Requestsecurity();

		String bodyS = PostRequest.getPostString(transStatusEntity.getFunctionName(),
				security, transStatusEntity);
		LogFactory.d("test", "body:" + Contant.MODULE_USER);
		((TitleBarActivity) mContext).startDoHttp(1, Contant.MODULE_USER, bodyS, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				((TitleBarActivity) mContext).dismissDialog();
				LogFactory.d("test", "response" + response);
				InPacketgetTransStatusEntity inPacketEntity = (InPacketgetTransStatusEntity) ((TitleBarActivity) mContext).getInPacketEntity(
						transStatusEntity.getFunctionName(), response.toString());
				if (((TitleBarActivity) mContext).praseResult(inPacketEntity)) {
					String respCode= inPacketEntity.getResponsehead().getRespCode();
					if(!"200".equals(respCode)){
						String respMsg= inPacketEntity.getResponsehead().getRespMsg();
						CommonUtils.showToast(respMsg);
					}
				}
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// 首次获得焦点时显示提示弹窗
		super.onWindowFocusChanged(hasFocus);
		// popupShown starts true, so the tip popup appears on the first focus change only, whether
		// focus is gained or lost. By then mark1View is attached to a window, which showAtLocation
		// needs.
		if (popupShown) {
			showPopupWindow();
			popupShown = false;
		}
	}

	private boolean popupShown = true;

	private void showPopupWindow() {

		popupWindow = new PopupWindow();
		popupView = LayoutInflater.from(this).inflate(
				R.layout.register_popupwindow_item, null);
		// App module 4 uses its own background picture; every other module uses the common one.
		if (Contant.getAppModule() == 4) {
			popupView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.center_super_icon_four));
		} else {
			popupView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.center_super_icon));
		}
		popupView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		popupWindow.setContentView(popupView);
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow
				.showAtLocation(mark1View, Gravity.CENTER, 0, 0);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setOutsideTouchable(true);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the whole activity window to 0.2 opacity while the popup is up; the dismiss
		// listener restores it to 1.
		lp.alpha = 0.2f;
		getWindow().setAttributes(lp);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		popupWindow.setTouchable(true);
		// Any touch on the popup dismisses it. Returning false lets the touch continue to normal
		// handling.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
	}
}
