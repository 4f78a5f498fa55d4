/*
 * Runs the car-authentication medal application: the user enters a plate number and an engine
 * number and takes two photos, then a chain of steps uploads each photo and submits the
 * application. The submit click decodes the first photo on a worker thread into the shared bitmap
 * and sizeF fields and posts message 1 to loadImgHandler. That uploads it; on success the second
 * photo is decoded and message 2 uploads it; that upload's success calls requestSubmit. A
 * card-reader path also runs through mHandler: a reader is chosen in setDeviceDate, its serial is
 * read in getPsam, and the reader is registered with the server if needed before a card is swiped.
 * onResume always refreshes the tips text and the beans list from the server.
 */
package com.gallatix.bank.module.medalapply;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Request;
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
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 汽车认证勋章申请
 *
 */
public class AutoCarAuthenticationActivity extends TitleBarActivity implements View.OnClickListener {

	private Button submit;
	private TextView bankNumber;
	private ViewFlipper flipper;
	private ImageView mark1, mark2;
	private ViewGroup showImage1, showImage2;

	/**
	 * Request code matched in onActivityResult for a device chosen on another page; that device's
	 * list entry goes to setDeviceDate, and then startMpos runs.
	 */
	private final int REQUEST_DEVICE_TYPE = 1298;
	/**
	 * These three are set only from a REQUEST_FOR_CARDNO result, and requestSendAddCertification
	 * sends them only when all three are non-empty.
	 */
	String deviceModel = "";
	String deviceType = "";
	String devicePasam = "";

	PopupWindow mBottomPop;
	SwiperImageHelper mMposView;
	/**
	 * Serial number read by getPsam on a worker thread; the same value is also sent as the obj of
	 * message 6.
	 */
	String psam;
	/**
	 * Holds the last index passed to switchTopbtn, including values that switch no page.
	 */
	int mLastClickedIndex = 0;
	private TextView tips;
	private EditText et002;
	private EditText et003;
	ListView bankList;

