/*
 * Runs a screen where the user enters three relatives, each with a name, a relation field and a
 * mobile number, and takes three photos with the camera. It then uploads the photos one after
 * another and submits the relatives list together with the medal number taken from the launching
 * intent. The upload chain alternates between background threads, which decode the next photo into
 * the shared bitmap and fileSize fields, and loadImgHandler, which runs the matching upload method
 * on the main thread. Each upload's success callback starts the next step, and the third one calls
 * requestSubmit. A separate card-reader path in the same class is driven by messages to mHandler:
 * it reads the reader's serial number, registers the reader with the server when its code is not
 * in deviceList, then reads a card number into the first ViewFlipper page.
 */
package com.gallatix.bank.module.medalapply;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.gallatix.bank.entity.transcode.ejyhmedalapply.KinsfolkListBean;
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
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.bitmap.BitmapUtils;
import com.gallatix.bank.utils.mpos.PosModelRegistry;
import com.gallatix.bank.utils.mpos.impl.AishuaPosDevice;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDevice;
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

public class RelativeCertifyAuthenticationActivity extends TitleBarActivity implements View.OnClickListener {
	private static final int		code								= 2000;

	PopupWindow						mBottomPop;

	ListView						bankList;

	SwiperImageHelper					mMposView;

	private ViewFlipper				flipper;
	private ViewGroup				showImage1;
	private ViewGroup				showImage2;	
	/**
	 * Matches the 1298 case in onActivityResult, which takes the selected device from the returned
	 * extras.
	 */
	private final int				REQUEST_DEVICE_TYPE					= 1298;
	private Button					submit;
	private ImageView				mark1;	
	private ImageView				mark2;
	private ImageView				mark3;
	private TextView				bankNumber;

	private TextView				tips;
	private EditText				et_name01,et_name02,et_name03;
	private EditText				et_department01,et_department02,et_department03;
	private EditText				et_position01,et_position02,et_position03;
	
	public RadioGroup				gendergroup01;
	public RadioButton				gendergroup0101;
	public RadioButton				gendergroup0102;
	public RadioGroup				gendergroup02;
	public RadioButton				gendergroup0201;
	public RadioButton				gendergroup0202;
	public RadioGroup				gendergroup03;
	public RadioButton				gendergroup0301;
	public RadioButton				gendergroup0302;
	
	/**
	 * The gender listeners set these to "0" for the first radio button and "1" for the second;
	 * until a change is made each stays "0".
	 */
	public String sex01 = "0",sex02 = "0" ,sex03 = "0";
	
	/**
	 * These three start empty and are filled only from the 1909 result.
	 * requestSendAddCertification sends them only when all three are non-empty.
	 */
	String deviceModel = "";
	
	String deviceType = "";
	
	String devicePasam = "";
	
	/**
	 * Set either by mHandler case 4 or by the 1909 result, and then shown in bankNumber.
	 */
	String cardNo;
	
	/**
	 * Filled by requestDeviceList and extended by requestAddDevice; beforeSplashCard and
	 * refreshDevice read it, and both treat null the same as an empty list.
	 */
	List<DeviceListEntity> deviceList;
	
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity and
	 * its cases can touch views. The handler is passed to the reader in setDeviceDate, and getPsam
	 * posts case 6 to it.
	 */
	Handler		mHandler					= new Handler() {

											@Override
											public void handleMessage(Message msg) {
												switch (msg.what) {
													// A String error message: close the dialog, show the
													// message and switch the reader image back to "not
													// plugged in".
													case 1:
														dismissDialog();
														showDialogTip((String) msg.obj);
														mMposView.loadNotPluginImage();
														break;
													// msg.obj must be the card number String; it is
													// stored and shown on flipper page 0.
													case 4:
														dismissDialog();
														
														cardNo = (String) msg.obj;
														getCardNoAndFlipperToPage();
														break;
													// Carries the serial number read by getPsam. An
													// empty value stops the flow with a tip; anything
													// else goes on to the registration check in
													// beforeSplashCard.
													case 6:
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
													// Case 7 shows a fixed progress text, while case 8
													// shows the String in msg.obj instead.
													case 8:
														dismissDialog();
														showProgress((String) msg.obj);
														break;
													default:
														break;
												}
											};
										};
	View							bottomPopRelativeView;
	
