/*
 * Runs a screen where the user photographs an income certificate and a salary statement, then
 * applies for the medal named by the "SceneCode" extra. On each resume, requestInit fetches the
 * medal's tips and an education list from the server. Submitting first checks that both photos
 * exist. It then chains three steps: a worker thread loads the first picture into the shared
 * bitmap field and posts message 1 to loadImgHandler; that upload's success loads the second
 * picture and posts message 2; that upload's success calls requestSubmit. A separate path drives a
 * card reader through mHandler messages to read its PSAM serial, register the reader if it is new,
 * and show the card number it returns.
 */
package com.gallatix.bank.module.medalapply;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 收入证明认证页面
 */
public class IncomeCertifyAuthenticationActivity extends TitleBarActivity implements View.OnClickListener {

	/**
	 * Card reader created by setDeviceDate. beforeSplashCard, requestAddDevice and splashCard use
	 * it directly, while startMpos and onDestroy check it for null first.
	 */
	PosDevice apm;
	private Button submit;

	/**
	 * Devices the server knows for this user. beforeSplashCard matches the reader's firmware
	 * version against their PSAM codes, and requestAddDevice appends the reader once the server
	 * accepts it.
	 */
	List<DeviceListEntity> deviceList = new ArrayList<DeviceListEntity>();
	/**
	 * Request code for the device-picker result handled in onActivityResult. It must differ from
	 * REQUEST_FOR_CARDNO and from the camera's request code 4.
	 */
	private final int REQUEST_DEVICE_TYPE = 0X512;
	
	
	/**
	 * Device details returned together with a card number under REQUEST_FOR_CARDNO.
	 * requestSendAddCertification sends them only when all three are non-empty.
	 */
	String deviceModel = "";
	String deviceType = "";
	String devicePasam = "";
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// Shows the first two title-bar buttons and hides the third until switchTopbtn reveals it.
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText("收入证明认证勋章");
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// Only successful results are handled here. super still receives every result, including
		// cancelled ones and the camera's request code 4.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case REQUEST_DEVICE_TYPE:
				if(data!=null && data.getExtras()!=null){
					// The picker returns its choice under this literal key. Anything other than a
					// MyDeviceEntity is ignored, so no reader is created.
					Serializable seri=data.getExtras().getSerializable("other page what select device action");
					if(seri instanceof MyDeviceEntity){
						setDeviceDate(((MyDeviceEntity)seri).getmDeviceList());
						startMpos();
					}
				}
				break;
			case REQUEST_FOR_CARDNO:
				if(data!=null){
					// The card number is keyed by MposPayActivity's simple class name. The three
					// device strings are kept for requestSendAddCertification.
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
	
	
	/**
	 * Creates a reader from a device record and powers it on. A record whose model matches the
	 * checked MposType gets that reader. Any other model only shows a toast and leaves apm
	 * unchanged. A null record shows the not-plugged-in image and builds the first model in
	 * PosModelRegistry.allModels. Every reader created here is given mHandler for its events.
	 */
	public void setDeviceDate(DeviceListEntity deviceListentiry) {
		if(deviceListentiry!=null){
			if(deviceListentiry.getDeviceModel().equals(MposType.Aishua_5.getModel())){
					apm = (AishuaPosDevice)MposFactory.create(MposType.Aishua_5, mContext, mHandler);
					apm.powerOn();
			}else{
				CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip04));
			}
		}else{
			mMposView.loadNotPluginImage();
			apm = (AishuaPosDevice)MposFactory.create(PosModelRegistry.allModels.get(0), mContext, mHandler);
			apm.powerOn();
		}
	}

	private TextView tips;

	private LinearLayout showSelectDialog;

	private ViewGroup showImage1;

	private ViewGroup showImage2;

	private TextView bankNumber;

	String cardNo;

	String psam;

	/**
	 * Draws the reader status images, such as waiting or not plugged in.
	 */
	SwiperImageHelper mMposView;
	
	@Override
	protected void installViews() {
		setContentView(R.layout.module_income_authentication_view);
		// Medal number from the launching Intent; getExtras() must not be null here. requestInit
		// and requestSubmit both send this value.
		medalNO = (String) getIntent().getExtras().get("SceneCode");
		submit = (Button) findViewById(R.id.bt_module_store_realnamme_attestation_save_upload);
		mark1 = (ImageView) findViewById(R.id.mark1);
		mark2 = (ImageView) findViewById(R.id.mark2);
		bankNumber = (TextView) findViewById(R.id.bank_number);
		flipper = (ViewFlipper) findViewById(R.id.super_viewflipper);
		mMposView = new SwiperImageHelper(mContext);
	}


	/**
	 * Index most recently passed to switchTopbtn.
	 */
	int mLastClickedIndex=0;

	@Override
	protected void registerEvents() {
		tips = (TextView) findViewById(R.id.tips);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// check() stops the upload unless both photos exist. Decoding runs off the main
				// thread, and the result reaches toUploadIDCard1 through message 1 on
				// loadImgHandler, which was created on the main thread.
				if(check()){
					showProgress(null);
					new Thread(new Runnable() {
						@Override
						public void run() {
							String path = paths.get(mark1.getId());
							File file = new File(StoragePaths.getPicDir(), path);
							// The previous bitmap is recycled before reuse so two full images are
							// not held at once. If the file is missing, bitmap stays null and
							// toUploadIDCard1 shows the error tip.
							if(bitmap!=null){
								bitmap.recycle();
							}
							bitmap = null;
							fileSize = 0;
							if(file.exists()){
								bitmap = getBitmapFromPath(file.getAbsolutePath());
								// This scale is later passed to BitmapUtils.compressToStream
								// together with the bitmap.
								fileSize = BitmapUtils.calculateScale(file.length());//压缩前文件大小
							}
							loadImgHandler.sendMessage(loadImgHandler.obtainMessage(1, null));
						}
					}).start();
				}
			}
		});

		// The view ids of mark1 and mark2 are the keys used in paths and photos, both here and in
		// the upload threads.
		List<View> list=new ArrayList<View>();
		list.add(mark1);
		list.add(mark2);
		setImagesShow(list);
	}

	/**
	 * Returns true only when photos holds an image under both mark1's and mark2's view ids. It
	 * checks the income certificate first and toasts whichever photo is missing. setPicToView is
	 * what fills photos.
	 */
	private boolean check(){
		if(photos.get(mark1.getId())==null){
			showToast("请添加收入证明照片");
			return false;
		}
		
		if(photos.get(mark2.getId())==null){
			showToast("请添加工资流水照片");
			return false;
		}
		return true;
	}
	
	/**
	 * Receives reader events chosen by msg.what: 1 carries an error text, 4 a card number, 6 the
	 * PSAM serial from getPsam, and 7 and 8 progress text.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				dismissDialog();
				showDialogTip((String)msg.obj);
				mMposView.loadNotPluginImage();
				break;
			case 4:
				dismissDialog();		
				cardNo=(String)msg.obj;
				getCardNoAndFlipperToPage();
				break;
			case 6:
				// An empty serial means the PSAM could not be read, so no card read is started.
				if(StringUtil.isEmpty((String)msg.obj)){
					showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip01));
				}else{
					beforeSplashCard();
				}
				break;
			case 7:
				dismissDialog();
				showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip02));
				break;
			case 8:
				dismissDialog();
				showProgress((String)msg.obj);
			default:
				break;
			}
		};
	};

	/**
	 * Looks for a known device whose PSAM code equals the reader's firmware version. Example: with
	 * known codes A and B, firmware B goes straight to splashCard, while firmware C first
	 * registers the reader through requestAddDevice. A null or empty list always leads to
	 * registration.
	 */
	private void beforeSplashCard() {
		boolean isExist=false;
		if(deviceList!=null && deviceList.size()>0){
			for(DeviceListEntity entity:deviceList){
				if(entity.getPsamCode().equals(apm.getFirmwareVersion())){
					isExist=true;
					break;
				}
			}
		}
		if(isExist){
			splashCard();
		}else{
			requestAddDevice();
		}
	}

	/**
	 * Registers the current reader with the user module, sending its model, connection type,
	 * firmware version as PSAM code, and the login id. Only after a successfully parsed response
	 * is the reader added to deviceList and the card read started, so a later read with the same
	 * firmware version skips registration.
	 */
	private void requestAddDevice() {
		final OutPacketaddDevicetEntity opde=new OutPacketaddDevicetEntity();
		opde.setDeviceModel(apm.getDeviceModel().getModel());
		opde.setDeviceType(apm.getDeviceModel().getConnectionType());
		opde.setPsamCode(apm.getFirmwareVersion());
		opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity rsity = new Requestsecurity();
		String resquestStr = PostRequest.getPostString(opde.getFunctionName(), rsity, opde);
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, resquestStr, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String responseObject) {
				dismissDialog();
				LogFactory.d("test", "response" + responseObject);
				InPacketaddDeviceEntity inOpde=(InPacketaddDeviceEntity) getInPacketEntity(opde.getFunctionName(), responseObject.toString());
				Gson gson=new Gson();
				if(praseResult(inOpde)){
					DeviceListEntity entity=new DeviceListEntity();
					entity.setPsamCode(apm.getFirmwareVersion());
					entity.setDeviceModel(apm.getDeviceModel().getModel());
					entity.setDeviceType(apm.getDeviceModel().getConnectionType());
					entity.setDeviceName(apm.getDeviceModel().getDescription());
					deviceList.add(entity);
					splashCard();
				}
			}
		});
	}

	/**
	 * Shows the waiting image and prompt, then calls sendPayload off the main thread. The reader
	 * was built with mHandler, whose case 4 takes the card number.
	 */
	private void splashCard() {
		mMposView.loadWaitingImage();
		dismissDialog();
		showProgress(getResources().getString(
				R.string.module_store_realnamme_pay_by_card_alert2));

		new Thread(new Runnable() {
			@Override
			public void run() {
				apm.sendPayload("00", "00000000","10000");
			}
		}).start();
	}

	private ViewFlipper flipper;
	/**
	 * Shared end of both card-number routes (mHandler case 4 and the REQUEST_FOR_CARDNO result).
	 * It returns the flipper to page 0 and displays cardNo.
	 */
	private void getCardNoAndFlipperToPage() {
		dismissDialog();
		CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip03));
		switchTopbtn(0);
		bankNumber.setText(cardNo);
	}

	/**
	 * Index 0 shows flipper page 0 with all three title buttons. Index 1 hides the first button,
	 * shows page 1, then picks a reader and starts it. Any other index changes no view but is
	 * still stored.
	 */
	private void switchTopbtn(int index) {
		if(index==0){
			flipper.setDisplayedChild(0);
			mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
			mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card);
		}else if(index==1){
			flipper.setDisplayedChild(1);
			mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
			mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card_2);
			refreshDevice(deviceList);
			startMpos();
		}
			mLastClickedIndex=index;
	}

	/**
	 * Picks the record whose default flag is "1", otherwise the first record, otherwise null.
	 * Example: with three records and only the second flagged, the second is used; with none
	 * flagged, the first; with an empty list, null, so setDeviceDate falls back to the first
	 * registry model.
	 */
	private void refreshDevice(List<DeviceListEntity> deviceList) {
		if (deviceList != null && deviceList.size() > 0) {
			for (DeviceListEntity deviceListentity : deviceList) {
				if ("1".equals(deviceListentity.getDefaultFlag())) {
					// 默认设备
					setDeviceDate(deviceListentity);
					return;
				}
			}
			// 第一个
			setDeviceDate(deviceList.get(0));
		} else {
			setDeviceDate(null);
		}
	}

	/**
	 * Shows the not-plugged-in image first. The PSAM is read only when a reader exists and reports
	 * ready; otherwise nothing more happens until the next call.
	 */
	private void startMpos() {
		mMposView.loadNotPluginImage();
		if(apm!=null&&apm.isDeviceReady()){
			getPsam();
		}
	}
	
	/**
	 * getSerialNumber runs on a worker thread. Its result, which may be empty, is posted as
	 * message 6 so mHandler can decide on the main thread.
	 */
	private void getPsam() {
		showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip05));
		new Thread(new Runnable() {
			@Override
			public void run() {
				psam=apm.getSerialNumber();
				mHandler.sendMessage(mHandler.obtainMessage(6, psam));
			}
		}).start();
	}

	private static final int code = 2000;
	private ImageView mark1;//收入证明
	private ImageView mark2;//工资流水

	@Override
	public void ShowPickDialog() {
		isNeedLock=false;
		// 用当前时间给取得的图片命名
		String path = new Date().getTime() + ".jpg";
		Intent intent;
		paths.put(index, path);
		/**
		 * 意图指定为相机，MediaStore.ACTION_IMAGE_CAPTURE = android.media.action.IMAGE_CAPTURE
		 */
		intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(StoragePaths.getPicDir(), path)));
		startActivityForResult(intent,4);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void setPicToView(Intent data) {
		// Runs only when the inherited images collection is non-empty and the file for the current
		// index exists.
		if(images != null && images.size()>0) {
			String path = paths.get(index);
			File f = new File(StoragePaths.getPicDir() + File.separator + path);
			if(f.exists()){
				View view = findViewById(index);
				// The example card drawable is decoded only to read its size and is recycled at
				// once. The photo is then decoded with sampling to fit that width and height.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_card_example);
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				bitmap.recycle();
				bitmap = BitmapUtils.decodeSampledFile(StoragePaths
						.getPicDir() + File.separator + path,width,height);
				BitmapDrawable db = new BitmapDrawable(bitmap);
				// An ImageView gets the picture as its image, and any other view gets it as its
				// background. Either way photos records the bitmap for check(); if the view is not
				// found, nothing is recorded.
				if(view != null && view instanceof ImageView){
					((ImageView)view).setImageDrawable(db);
					photos.put(index, bitmap);
				}else{
					if(view != null){
						view.setBackgroundDrawable(db);
						photos.put(index, bitmap);
					}
				}
			}
		}
	}
	
	
	// 执行被点击方法
	@Override
	public void onClick(View v) {
		v.getId();
	}
	/**
	 * Request code for the result that carries cardNo and the three device strings.
	 */
	private final int REQUEST_FOR_CARDNO = 1909;

	/**
	 * Runs the two uploads in order: 1 for the income certificate, 2 for the salary statement.
	 * Message 2 is sent only from the success of upload 1.
	 */
	Handler loadImgHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg != null) {
				switch (msg.what) {
					case 0X1:
						toUploadIDCard1();
						break;
					case 0X2:
						toUploadIDCard2();
						break;
					default:
						break;
				}
			}
		}
	};

	/**
	 * Hides mark1 for id 1 and mark2 for id 2. Any other id does nothing.
	 */
	private void deletePhone(int id) {
		switch (id) {
			case 1:
				mark1.setVisibility(View.GONE);
				break;
			case 2:
				mark2.setVisibility(View.GONE);
				break;
		}
	}

	private String medalNO = "";
	/**
	 * Picture being uploaded, shared between the loader threads and the upload methods. Each
	 * loader recycles the previous picture first.
	 */
	Bitmap bitmap = null;
	float fileSize = 0;
	/**
	 * Uploads the income certificate as a post to Contant.UPLOAD_FILE. The post carries a
	 * timestamped file name, a JSON business body tagged INCOME_01, and the bitmap compressed
	 * according to fileSize. On a parsed success it loads the salary photo on a worker thread and
	 * posts message 2. On failure, or when bitmap is null, it shows an error and the chain stops.
	 */
	private void toUploadIDCard1() {
		if (bitmap!=null) {
			showProgress(getString(R.string.module_store_realnamme_update_img1));
			HttpClient client = new HttpClient();
			RequestParams params = new RequestParams();// 参数体
			params.put("fileName", "android" + new Date().getTime());
			params.put("fileType", "png");
			final OutPacketuploadImageEntity outPacket=new OutPacketuploadImageEntity();
			outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			outPacket.setImageType(UploadSceneEbmenu.INCOME_01.getCode());// 图片位置
			Requestsecurity rsity = new Requestsecurity();
			String resquestStr = PostRequest.getPostString(outPacket.getFunctionName(), rsity, outPacket);
			params.put("body", resquestStr);// 请求参数体，是一个标准业务json
			// If compression throws, the exception is logged and the request is still posted,
			// without the "file" parameter.
			try {
				params.put("file",
						BitmapUtils.compressToStream(bitmap,fileSize));
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			client.post(Contant.UPLOAD_FILE, params,
					new UploadCallback<Object>() {
						@Override
						public void onSuccess(Object object) {// 回调结果在这里
							super.onSuccess(object);
							dismissDialog();
							String responseObject = (String) object;
							InPacketuploadImageEntity inOpde=(InPacketuploadImageEntity) getInPacketEntity(outPacket.getFunctionName(), responseObject.toString());
							if(praseResult(inOpde)){
								showProgress(null);
								new Thread(new Runnable() {
									@Override
									public void run() {
										// Same load as in the submit handler, now for mark2's
										// file. A missing file leaves bitmap null, and
										// toUploadIDCard2 then shows the error tip.
										String path = paths.get(mark2.getId());
										File file = new File(StoragePaths.getPicDir(), path);
										if(bitmap!=null){
											bitmap.recycle();
										}
										bitmap = null;
										fileSize = 0;
										if(file.exists()){
											bitmap = getBitmapFromPath(file.getAbsolutePath());
											fileSize = BitmapUtils.calculateScale(file.length());//压缩前文件大小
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
	 * Same upload for the salary statement, tagged INCOME_02. On success it recycles bitmap, since
	 * no further picture follows, and a parsed success submits the application through
	 * requestSubmit.
	 */
	private void toUploadIDCard2() {
		if (bitmap!=null) {
			showProgress(getString(R.string.module_store_realnamme_update_img2));
			HttpClient client = new HttpClient();
			RequestParams params = new RequestParams();// 参数体
			params.put("fileName", "android" + new Date().getTime());
			params.put("fileType", "png");
			final OutPacketuploadImageEntity outPacket=new OutPacketuploadImageEntity();
			outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			outPacket.setImageType(UploadSceneEbmenu.INCOME_02.getCode());// 图片位置
			Requestsecurity rsity = new Requestsecurity();
			String resquestStr = PostRequest.getPostString(outPacket.getFunctionName(), rsity, outPacket);
			params.put("body", resquestStr);// 请求参数体，是一个标准业务json
			try {
				params.put("file",
						BitmapUtils.compressToStream(bitmap,fileSize));
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			client.post(Contant.UPLOAD_FILE, params,
					new UploadCallback<Object>() {
						@Override
						public void onSuccess(Object object) {// 回调结果在这里
							super.onSuccess(object);
							dismissDialog();
							if(bitmap!=null){
								bitmap.recycle();
								bitmap = null;
							}
							String responseObject = (String) object;
							InPacketuploadImageEntity inOpde=(InPacketuploadImageEntity) getInPacketEntity(outPacket.getFunctionName(), responseObject.toString());
							if(praseResult(inOpde)){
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
	 * Builds a certification request with the card number shown in bankNumber. Device fields are
	 * set only when all three strings are non-empty, and location fields only when the app has an
	 * address detail. Coordinates are written as longitude, colon, latitude: 120.1 and 30.2 give
	 * "120.1:30.2". A parsed success shows a dialog whose button closes the screen.
	 */
	private void requestSendAddCertification() {
		final OutPacketsuperAuthEntity outPacketEntity=new OutPacketsuperAuthEntity();
		outPacketEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacketEntity.setCreditCard(bankNumber.getText().toString());

		if(StringUtil.isNotEmpty(deviceModel) && StringUtil.isNotEmpty(deviceType)&& StringUtil.isNotEmpty(devicePasam)){
			outPacketEntity.setPsamCode(devicePasam);
			outPacketEntity.setDeviceModel(deviceModel);
			outPacketEntity.setDeviceType(deviceType);
		}
		if(BankApp.getInstance().getAddressDetail()!=null){
			outPacketEntity.setCoord(BankApp.getInstance().getAddressDetail().getLongitude()+":"+BankApp.getInstance().getAddressDetail().getLatitude());
			outPacketEntity.setCity(BankApp.getInstance().getAddressDetail().getCity());
			outPacketEntity.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
			outPacketEntity.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
			outPacketEntity.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
			outPacketEntity.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
		}
		Requestsecurity rsity = new Requestsecurity();
		String resquestStr = PostRequest.getPostString(outPacketEntity.getFunctionName(), rsity, outPacketEntity);
		startDoHttp(1, Contant.MODULE_USER, resquestStr, new Response.Listener<String>() {
			@Override
			public void onResponse(String responseObject) {
				dismissDialog();
				InPacketsuperAuthEntity inPacketsuperAuthEntity=(InPacketsuperAuthEntity) getInPacketEntity(outPacketEntity.getFunctionName(), responseObject.toString());
				if(praseResult(inPacketsuperAuthEntity)){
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
		if (apm != null) {
			apm.connect();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the camera or a picker fetches the tips and
		// the education list again.
		requestInit();
	}
	/**
	 * Asks the server for this medal's setup. After a successful parse, non-empty tips replace the
	 * tips text. Each education entry becomes a GoodsList with its name, its id and an empty
	 * price. A null body or list leaves beans empty.
	 */
	public void requestInit(){
		final OutPacketapplyMedalInitEntity outPacket=new OutPacketapplyMedalInitEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacket.setMedalNo(medalNO);
		Requestsecurity requestsecurity = new Requestsecurity();
		String postStr = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
		LogFactory.d("test1", "map:"+postStr);
		startDoHttp(1, Contant.MODULE_USER, postStr, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String responseObject) {
				dismissDialog();
				LogFactory.d("test1", "response:"+responseObject);
				InPacketapplyMedalInitEntity inPacketEntity=(InPacketapplyMedalInitEntity) getInPacketEntity(outPacket.getFunctionName(), responseObject.toString());
				if(praseResult(inPacketEntity)){
					InPacketapplyMedalInitBody body=inPacketEntity.getResponsebody();
					if(body!=null&&body.getTips()!=null&&!ValueUtil.isStrEmpty(body.getTips())){
						tips.setText(body.getTips());
					}
					List<EducationListBean> list=body!=null?body.getEducationList():null;
					// beans is cleared before refilling so that repeated resumes do not duplicate
					// entries.
					if(beans!=null&&beans.size()>0){
						beans.removeAll(beans);
					}
					if(list!=null&&list.size()>0){
						for(int i=0;i<list.size();i++){
							GoodsList listbean = new GoodsList();
							listbean.setGoodsName(list.get(i).getName());
							listbean.setPrice("");
							listbean.setGoodsId(list.get(i).getId());
							beans.add(listbean);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Replaces the contents of beans with four fixed degree names that have no ids.
	 */
	private void requestInitLocal(){
		if(beans!=null&&beans.size()>0){
			beans.removeAll(beans);
		}
		
		
		GoodsList listbean1 = new GoodsList();
		listbean1.setGoodsName("硕士");
		listbean1.setPrice("");
		beans.add(listbean1);
		
		GoodsList listbean2 = new GoodsList();
		listbean2.setGoodsName("博士研究生");
		listbean2.setPrice("");
		beans.add(listbean2);
		
		GoodsList listbean3 = new GoodsList();
		listbean3.setGoodsName("普通高校本专科生");
		listbean3.setPrice("");
		beans.add(listbean3);
		
		GoodsList listbean4 = new GoodsList();
		listbean4.setGoodsName("成人高校本专科生");
		listbean4.setPrice("");
		beans.add(listbean4);
		
		
		
	}


	ListView bankList;
	PopupWindow mBottomPop;
	View bottomPopRelativeView;

	private EditText et001;
	private EditText et002;
	private EditText et003;
	/**
	 * Degree choices listed by showBottomPop, filled by requestInit or requestInitLocal.
	 */
	List<GoodsList> beans=new ArrayList<GoodsList>();
	/**
	 * Id of the degree chosen in the popup; empty until a choice is made.
	 */
	private String degreeID="";


	/**
	 * Decodes a file through its descriptor using non-dithered, purgeable options and a temp
	 * buffer of 300 * 1024 = 307,200 bytes. Returns null when the file cannot be opened or
	 * decoding fails. The stream is closed whenever it was opened.
	 */
	private Bitmap getBitmapFromPath(String urlString) {

		Bitmap bitmap = null;

		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inDither = false;

		options.inPurgeable = true;

		options.inInputShareable = true;

		options.inTempStorage = new byte[300 * 1024];

		File file = new File(urlString);

		FileInputStream is = null;

		try {

			is = new FileInputStream(file);

		} catch (FileNotFoundException e) {

			e.printStackTrace();

		}

		if (is != null) {

			try {

				bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null, options);

			} catch (IOException e) {

				e.printStackTrace();

			} finally {

				if (is != null) {

					try {

						is.close();

					} catch (IOException e) {

						e.printStackTrace();

					}

					is = null;

				}

			}

		}

		return bitmap == null ? null : bitmap;
	}

	private void hideBottomPop() {
		if (mBottomPop != null && mBottomPop.isShowing()) {

			mBottomPop.dismiss();
		}
	}

	/**
	 * Hides the keyboard, then, if no popup is showing, builds a new one listing beans at the
	 * bottom of the screen. Tapping an entry writes its name into et001, stores its id in degreeID
	 * and closes the popup.
	 */
	private void showBottomPop() {
		hideKeyBoardNew(et001);
		if (mBottomPop == null || !mBottomPop.isShowing()) {

			LinearLayout ll_pop = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.degree_pop, null);
			bankList = (ListView) ll_pop.findViewById(R.id.pop_list_view);

			DegreeAdapter adapter2 = new DegreeAdapter(beans,this);
			bankList.setAdapter(adapter2);
			bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					et001.setText(beans.get(position).getGoodsName());
					degreeID = beans.get(position).getGoodsId();
					hideBottomPop();
				}});

			mBottomPop = new PopupWindow(ll_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

			mBottomPop.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mBottomPop.setOutsideTouchable(true);
			bottomPopRelativeView = LayoutInflater.from(mContext).inflate(R.layout.base_activity, null);
			mBottomPop.setFocusable(true);

			// On older Android versions a popup needs a background drawable before an outside
			// touch will close it.
			mBottomPop.setBackgroundDrawable(new BitmapDrawable());

			mBottomPop.showAtLocation(bottomPopRelativeView, Gravity.BOTTOM, 0, 0);


		}
	}
	/**
	 * Final step after both uploads: sends the medal number with an empty ParamsBean. After a
	 * successful parse, the screen closes only when the response head carries a non-empty message,
	 * which is shown as a toast first.
	 */
	public void requestSubmit(){
		final OutPacketmedalApplyEntity outPacket=new OutPacketmedalApplyEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacket.setMedalNo(medalNO);
		ParamsBean paramsBean = new ParamsBean();
		outPacket.setParams(paramsBean);
		Requestsecurity requestsecurity = new Requestsecurity();
		String postStr = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
		LogFactory.d("test1", "map:"+postStr);
		startDoHttp(1, Contant.MODULE_USER, postStr, new Response.Listener<String>() {

			@Override
			public void onResponse(String responseObject) {
				dismissDialog();
				LogFactory.d("test1", "response:"+responseObject);
				InPacketmedalApplyEntity inPacketEntity=(InPacketmedalApplyEntity) getInPacketEntity(outPacket.getFunctionName(), responseObject.toString());
				if(praseResult(inPacketEntity)){
					String msg = inPacketEntity.getResponsehead().getRespMsg();
					if(ValueUtil.isStrNotEmpty(msg)){

						CommonUtils.showToast(msg);
						finish();
					}
				}
			}
		});
	}
}