	private static final int code = 2000;
	/**
	 * Stays null until requestDeviceList succeeds or requestAddDevice adds to it; beforeSplashCard
	 * and refreshDevice both treat null like an empty list.
	 */
	List<DeviceListEntity> deviceList;
	/**
	 * Rebuilt from the server's education list on each requestInit and cleared first, so repeated
	 * resumes do not pile up duplicate entries.
	 */
	List<GoodsList> beans = new ArrayList<GoodsList>();

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					dismissDialog();
					showDialogTip((String) msg.obj);
					mMposView.loadNotPluginImage();
					break;
				case 4:
					dismissDialog();
					// Same ending as a REQUEST_FOR_CARDNO result: the card number is stored and
					// then shown on page 0.
					cardNo = (String) msg.obj;
					getCardNoAndFlipperToPage();
					break;
				case 6://msg.obj 为 psam
					// An empty serial stops here with a tip; otherwise beforeSplashCard decides
					// whether the reader must be registered before the swipe.
					if (StringUtil.isEmpty((String) msg.obj)) {
						showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip01));
					} else {
						beforeSplashCard();
					}
					break;
				case 7:
					dismissDialog();
					showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip02));
					break;
				case 8:
					dismissDialog();
					showProgress((String) msg.obj);
					break;
				default:
					break;
			}
		}

	};

	PosDevice mposDevice;
	View bottomPopRelativeView;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// The right button stays hidden until switchTopbtn shows it.
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText("汽车认证勋章");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled here, but super is called for every result, including
		// request codes this switch does not match.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_DEVICE_TYPE:
					if (data != null && data.getExtras() != null) {
						// The key must match the one the selecting page writes; a value that is
						// not a MyDeviceEntity is ignored and no reader is started.
						Object obj = data.getExtras().getSerializable("other page what select device action");
						if (obj instanceof MyDeviceEntity) {
							MyDeviceEntity entity = (MyDeviceEntity) obj;
							setDeviceDate(entity.getmDeviceList());
							startMpos();
						}
					}
					break;
				case REQUEST_FOR_CARDNO:
					if (data != null) {
						// The card number comes back under MposPayActivity's simple class name,
						// and the device fields under their own keys.
						cardNo = data.getStringExtra(MposPayActivity.class
								.getSimpleName());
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

	String cardNo;

	/**
	 * Searches deviceList for an entry whose psam code equals the reader's firmware version. For
	 * example, with entries "A" and "B" and firmware "B", the card is swiped at once. With a null
	 * or empty list, or no match, the reader is registered first.
	 */
	private void beforeSplashCard() {
		boolean isExist = false;
		if (deviceList != null && deviceList.size() > 0) {
			for (DeviceListEntity entity : deviceList) {
				if (entity.getPsamCode().equals(mposDevice.getFirmwareVersion())) {
					isExist = true;
					break;
				}
			}
		}
		if (isExist) {
			splashCard();
		} else {
			requestAddDevice();
		}
	}

	/**
	 * Registers the connected reader with the server. On success it appends a local entry that
	 * mirrors the values sent, so a later beforeSplashCard finds the reader without fetching the
	 * list again. If praseResult fails, no swipe starts.
	 */
	private void requestAddDevice() {
		final OutPacketaddDevicetEntity opde = new OutPacketaddDevicetEntity();
		opde.setDeviceModel(mposDevice.getDeviceModel().getModel());
		opde.setDeviceType(mposDevice.getDeviceModel().getConnectionType());
		opde.setPsamCode(mposDevice.getFirmwareVersion());
		opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();
		String params = PostRequest.getPostString(
				opde.getFunctionName(), requestsecurity, opde);
		showProgress(null);

		startDoHttp(Request.Method.POST, Contant.MODULE_USER, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				LogFactory.d("test", "response" + response);
				InPacketaddDeviceEntity inPacketEntity = (InPacketaddDeviceEntity) getInPacketEntity(
						opde.getFunctionName(), response.toString());
				Gson gson = new Gson();
				if (praseResult(inPacketEntity)) {

					DeviceListEntity entity = new DeviceListEntity();
					entity.setPsamCode(mposDevice.getFirmwareVersion());
					entity.setDeviceModel(mposDevice.getDeviceModel().getModel());
					entity.setDeviceType(mposDevice.getDeviceModel().getConnectionType());
					entity.setDeviceName(mposDevice.getDeviceModel().getDescription());
					if (deviceList == null)
						deviceList = new ArrayList<DeviceListEntity>();
					deviceList.add(entity);
					splashCard();
				}
			}
		});
	}


	/**
	 * Shows the card number on page 0 of the flipper; switchTopbtn(0) also brings back all three
	 * title buttons.
	 */
	private void getCardNoAndFlipperToPage() {
		dismissDialog();
		CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip03));
		switchTopbtn(0);
		bankNumber.setText(cardNo);
	}

	/**
	 * Index 0 shows page 0 with all three title buttons. Index 1 shows page 1, hides the left
	 * button, picks a reader from deviceList and starts it. Any other value changes no view, but
	 * it is still recorded.
	 */
	private void switchTopbtn(int index) {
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


	/**
	 * The payload is sent on a worker thread. The messages this activity handles for a swipe (1,
	 * 4, 7, 8) arrive through mHandler, which was given to the device in setDeviceDate.
	 */
	private void splashCard() {
		mMposView.loadWaitingImage();
		dismissDialog();
		showProgress(getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));
		new Thread(new Runnable() {

			@Override
			public void run() {
				mposDevice.sendPayload("00", "00000000", "10000");
			}
		}).start();
	}

	/**
	 * Request code for a page that returns a card number and device details.
	 */
	private final int REQUEST_FOR_CARDNO = 1909;

	/**
	 * Always resets the image to "not plugged in" first; the serial is read only when a device
	 * exists and reports ready.
	 */
	private void startMpos() {
		mMposView.loadNotPluginImage();
		if (mposDevice != null && mposDevice.isDeviceReady()) {
			getPsam();
		}
	}

	/**
	 * Reads the serial off the main thread and posts it as message 6, so the decision that follows
	 * runs in mHandler.
	 */
	private void getPsam() {
		showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip05));
		new Thread(new Runnable() {

			@Override
			public void run() {
				psam = mposDevice.getSerialNumber();
				mHandler.sendMessage(mHandler.obtainMessage(6, psam));
			}
		}).start();
	}

	/**
	 * Replaces deviceList only on success; a failed response leaves the previous list, or null, in
	 * place.
	 */
	private void requestDeviceList() {
		final OutPacketgetDeviceListEntity opde = new OutPacketgetDeviceListEntity();
		opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();
		String params = PostRequest.getPostString(
				opde.getFunctionName(), requestsecurity, opde);
		showProgress(null);

		startDoHttp(Request.Method.POST, Contant.MODULE_USER, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				LogFactory.d("test", "response" + response);
				InPacketgetDeviceListEntity inPacketEntity = (InPacketgetDeviceListEntity) getInPacketEntity(
						opde.getFunctionName(), response.toString());
				Gson gson = new Gson();
				if (praseResult(inPacketEntity)) {
					deviceList = inPacketEntity.getResponsebody().getDeviceList();
				}
			}
		});
	}

	/**
	 * 优先选择默认设备，没有则取第一个
	 */
	private void refreshDevice(List<DeviceListEntity> list) {
		// For example, entries with flags "0" and "1" pick the second entry. A null or empty list
		// passes null, which makes setDeviceDate fall back to the first registered model.
		if (list != null && list.size() > 0) {
			for (DeviceListEntity entity : list) {
				if ("1".equals(entity.getDefaultFlag())) {
					setDeviceDate(entity);
					return;
				}
			}
			setDeviceDate(list.get(0));
		} else {
			setDeviceDate(null);
		}
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_autocar_authentication_view);
		// medalNO comes from the "SceneCode" extra and is sent by both requestInit and
		// requestSubmit.
		medalNO = (String) getIntent().getExtras().get("SceneCode");

		submit = (Button) findViewById(R.id.bt_module_store_realnamme_attestation_save_upload);

		mark1 = (ImageView) findViewById(R.id.mark1);
		mark2 = (ImageView) findViewById(R.id.mark2);
		bankNumber = (TextView) findViewById(R.id.bank_number);
		flipper = (ViewFlipper) findViewById(R.id.super_viewflipper);
		mMposView = new SwiperImageHelper(mContext);
	}

	@Override
	protected void registerEvents() {
		// These views are looked up here and not in installViews; check() and requestSubmit read
		// them, so they must be set before the submit button can be clicked.
		tips = (TextView) findViewById(R.id.tips);
		et002 = (EditText) findViewById(R.id.et002);
		et003 = (EditText) findViewById(R.id.et003);

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is uploaded unless both text fields and both photos are present.
				if (check()) {
					showProgress(null);
					new Thread(new Runnable() {
						@Override
						public void run() {
							// paths is keyed by view id, because ShowPickDialog stored the file
							// name under index, and setPicToView treats index as a view id.
							String path = paths.get(mark1.getId()); //拿到这个图片地址
							File file = new File(StoragePaths.getPicDir(), path);
							// bitmap is shared by both uploads, so the previous decode is recycled
							// before it is replaced; sizeF is reset to 0 when the file is missing.
							if (bitmap != null)
								bitmap.recycle();
							bitmap = null;
							sizeF = 0;
							if (file.exists()) {
								bitmap = getBitmapFromPath(file.getAbsolutePath());
								sizeF = BitmapUtils.calculateScale(file.length());
							}
							// Decoding happens on this worker thread, and the upload starts back
							// on loadImgHandler's thread through message 1.
							loadImgHandler.sendMessage(loadImgHandler.obtainMessage(1, null));
						}
					}).start();
				}
			}
		});
		List<View> views = new ArrayList<View>();
		views.add(mark1);
		views.add(mark2);

		setImagesShow(views);
	}

	/**
	 * Checks run in a fixed order: plate, engine, mark1 photo, mark2 photo, and the first failure
	 * shows a toast and returns false. For example, with both texts filled and no mark1 photo, the
	 * invoice prompt appears.
	 */
	private boolean check() {
		String carNum = et002.getText().toString().trim();
		String engineNum = et003.getText().toString().trim();
		if (!ValueUtil.isStrEmpty(carNum)) {
			if (!ValueUtil.isStrEmpty(engineNum)) {
				if (photos.get(mark1.getId()) != null) {
					if (photos.get(mark2.getId()) != null) {
						return true;
					} else {
						showToast("请添加机动车行驶证");
						return false;
					}
				} else {
					showToast("请添加购车发票");
					return false;
				}
			} else {
				CommonUtils.showToast("请输入您的发动机号");
				return false;
			}
		} else {
			CommonUtils.showToast("请输入您车牌号");
			return false;
		}
	}

	@Override
	public void ShowPickDialog() {
		isNeedLock = false;
		String f = new Date().getTime() + ".jpg";
		paths.put(index, f);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePaths.getPicDir(), f)));
		startActivityForResult(intent, 4);
	}

	@Override
	protected void setPicToView(Intent picdata) {
		if (images != null && images.size() > 0) {
			String fileName = paths.get(index);
			File file = new File(StoragePaths.getPicDir() + File.separator
					+ fileName);
			if (file.exists()) {
				View mark;
				mark = findViewById(index);
				Bitmap bitcourse = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_card_example);
				int width = bitcourse.getWidth();
				int height = bitcourse.getHeight();
				Bitmap bitmap = BitmapUtils.decodeSampledFile(StoragePaths.getPicDir()
						+ File.separator + fileName, width, height);
				bitcourse.recycle();
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				if (mark != null && mark instanceof ImageView) {
					((ImageView) mark).setImageDrawable(drawable);
					photos.put(index, bitmap);
				} else if (mark != null) {
					mark.setBackgroundDrawable(drawable);
					photos.put(index, bitmap);
				}

			}

		}
	}

	/**
	 * Hides mark1 for 1 and mark2 for 2; any other value does nothing.
	 */
	private void deletePhone(int i) {
		switch (i) {
			case 1:
				mark1.setVisibility(View.GONE);
				break;
			case 2:
				mark2.setVisibility(View.GONE);
				break;

		}
	}

	//上传图片
	Bitmap bitmap = null;
	/**
	 * Shared between the decode threads and the two upload methods; sizeF is computed from the
	 * file's length by BitmapUtils.calculateScale and passed to compressToStream.
	 */
	float sizeF = 0;

	/**
	 * Message 1 starts the first photo's upload and message 2 the second's; the chain advances
	 * only through these messages.
	 */
	Handler loadImgHandler = new Handler() {
		@Override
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
	 * IDCard1
	 */
	private void toUploadIDCard1() {
		// Posts a multipart request with a time-based file name, a signed body tagged AUTOCAR_01
		// and the compressed bitmap. If bitmap is null because the file was missing or failed to
		// decode, a tip is shown instead.
		if (bitmap != null) {
			showProgress(getString(R.string.module_store_realnamme_update_img1));
			HttpClient mHttpUtils = new HttpClient();
			final RequestParams params = new RequestParams();
			params.put("fileName", "android" + new Date().getTime());
			params.put("fileType", "png");
			final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
			outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			outPacket.setImageType(UploadSceneEbmenu.AUTOCAR_01.getCode());
			Requestsecurity requestsecurity = new Requestsecurity();
			String body = PostRequest.getPostString(outPacket.getFunctionName(),
					requestsecurity, outPacket);
			params.put("body", body);
			try {
				// If compression throws, the stack trace is printed and the request is still
				// posted, without a file part.
				params.put("file", BitmapUtils.compressToStream(bitmap, sizeF));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHttpUtils.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {
				@Override
				public void onSuccess(Object s) {
					super.onSuccess(s);
					dismissDialog();
					String response = (String) s;
					InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(
							outPacket.getFunctionName(), response.toString());
					// The second photo is decoded only after the server accepts the first, so the
					// two uploads never overlap.
					if (praseResult(inPacketEntity)) {
						showProgress(null);
						new Thread(new Runnable() {
							@Override
							public void run() {
								String path = paths.get(mark2.getId()); //拿到这个图片地址
								File file = new File(StoragePaths.getPicDir(), path);
								if (bitmap != null)
									bitmap.recycle();
								bitmap = null;
								sizeF = 0;
								if (file.exists()) {
									bitmap = getBitmapFromPath(file.getAbsolutePath());
									sizeF = BitmapUtils.calculateScale(file.length());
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
			// A failed upload shows a toast and ends the chain; the user must press submit again,
			// and that restarts from the first photo.
			showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip10));
		}
	}

	/**
	 * IDCard2
	 */
	private void toUploadIDCard2() {
		// Same request as toUploadIDCard1, but with image type AUTOCAR_02; its success is the only
		// path into requestSubmit.
		if (bitmap != null) {
			showProgress(getString(R.string.module_store_realnamme_update_img2));
			HttpClient mHttpUtils = new HttpClient();
			final RequestParams params = new RequestParams();
			params.put("fileName", "android" + new Date().getTime());
			params.put("fileType", "png");
			final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
			outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			outPacket.setImageType(UploadSceneEbmenu.AUTOCAR_02.getCode());
			Requestsecurity requestsecurity = new Requestsecurity();
			String body = PostRequest.getPostString(outPacket.getFunctionName(),
					requestsecurity, outPacket);
			params.put("body", body);
			try {
				params.put("file", BitmapUtils.compressToStream(bitmap, sizeF));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHttpUtils.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {
				@Override
				public void onSuccess(Object s) {
					super.onSuccess(s);
					dismissDialog();
					// The shared bitmap is released before the response is parsed, so its memory
					// is freed whether or not the server accepted the upload.
					if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
					String response = (String) s;
					InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(
							outPacket.getFunctionName(), response.toString());
					if (praseResult(inPacketEntity)) {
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
	 * Sends the text of bankNumber and, when all three are set, the device details from the
	 * card-number page. Location is added when the app has an address; the coordinate is
	 * "longitude:latitude", for example 116.4 and 39.9 give "116.4:39.9". On success, closing the
	 * dialog finishes the activity.
	 */
	private void requestSendAddCertification() {
		final OutPacketsuperAuthEntity outPacket = new OutPacketsuperAuthEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacket.setCreditCard(bankNumber.getText().toString());
		if (StringUtil.isNotEmpty(deviceModel) && StringUtil.isNotEmpty(deviceType)
				&& StringUtil.isNotEmpty(devicePasam)) {
			outPacket.setPsamCode(devicePasam);
			outPacket.setDeviceModel(deviceModel);
			outPacket.setDeviceType(deviceType);
		}
		if (BankApp.getInstance().getAddressDetail() != null) {
			outPacket.setCoord(BankApp.getInstance().getAddressDetail().getLongitude() + ":" + BankApp.getInstance().getAddressDetail().getLatitude());
			outPacket.setCity(BankApp.getInstance().getAddressDetail().getCity());
			outPacket.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
			outPacket.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
			outPacket.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
			outPacket.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
		}
		Requestsecurity requestsecurity = new Requestsecurity();
		String params = PostRequest.getPostString(
				outPacket.getFunctionName(), requestsecurity, outPacket);
		startDoHttp(Request.Method.POST, Contant.MODULE_USER, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				InPacketsuperAuthEntity inPacketEntity = (InPacketsuperAuthEntity) getInPacketEntity(
						outPacket.getFunctionName(), response.toString());
				if (praseResult(inPacketEntity)) {
					showPayResultDialog(getString(R.string.module_store_realnamme_attestation_result_msg_audit_info), new View.OnClickListener() {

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
		if (mposDevice != null)
			mposDevice.connect();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the return from the camera, so tips and beans are
		// fetched again each time.
		super.onResume();
		requestInit();
	}

	public void requestInit() {
		final OutPacketapplyMedalInitEntity outPacket = new OutPacketapplyMedalInitEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacket.setMedalNo(medalNO);
		final Requestsecurity requestsecurity = new Requestsecurity();
		final String params = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
		LogFactory.d("test1", "map:" + params);
		startDoHttp(Request.Method.POST, Contant.MODULE_USER, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				LogFactory.d("test1", "response:" + response);
				InPacketapplyMedalInitEntity inPacketEntity = (InPacketapplyMedalInitEntity) getInPacketEntity(
						outPacket.getFunctionName(), response.toString());
				if (praseResult(inPacketEntity)) {
					InPacketapplyMedalInitBody body = inPacketEntity.getResponsebody();
					// The tips view keeps its layout text unless the server sends non-empty tips.
					if (body != null && body.getTips() != null && !ValueUtil.isStrEmpty(body.getTips()))
						tips.setText((body.getTips()));
					// Each education entry becomes a GoodsList with its name, its id and an empty
					// price.
					List<EducationListBean> list = body != null ? body.getEducationList() : null;
					if (beans != null && beans.size() > 0)
						beans.removeAll(beans);
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							GoodsList temp = new GoodsList();
							temp.setGoodsName(list.get(i).getName());
							temp.setPrice("");
							temp.setGoodsId(list.get(i).getId());
							beans.add(temp);
						}
					}
				}
			}

		});
	}

	private void requestInitLocal() {
		// Replaces beans with four fixed names, each with an empty price and no id.
		if (beans != null && beans.size() > 0) {
			beans.removeAll(beans);
		}
		GoodsList bean1 = new GoodsList();
		bean1.setGoodsName("硕士");
		bean1.setPrice("");
		beans.add(bean1);
		GoodsList bean2 = new GoodsList();
		bean2.setGoodsName("博士研究生");
		bean2.setPrice("");
		beans.add(bean2);
		GoodsList bean3 = new GoodsList();
		bean3.setGoodsName("普通高校本专科生");
		bean3.setPrice("");
		beans.add(bean3);
		GoodsList bean4 = new GoodsList();
		bean4.setGoodsName("成人高校本专科生");
		bean4.setPrice("");
		beans.add(bean4);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	public void setDeviceDate(DeviceListEntity entity) {
		// Only the Aishua_5 model creates a reader. Any other model shows a toast and leaves
		// mposDevice as it was. A null entry uses the first entry of PosModelRegistry.allModels.
		// Both branches power the new reader on.
		if (entity != null) {
			if (entity.getDeviceModel().equals(MposType.Aishua_5.getModel())) {
				this.mposDevice = (AishuaPosDevice) MposFactory.create(MposType.Aishua_5, mContext, mHandler);
				this.mposDevice.powerOn();
			} else {
				CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip04));
			}

		} else {
			mMposView.loadNotPluginImage();
			this.mposDevice = (AishuaPosDevice) MposFactory.create(PosModelRegistry.allModels.get(0), mContext, mHandler);
			this.mposDevice.powerOn();

		}
	}

	private Bitmap getBitmapFromPath(String path) {
		// Decodes through the file's descriptor with a 300 KB temporary buffer. It returns null if
		// the file cannot be opened, and the stream is closed in the finally block whether
		// decoding succeeds or not.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inDither = false; // Disable Dithering mode
		opts.inPurgeable = true; // Tell to gc that whether it needs free memory,
		// the Bitmap can be cleared
		opts.inInputShareable = true; // Which kind of reference will be used to
		// recover the Bitmap data after being
		// clear, when it will be used in the future
		opts.inTempStorage = new byte[1024 * 300]; // Allocate some temporal
		// memory for decoding
		File f = new File(path);
		FileInputStream stream1 = null;
		try {
			stream1 = new FileInputStream(f);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return null;
		}
		Bitmap bmp = null;
		try {
			if (stream1 != null) {
				FileDescriptor fd = stream1.getFD();
				bmp = BitmapFactory.decodeFileDescriptor(fd, null, opts);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (stream1 != null) {
				try {
					stream1.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

	private void hideBottomPop() {
		// Dismisses the bottom popup only when it exists and is showing.
		if (mBottomPop != null && mBottomPop.isShowing()) {
			mBottomPop.dismiss();
		}
	}

	/**
	 * Empty until installViews reads the "SceneCode" extra.
	 */
	private String medalNO = "";

	/**
	 * Sends the medal number with the trimmed plate and engine numbers under params. On success it
	 * shows the server's message and finishes, but only when that message is non-empty; with an
	 * empty message the activity stays open.
	 */
	public void requestSubmit() {
		final OutPacketmedalApplyEntity outPacket = new OutPacketmedalApplyEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacket.setMedalNo(medalNO);
		ParamsBean extra = new ParamsBean();
		extra.setCarNum(et002.getText().toString().trim());
		extra.setEngineNum(et003.getText().toString().trim());
		outPacket.setParams(extra);
		final Requestsecurity requestsecurity = new Requestsecurity();
		final String params = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
		LogFactory.d("test1", "map:" + params);
		startDoHttp(Request.Method.POST, Contant.MODULE_USER, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				LogFactory.d("test1", "response:" + response);
				InPacketmedalApplyEntity inPacketEntity = (InPacketmedalApplyEntity) getInPacketEntity(
						outPacket.getFunctionName(), response.toString());
				if (praseResult(inPacketEntity)) {
					String msg = inPacketEntity.getResponsehead().getRespMsg();
					if (ValueUtil.isStrNotEmpty(msg)) {
						CommonUtils.showToast(msg);
						finish();
					}
				}
			}

		});
	}


}