	/**
	 * The card is read straight away only when the reader's code matches a psam code in deviceList.
	 * A null or empty list counts as no match, so the device is registered first.
	 */
	private void beforeSplashCard() {
		boolean contains = false;
		if (deviceList != null && deviceList.size() > 0) {
			for (DeviceListEntity entity : deviceList) {
				if (entity.getPsamCode().equals(apm.getFirmwareVersion())) {
					contains = true;
					break;
				}
			}
		}
		
		if (contains) {
			splashCard();
		}
		else {
			requestAddDevice();
		}
	}
	
	/**
	 * Registers the connected reader with the server, using its model, connection type and
	 * firmware version under the current login. If the server rejects it, praseResult fails and no
	 * card read starts.
	 */
	private void requestAddDevice() {
		final OutPacketaddDevicetEntity opde = new OutPacketaddDevicetEntity();
		opde.setDeviceModel(apm.getDeviceModel().getModel());
		opde.setDeviceType(apm.getDeviceModel().getConnectionType());
		opde.setPsamCode(apm.getFirmwareVersion());
		opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();
		String postString = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);
		
		showProgress(null);
		startDoHttp(Request.Method.POST, Contant.MODULE_USER, postString, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				dismissDialog();
				
				LogFactory.d("test", "response" + response);
				
				InPacketaddDeviceEntity inPacketEntity = (InPacketaddDeviceEntity) getInPacketEntity(opde.getFunctionName(), response.toString());
				Gson gson = new Gson();
				// On success, an entry built from the same values is added to deviceList. A later
				// beforeSplashCard then finds this firmware version and goes straight to
				// splashCard without registering again.
				if (praseResult(inPacketEntity)) {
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
	
	/**
	 * Runs once a card number is known; it returns to page 0 and writes cardNo into bankNumber.
	 */
	private void getCardNoAndFlipperToPage() {
		dismissDialog();
		CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip03));
		
		switchTopbtn(0);
		bankNumber.setText(cardNo);
	}
	
	/**
	 * Position 0 shows flipper page 0 with all three title buttons visible. Position 1 shows page
	 * 1, hides the first button, picks a reader from deviceList and starts it. Any other value
	 * changes only mLastClickedIndex.
	 */
	private void switchTopbtn(int position) {
		if (position == 0) {
			flipper.setDisplayedChild(0);
			mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
			mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card);
		} else if (position == 1) {
			flipper.setDisplayedChild(1);
			mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
			mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card_2);
			refreshDevice(deviceList);
			startMpos();
		}
		// Recorded for every position, including ones that match neither branch.
		mLastClickedIndex = position;
	}
	
	/**
	 * Shows the waiting image and a progress dialog before the reader is asked for the card.
	 */
	private void splashCard() {
		mMposView.loadWaitingImage();
		dismissDialog();
		showProgress(getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));
		// sendPayload runs on its own thread so the main thread is not held while the reader
		// works; results come back through mHandler.
		new Thread(new Runnable() {
			public void run() {
				apm.sendPayload("00", "00000000", "10000");
			};
		}).start();
	}
	
	/**
	 * Null until setDeviceDate creates it. startMpos and onDestroy check for null, but
	 * beforeSplashCard, requestAddDevice and splashCard use it directly.
	 */
	PosDevice	apm;
	
	
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText("亲属认证勋章");
	}
	
	/**
	 * Handles only RESULT_OK. For a cancelled result, neither cardNo nor the device fields change.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				
				case 1298:
					if (data != null && data.getExtras() != null) {
						Bundle bundle = data.getExtras();
						// The selected device is read under this exact extra key; if the value is
						// missing or is not a MyDeviceEntity, nothing happens.
						Serializable serializable = bundle.getSerializable("other page what select device action");
						if (serializable instanceof MyDeviceEntity) {
							setDeviceDate(((MyDeviceEntity) serializable).getmDeviceList());
							startMpos();
						}
					}
					break;
				
				case 1909:
					if (data != null) {
						// The card number is keyed by MposPayActivity's simple class name, and the
						// three device fields use their own keys; any of them may be null if the
						// extra is absent.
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
		// Every result, handled here or not, is also passed to super.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * With a device whose model equals the Aishua_5 model, it creates that reader and powers it
	 * on. Any other model only shows a toast and leaves apm as it was.
	 */
	public void setDeviceDate(DeviceListEntity mDeviceList) {
		if (mDeviceList != null) {
			if (mDeviceList.getDeviceModel().equals(MposType.Aishua_5.getModel())) {
				apm = (AishuaPosDevice) MposFactory.create(MposType.Aishua_5, mContext, mHandler);
				apm.powerOn();
			} else {
				CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip04));
			}
		} else {
			// With no device, the first model in PosModelRegistry.allModels is created and cast to
			// AishuaPosDevice; this requires that registry list to be non-empty.
			mMposView.loadNotPluginImage();
			apm = (AishuaPosDevice) MposFactory.create(PosModelRegistry.allModels.get(0), mContext, mHandler);
			apm.powerOn();
		}
	}
	
	/**
	 * The serial-number read runs only when a reader exists and reports ready; otherwise only the
	 * "not plugged in" image is shown.
	 */
	private void startMpos() {
		mMposView.loadNotPluginImage();
		if (apm != null && apm.isDeviceReady()) {
			getPsam();
		}
	}
	
	String	psam;
	
	/**
	 * getSerialNumber runs on a background thread. Its result is stored in psam and posted as case
	 * 6, so the rest of the flow continues on mHandler's thread.
	 */
	private void getPsam() {
		showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip05));
		new Thread(new Runnable() {
			@Override
			public void run() {
				psam = apm.getSerialNumber();
				mHandler.sendMessage(mHandler.obtainMessage(6, psam));
			}
		}).start();
	}
	
	/**
	 * Fetches the registered devices for the current login; the list replaces deviceList only when
	 * praseResult accepts the response.
	 */
	private void requestDeviceList() {
		final OutPacketgetDeviceListEntity opde = new OutPacketgetDeviceListEntity();
		opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();
		String postString = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);
		
		showProgress(null);
		startDoHttp(Request.Method.POST, Contant.MODULE_USER, postString, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				dismissDialog();
				LogFactory.d("test", "response" + response);
				InPacketgetDeviceListEntity inPacketEntity = (InPacketgetDeviceListEntity) getInPacketEntity(opde.getFunctionName(), response.toString());
				Gson gson = new Gson();
				if (praseResult(inPacketEntity)) {
					// This is a plain reference swap: the new list replaces the old one, including
					// any entries that requestAddDevice added locally.
					deviceList = inPacketEntity.getResponsebody().getDeviceList();
				}
			}
		});
	}
	
	/**
	 * Chooses the first entry whose default flag equals "1", and falls back to the first entry.
	 * For example, with [A flag "0", B flag "1"], B is chosen; with [A "0", C "0"], A is chosen. A
	 * null or empty list passes null on.
	 */
	private void refreshDevice(List<DeviceListEntity> deviceList) {
		if (deviceList != null && deviceList.size() > 0) {
			for (DeviceListEntity entity : deviceList) {
				if ("1".equals(entity.getDefaultFlag())) {
					setDeviceDate(entity);
					return;
				}
			}
			setDeviceDate(deviceList.get(0));
		} else {
			setDeviceDate(null);
		}
	}
	
	int								mLastClickedIndex			= 0;
	
	/**
	 * Matches the 1909 case in onActivityResult, which carries a card number and device fields
	 * back.
	 */
	private final int				REQUEST_FOR_CARDNO			= 1909;
	
	@Override
	protected void installViews() {
		setContentView(R.layout.module_relative_authentication_view);
		// The launching intent must carry extras with a SceneCode entry, because getExtras() is
		// dereferenced without a check. The value becomes the medal number for requestInit and
		// requestSubmit.
		medalNO = (String) getIntent().getExtras().get("SceneCode");
		submit = (Button) findViewById(R.id.bt_module_store_realnamme_attestation_save_upload);
		mark1 = (ImageView) findViewById(R.id.mark1);
		mark2 = (ImageView) findViewById(R.id.mark2);
		mark3 = (ImageView) findViewById(R.id.mark3);
		bankNumber = (TextView) findViewById(R.id.bank_number);
		flipper = (ViewFlipper) findViewById(R.id.super_viewflipper);
		mMposView = new SwiperImageHelper(mContext);
	}
	
	/**
	 * Binds the form fields and the three gender groups, wires the submit button, and passes the
	 * three photo slots to setImagesShow.
	 */
	@Override
	protected void registerEvents() {
		
		tips = (TextView)findViewById(R.id.tips);
		et_name01= (EditText)findViewById(R.id.et_name01);
		et_name02= (EditText)findViewById(R.id.et_name02);
		et_name03= (EditText)findViewById(R.id.et_name03);
		
		et_department01= (EditText)findViewById(R.id.et_department01);
		et_department02= (EditText)findViewById(R.id.et_department02);
		et_department03= (EditText)findViewById(R.id.et_department03);
		
		et_position01= (EditText)findViewById(R.id.et_position01);
		et_position02= (EditText)findViewById(R.id.et_position02);
		et_position03= (EditText)findViewById(R.id.et_position03);
		
		gendergroup01 = (RadioGroup) findViewById(R.id.gendergroup01);
		gendergroup02 = (RadioGroup) findViewById(R.id.gendergroup02);
		gendergroup03 = (RadioGroup) findViewById(R.id.gendergroup03);
		gendergroup0101 = (RadioButton)findViewById(R.id.gendergroup0101);
		gendergroup0102 = (RadioButton)findViewById(R.id.gendergroup0102);
		gendergroup0201 = (RadioButton)findViewById(R.id.gendergroup0201);
		gendergroup0202 = (RadioButton)findViewById(R.id.gendergroup0202);
		gendergroup0301 = (RadioButton)findViewById(R.id.gendergroup0301);
		gendergroup0302 = (RadioButton)findViewById(R.id.gendergroup0302);
		// Each group maps its first button to "0" and its second to "1". A checkedId that matches
		// neither leaves the value unchanged.
		gendergroup01.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == gendergroup0101.getId()) {
					sex01 = "0";
				} else if (checkedId == gendergroup0102.getId()) {
					sex01 = "1";
				}
			}
		});
		gendergroup02.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == gendergroup0201.getId()) {
					sex02 = "0";
				} else if (checkedId == gendergroup0202.getId()) {
					sex02 = "1";
				}
			}
		});
		gendergroup03.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == gendergroup0301.getId()) {
					sex03 = "0";
				} else if (checkedId == gendergroup0302.getId()) {
					sex03 = "1";
				}
			}
		});
		// Submit is the only entry to the upload chain, and each tap restarts it from the first
		// photo.
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (check()) {
					// 上传合照
					showProgress(null);
					// The first photo is decoded off the main thread; the handler message then
					// moves the upload itself back to the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							String fileName = paths.get(mark1.getId());
							File file = new File(StoragePaths.getPicDir(), fileName);
							// Any bitmap left from an earlier attempt is recycled before the field
							// is reused, so only one decoded photo is held at a time.
							if (bitmap != null) {
								bitmap.recycle();
							}
							bitmap = null;
							fileSize = 0;
							if (file.exists()) {
								bitmap = getBitmapFromPath(file.getAbsolutePath());
								fileSize = BitmapUtils.calculateScale(file.length());
							}
							// Posted even when the file is missing; toUploadIDCard1 then finds
							// bitmap null and shows a tip instead of uploading.
							loadImgHandler.sendMessage(loadImgHandler.obtainMessage(1, null));
						}
					}).start();
				}

			}
		});
		// The three ImageViews serve as photo slots; their view ids are also the keys into paths
		// and photos.
		List<View> list = new ArrayList<>();
		list.add(mark1);
		list.add(mark2);
		list.add(mark3);
		setImagesShow(list);

	}
	/**
	 * Stops at the first failure and shows one toast. It checks all names first, then all relation
	 * fields, then that all phone fields are non-empty, then each phone with validateMobile in
	 * order 01 to 03, and finally that each slot has a photo in photos.
	 */
	private boolean check() {
		if (ValueUtil.isStrEmpty(et_name01.getText().toString().trim()) ||
			ValueUtil.isStrEmpty(et_name02.getText().toString().trim())||
			ValueUtil.isStrEmpty(et_name03.getText().toString().trim())) {
			CommonUtils.showToast("请输入亲属姓名");
			return false;
		}else if (ValueUtil.isStrEmpty(et_department01.getText().toString().trim()) ||
				ValueUtil.isStrEmpty(et_department02.getText().toString().trim())||
				ValueUtil.isStrEmpty(et_department03.getText().toString().trim())) {
			CommonUtils.showToast("请输入亲属称谓");
			return false;
		}else if (ValueUtil.isStrEmpty(et_position01.getText().toString().trim()) ||
				ValueUtil.isStrEmpty(et_position02.getText().toString().trim())||
				ValueUtil.isStrEmpty(et_position03.getText().toString().trim())) {
			CommonUtils.showToast("请输入亲属手机号");
			return false;
		}
  else if (!EditTextUtil.validateMobile(et_position01.getText().toString().trim())) {
			CommonUtils.showToast("请输入正确的充值手机号");
			return false;
		}else if (!EditTextUtil.validateMobile(et_position02.getText().toString().trim())) {
			CommonUtils.showToast("请输入正确的充值手机号");
			return false;
		}else if (!EditTextUtil.validateMobile(et_position03.getText().toString().trim())) {
			CommonUtils.showToast("请输入正确的充值手机号");
			return false;
		}
		// A slot counts as filled only after setPicToView has stored a bitmap under its view id.
		if (photos.get(mark1.getId()) == null) {
			showToast("请添加亲属合照");
			return false;
		}if (photos.get(mark2.getId()) == null) {
			showToast("请添加亲属合照");
			return false;
		}if (photos.get(mark3.getId()) == null) {
			showToast("请添加亲属合照");
			return false;
		}

		return true;
	}
	
	/**
	 * Takes a photo with the system camera into a new file in the picture directory, with request
	 * code 4.
	 */
	@Override
	public void ShowPickDialog() {
		isNeedLock = false;
		String md = new Date().getTime() + ".jpg";
		// The file name is the current time in milliseconds plus ".jpg". It is recorded under the
		// current slot id before the camera starts, so setPicToView and the upload threads can
		// find the file later.
		paths.put(index, md);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePaths.getPicDir(), md)));
		startActivityForResult(intent, 4);
	}
	
	/**
	 * Runs only when images is non-empty and the file recorded for the current slot exists;
	 * otherwise nothing changes, and check() keeps rejecting that slot.
	 */
	@Override
	protected void setPicToView(Intent data) {
		if (images != null && images.size() > 0) {
			String str = paths.get(index);
			if (new File(StoragePaths.getPicDir() + File.separator + str).exists()) {
				View view = findViewById(index);
				// The example card image is decoded only for its width and height, which set the
				// bounds for sampling the photo. It is recycled right after.
				Bitmap image = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_card_example);
				int width = image.getWidth();
				int height = image.getHeight();
				Bitmap bitmap = BitmapUtils.decodeSampledFile(StoragePaths.getPicDir() + File.separator + str, width, height);
				image.recycle();
				BitmapDrawable bd = new BitmapDrawable(bitmap);
				// An ImageView gets the photo as its drawable, and any other view gets it as its
				// background. In both cases the bitmap is recorded in photos; if no view has that
				// id, nothing is recorded.
				if (view != null && view instanceof ImageView) {
					((ImageView) view).setImageDrawable(bd);
					photos.put(index, bitmap);
				} else if (view != null) {
					view.setBackgroundDrawable(bd);
					photos.put(index, bitmap);
				}
			}
		}
	}
	
	/**
	 * Id 1 hides mark1 and id 2 hides mark2; other ids change nothing.
	 */
	private void deletePhone(int id) {
		switch (id) {
			case 1: {
				mark1.setVisibility(View.GONE);
				break;
			}
			case 2: {
				mark2.setVisibility(View.GONE);
				break;
			}
			
			default:
				break;
		}
	}
	

	
	/**
	 * Uploads the bitmap holding the first photo with the REALTIVE_01 image type. On success it
	 * decodes the second photo on a background thread and posts message 2. When bitmap is null it
	 * shows a tip and the chain stops.
	 */
	private void toUploadIDCard1() {
		if (bitmap != null) {
			showProgress(getString(R.string.module_store_realnamme_update_img1));
			HttpClient client = new HttpClient();
			RequestParams params = new RequestParams();
			// The upload name is "android" followed by the current milliseconds, for example
			// "android1700000000000".
			params.put("fileName", "android" + new Date().getTime());
			params.put("fileType", "png");
			final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
			outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			outPacket.setImageType(UploadSceneEbmenu.REALTIVE_01.getCode());
			Requestsecurity requestsecurity = new Requestsecurity();
			String sortmap = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
			params.put("body", sortmap);
			try {
				// fileSize, from BitmapUtils.calculateScale on the file length, is passed to the
				// compressor together with the bitmap.
				params.put("file", BitmapUtils.compressToStream(bitmap, fileSize));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			client.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {
				@Override
				public void onSuccess(Object response) {
					super.onSuccess(response);
					dismissDialog();
					String str = (String) response;
					InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(outPacket.getFunctionName(), str.toString());
					// The next decode recycles the current bitmap itself, so this callback does
					// not recycle it.
					if (praseResult(inPacketEntity)) {
						showProgress(null);
						new Thread(new Runnable() {
							@Override
							public void run() {
								String fileName = paths.get(mark2.getId());
								File file = new File(StoragePaths.getPicDir(), fileName);
								if (bitmap != null) {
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
				
				// A failed upload shows a toast and ends the chain; the user starts again from
				// photo 1 by tapping submit.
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
	 * Last step of the photo chain: it uploads the third photo with the REALTIVE_03 type and, on
	 * success, calls requestSubmit.
	 */
	protected void toUploadIDCard3() {
		if (bitmap != null) {
			showProgress(getString(R.string.module_store_realnamme_update_img3));
			HttpClient client = new HttpClient();
			RequestParams params = new RequestParams();
			params.put("fileName", "android" + new Date().getTime());
			params.put("fileType", "png");
			final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
			outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			outPacket.setImageType(UploadSceneEbmenu.REALTIVE_03.getCode());
			Requestsecurity requestsecurity = new Requestsecurity();
			String sortmap = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
			params.put("body", sortmap);
			try {
				params.put("file", BitmapUtils.compressToStream(bitmap, fileSize));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			client.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {
				@Override
				public void onSuccess(Object response) {
					super.onSuccess(response);
					dismissDialog();
					// No further decode follows this upload, so the bitmap is recycled here,
					// before the response is parsed.
					if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
					String str = (String) response;
					InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(outPacket.getFunctionName(), str.toString());
					// The relatives list is sent only after all three uploads have been accepted.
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
	 * Uploads the second photo with the REALTIVE_02 type; on success it decodes the third photo
	 * and posts message 3.
	 */
	private void toUploadIDCard2() {
		if (bitmap != null) {
			showProgress(getString(R.string.module_store_realnamme_update_img2));
			HttpClient client = new HttpClient();
			RequestParams params = new RequestParams();
			params.put("fileName", "android" + new Date().getTime());
			params.put("fileType", "png");
			final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
			outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			outPacket.setImageType(UploadSceneEbmenu.REALTIVE_02.getCode());
			Requestsecurity requestsecurity = new Requestsecurity();
			String sortmap = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
			params.put("body", sortmap);
			try {
				params.put("file", BitmapUtils.compressToStream(bitmap, fileSize));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			client.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {
				@Override
				public void onSuccess(Object response) {
					super.onSuccess(response);
					dismissDialog();
					
					// The bitmap is recycled and cleared here, so the next thread's recycle check
					// finds null.
					if (bitmap != null) {
						bitmap.recycle();
						bitmap = null;
					}
					String str = (String) response;
					InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(outPacket.getFunctionName(), str.toString());
					if (praseResult(inPacketEntity)) {
						showProgress(null);
						new Thread(new Runnable() {
							@Override
							public void run() {
								String fileName = paths.get(mark3.getId());
								File file = new File(StoragePaths.getPicDir(), fileName);
								if (bitmap != null) {
									bitmap.recycle();
								}
								bitmap = null;
								fileSize = 0;
								if (file.exists()) {
									bitmap = getBitmapFromPath(file.getAbsolutePath());
									fileSize = BitmapUtils.calculateScale(file.length());
								}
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
	 * Sends the card number shown in bankNumber, plus device fields and location when present, and
	 * on success shows a dialog that closes the screen.
	 */
	private void requestSendAddCertification() {
		final OutPacketsuperAuthEntity outPacket = new OutPacketsuperAuthEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacket.setCreditCard(bankNumber.getText().toString()); 
		// The device fields are sent all together or not at all; if any of the three is empty,
		// none are set.
		if (StringUtil.isNotEmpty(deviceModel) && StringUtil.isNotEmpty(deviceType) && StringUtil.isNotEmpty(devicePasam)) {
			outPacket.setPsamCode(devicePasam); 
			outPacket.setDeviceModel(deviceModel); 
			outPacket.setDeviceType(deviceType); 
		}
		
		if (BankApp.getInstance().getAddressDetail() != null) { 
			// The coordinate is "longitude:latitude", for example "116.4:39.9". All location
			// fields are skipped when the app has no address detail.
			outPacket.setCoord(BankApp.getInstance().getAddressDetail().getLongitude() + ":" + BankApp.getInstance().getAddressDetail().getLatitude());
			outPacket.setCity(BankApp.getInstance().getAddressDetail().getCity()); // city 
			outPacket.setZone(BankApp.getInstance().getAddressDetail().getDistrict()); // 区域
			outPacket.setProvince(BankApp.getInstance().getAddressDetail().getProvince()); // 省份
			outPacket.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
			outPacket.setAddress(BankApp.getInstance().getAddressDetail().getAddress()); // 地址
			
		}
		
		Requestsecurity requestsecurity = new Requestsecurity();
		String sortmap = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
		startDoHttp(Request.Method.POST, Contant.MODULE_USER, sortmap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				InPacketsuperAuthEntity inPacketEntity = (InPacketsuperAuthEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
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
		if (apm != null)
			apm.connect();
	}
	
	/**
	 * Runs requestInit on every resume, so tips and the option list are reloaded each time the
	 * screen returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestInit();
	}
	private String medalNO = "";
	/**
	 * Loads the medal's tips and its education list for medalNO; only a response accepted by
	 * praseResult changes anything.
	 */
	public void requestInit() {
		final OutPacketapplyMedalInitEntity outPacket = new OutPacketapplyMedalInitEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacket.setMedalNo(medalNO);
		Requestsecurity requestsecurity = new Requestsecurity();
		String sortmap = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
		LogFactory.d("test1", "map:" + sortmap);
		startDoHttp(Request.Method.POST, Contant.MODULE_USER, sortmap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				LogFactory.d("test1", "response:" + response);
				final InPacketapplyMedalInitEntity entity = (InPacketapplyMedalInitEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
				if (praseResult(entity)) {
					InPacketapplyMedalInitBody body = entity.getResponsebody();
					// The tip text is replaced only when the body has a non-empty tip; otherwise
					// the existing text stays.
					if (body != null && body.getTips() != null && !ValueUtil.isStrEmpty(body.getTips())) {
						tips.setText(body.getTips());
					}
					List<EducationListBean> educationList = body != null ? body.getEducationList() : null;

					// beans is emptied before it is rebuilt, so repeated resumes don't duplicate
					// entries. A null body or empty list leaves beans empty.
					if (beans != null && beans.size() > 0) {
						beans.removeAll(beans);
					}
					if (educationList != null && educationList.size() > 0) {
						for (int i = 0; i < educationList.size(); i++) {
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
	 * Replaces beans with four fixed entries that have names and empty prices but no ids.
	 */
	private void requestInitLocal() {
		if (beans != null && beans.size() > 0) {
			beans.removeAll(beans);
		}
		GoodsList list = new GoodsList();
		list.setGoodsName("硕士");
		list.setPrice("");
		beans.add(list);
		GoodsList list2 = new GoodsList();
		list2.setGoodsName("博士研究生");
		list2.setPrice("");
		beans.add(list2);
		GoodsList list3 = new GoodsList();
		list3.setGoodsName("普通高校本专科生");
		list3.setPrice("");
		beans.add(list3);
		GoodsList list4 = new GoodsList();
		list4.setGoodsName("成人高校本专科生");
		list4.setPrice("");
		beans.add(list4);


	}
    /**
     * Shared between the decoding threads and the upload methods: bitmap holds the photo being
     * uploaded, and fileSize is its scale value for compression.
     */
    float           fileSize;
    Bitmap          bitmap;
    /**
     * Message 1, 2 or 3 starts the upload of photo 1, 2 or 3; other values are ignored.
     */
    Handler         loadImgHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (null == msg) {
                return;
            }
            switch (msg.what) {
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
        };
    };

	/**
	 * Rebuilt by requestInit and requestInitLocal; each entry uses name and id, with an empty
	 * price.
	 */
	List<GoodsList> beans = new ArrayList<>();
	/**
	 * No view id is handled, so every click reaches the default branch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;

		}
	}
	
	// 解码图片文件，失败时返回 null
	private Bitmap getBitmapFromPath(String path) {
		// Decodes at full size with no sampling, unlike setPicToView, which scales the photo to
		// the example image's bounds.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// A 300 * 1024 = 307200 byte scratch buffer is given to the decoder.
		options.inTempStorage = new byte[300 * 1024];
		File file = new File(path);
		FileInputStream fs;
		try {
			fs = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		Bitmap bmp = null;
		try {
			bmp = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				fs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bmp;
	}
	
	/**
	 * Dismisses the popup only when it exists and is showing; otherwise the call does nothing.
	 */
	private void hideBottomPop() {
		if (mBottomPop != null && mBottomPop.isShowing()) {
			mBottomPop.dismiss();
		}
	}
	
	private void showBottomPop() {

	}
	
	/**
	 * Builds the relatives list in field order 01, 02, 03 and posts it with the medal number.
	 */
	public void requestSubmit() {
		final OutPacketmedalApplyEntity outPacket = new OutPacketmedalApplyEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacket.setMedalNo(medalNO);
		ParamsBean paramsBean = new ParamsBean();
		List<KinsfolkListBean> kinsfolkList = new ArrayList<>();

		// The relation field is sent as the nick name and the phone field as the mobile number.
		KinsfolkListBean bean = new KinsfolkListBean();
		bean.setName(et_name01.getText().toString().trim());
		bean.setNickName(et_department01.getText().toString().trim());
		bean.setMoblie(et_position01.getText().toString().trim());

		KinsfolkListBean bean2 = new KinsfolkListBean();
		bean2.setName(et_name02.getText().toString().trim());
		bean2.setNickName(et_department02.getText().toString().trim());
		bean2.setMoblie(et_position02.getText().toString().trim());

		KinsfolkListBean bean3 = new KinsfolkListBean();
		bean3.setName(et_name03.getText().toString().trim());
		bean3.setNickName(et_department03.getText().toString().trim());
		bean3.setMoblie(et_position03.getText().toString().trim());


		kinsfolkList.add(bean);
		kinsfolkList.add(bean2);
		kinsfolkList.add(bean3);
		paramsBean.setKinsfolkList(kinsfolkList);
		outPacket.setParams(paramsBean);

		Requestsecurity requestsecurity = new Requestsecurity();
		String sortmap = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
		LogFactory.d("test1", "map:" + sortmap);
		startDoHttp(Request.Method.POST, Contant.MODULE_USER, sortmap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				LogFactory.d("test1", "response:" + response);
				final InPacketmedalApplyEntity entity = (InPacketmedalApplyEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
				// The screen closes only when the accepted response carries a non-empty message;
				// with an empty message it stays open and shows nothing.
				if (praseResult(entity)) {
					String msg = entity.getResponsehead().getRespMsg();
					if (ValueUtil.isStrNotEmpty(msg)) {
						CommonUtils.showToast(msg);
						finish();
					}
				}
            }
        });
    }

}
