/*
 * Runs a verification screen in two steps. Step 0 collects a bank card number and two camera
 * photos. The card number comes either from the card-reading payment screen (onActivityResult) or
 * from a card reader reporting through uiHandler. On save, each photo is decoded from its file on
 * a worker thread. uploadHandler then runs the two uploads in order on the main thread, and a
 * successful second upload triggers submitSuperAuth. Step 1 powers on a reader
 * (chooseDefaultDevice, selectDevice) and reads its serial. It registers the reader if the cached
 * deviceList lacks it, then asks it to read a card. photoBitmap holds one decoded photo at a time,
 * and the save button stays disabled until the chain ends or fails.
 */
package com.gallatix.bank.module.store;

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
import com.gallatix.bank.utils.common.CommonUtils;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lib.net.http.HttpClient;
import lib.net.http.request.RequestParams;
import lib.net.http.request.UploadCallback;

public class StoreRNSuperAttActivity extends TitleBarActivity implements View.OnClickListener {

     /**
      * Request codes that onActivityResult matches against the reader-selection screen and the
      * card-reading payment screen; being constant variables, they can serve as case labels.
      */
     private final int deviceSelectRequestCode = 1298;
     private final int bankCardRequestCode = 1909;
     /**
      * Set only by selectDevice and null until then; addDevice, checkPsamRegistered and
      * startPayment dereference it, so they must run after a reader has been selected.
      */
     PosDevice mposDevice;
     /**
      * These three are filled only from the card-reading screen's result; submitSuperAuth sends
      * them only when all three are non-empty.
      */
     String deviceModel="";// mpos设备的机型
     String deviceType="";// mpos设备类型
     String devicePsam="";// Psam卡编号
     /**
      * Filled by loadDeviceList or appended to by addDevice; may be null, which
      * checkPsamRegistered and chooseDefaultDevice both accept.
      */
     List<DeviceListEntity> deviceList;
     String bankCardNumber;
     /**
      * Written on the worker thread in fetchPsamCode before message 6 carries the same value to
      * uiHandler.
      */
     String psamCode;

     private ImageView firstPhotoView,secondPhotoView; // 两张图片
	 private Button saveUploadButton; // 保存并上传按钮
	 private EditText bankNumberEdit;//卡号
	 private ViewFlipper stepFlipper; 
	 private ImageView superSysImage;
     private ViewGroup firstContainer,secondContainer;
     SwiperImageHelper deviceSelectDialog;
     
     /**
      * Created on the main thread, so each case may touch views. It receives messages from the
      * reader (it is passed to MposFactory.create) and from fetchPsamCode. Here what 1 carries an
      * error text, 4 a card number, 6 a serial, and 7 and 8 request progress text.
      */
     Handler uiHandler = new Handler(){
            public void handleMessage(android.os.Message msg) 
            {
            	switch (msg.what)
            	{
	            	// Reader error: obj is the text shown, and the reader image is reset to its
	            	// not-plugged-in state.
	            	case 1 :
	            		dismissDialog();
	            		showDialogTip((String) msg.obj);
	            		deviceSelectDialog.loadNotPluginImage();
	            		break;
	            	// obj is the card number read by the reader; showBindResult returns the screen
	            	// to step 0 with it filled in.
	            	case 4 :
	            		dismissDialog();
	            		bankCardNumber = (String) msg.obj;
	            		showBindResult();
	            		break;
	            	// Serial from fetchPsamCode: an empty value stops the flow with a tip,
	            	// otherwise the reader's registration is checked next.
	            	case 6 :
	            		if(StringUtil.isEmpty((String) msg.obj))
	            		{
		            		showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip01));	            			
	            		}
	            		else{
	            			checkPsamRegistered();
	            			}
	            		break;
	            	// 7 swaps in a fixed progress text; 8 shows whatever text the sender put in
	            	// obj.
	            	case 7 :
	            		dismissDialog();
	            		showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip02));
	            		break;
	            	case 8 :
	            		dismissDialog();
	            		showProgress((String) msg.obj);
	            		break;
            	}
            };
     };

     // 照片准备好后依次上传：1 第一张，2 第二张
     Handler uploadHandler = new Handler(){
            public void handleMessage(Message msg) 
            {
            	if (msg != null) {
	            	switch (msg.what)
	            	{
		            	case 1 :
		            		uploadFirstImage();
		            		break;
		            	case 2 :
		            		uploadSecondImage();
		            		break;
	            	}
            	}
            };
     };
    

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText(R.string.module_store_realnamme_super_attestation_title);
		// This right-style button ends the activity without submitting anything.
		mTitleBar.setRightBtnWithStyle("跳过", getResources().getColor(com.pelnoren.chat.R.color.white), 22, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StoreRNSuperAttActivity.this.finish();
			}
		});
		// Opens the card-reading payment screen; its result returns under bankCardRequestCode and
		// is read in onActivityResult.
		mTitleBar.setRightBtn(getString(R.string.module_store_realnamme_attestation_getbank_card), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreRNSuperAttActivity.this, MposPayActivity.class);
				intent.putExtra(MposPayActivity.class.getSimpleName(), new CheckoutOption(
						1, getString(R.string.module_store_bank_add_card_right_title_1)));
				startActivityForResult(intent, bankCardRequestCode);
			}
		});
	}
	@Override
	protected void installViews() {
		// deviceSelectDialog is built here, and uiHandler, selectDevice and refreshDeviceStatus
		// all use it, so none of them may run before installViews.
		setContentView(R.layout.module_store_super_realname_att_view);
		saveUploadButton = (Button) findViewById(R.id.bt_module_store_realnamme_attestation_save_upload);
		firstPhotoView = (ImageView) findViewById(R.id.mark1);
		secondPhotoView = (ImageView) findViewById(R.id.mark2);
		bankNumberEdit = (EditText) findViewById(R.id.bank_number);
        this.stepFlipper = (ViewFlipper) findViewById(R.id.super_viewflipper);
        this.superSysImage = (ImageView)findViewById(R.id.iv_super_sys);
        deviceSelectDialog = new SwiperImageHelper(mContext);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// Only RESULT_OK results are handled; cancelled screens leave all state as it was.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case bankCardRequestCode:
	        	if(data!=null){
	                // The card number is keyed by MposPayActivity's simple class name. The three
	                // reader fields use their own keys, with "devicePasam" spelled exactly as the
	                // sender must use it.
	                bankCardNumber = data.getStringExtra(MposPayActivity.class.getSimpleName());
	                deviceModel = data.getStringExtra("deviceModel");
	                deviceType = data.getStringExtra("deviceType");
	                devicePsam = data.getStringExtra("devicePasam");
	        		showBindResult();
	        	}
				break;
			case deviceSelectRequestCode:
				if (data!= null && data.getExtras()!=null) {
					// The selected device is wrapped as a one-item list, so chooseDefaultDevice
					// picks it whether or not its default flag is "1". refreshDeviceStatus then
					// starts the serial read if the reader is ready.
					Serializable serializable = data.getExtras().getSerializable("other page what select device action");
					if (serializable instanceof MyDeviceEntity) {
						chooseDefaultDevice(Collections.singletonList(((MyDeviceEntity)serializable).getmDeviceList()));
						refreshDeviceStatus();
					}
				}	
			}
		}
	
	}
	
	/**
	 * A non-null device is used only when its model equals MposType.Aishua_5's model; any other
	 * model shows a toast and leaves mposDevice unchanged. A null device creates the first entry
	 * of PosModelRegistry.allModels instead. Either created reader reports through uiHandler and
	 * is powered on at once.
	 */
	public void selectDevice(DeviceListEntity device)
	{
		if(device!=null)
		{
			if(device.getDeviceModel().equals(MposType.Aishua_5.getModel()))
			{
				mposDevice = (AishuaPosDevice) MposFactory.create(MposType.Aishua_5, mContext, uiHandler);
				mposDevice.powerOn();
			}
			else {
				CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip04));
			}
		}
		else{
			deviceSelectDialog.loadNotPluginImage();
			mposDevice = (AishuaPosDevice) MposFactory.create(PosModelRegistry.allModels.get(0), mContext, uiHandler);
			mposDevice.powerOn();
		}
	}
	
	/**
	 * Nothing further happens unless a reader exists and reports ready; only then does the serial
	 * read (and everything after it) begin.
	 */
	private void refreshDeviceStatus()
	{
		deviceSelectDialog.loadNotPluginImage();
		if(mposDevice!=null && mposDevice.isDeviceReady())
		{
			fetchPsamCode();
		}
	}
	
	/**
	 * The serial is read off the main thread, and message 6 brings it back so that
	 * checkPsamRegistered runs on the main thread.
	 */
	private void fetchPsamCode()
	{
		showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip05));
		new Thread(new Runnable() {
            public void run() {
            	psamCode = mposDevice.getSerialNumber();
            	uiHandler.sendMessage(uiHandler.obtainMessage(6, psamCode));
            };
        	}).start();
	}
	
	/**
	 * Registers the current reader for the logged-in user, taking the psam code from the firmware
	 * version just as checkPsamRegistered compares it. On a successful reply the same reader is
	 * appended to deviceList, so a later check matches without a reload, and the card read starts.
	 * A failed reply only dismisses the dialog.
	 */
	private void addDevice(){
        final OutPacketaddDevicetEntity out = new OutPacketaddDevicetEntity();
        out.setDeviceModel(mposDevice.getDeviceModel().getModel());
        out.setDeviceType(mposDevice.getDeviceModel().getConnectionType());
        out.setPsamCode(mposDevice.getFirmwareVersion());
        out.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        final Requestsecurity rs = new Requestsecurity();
        String content = PostRequest.getPostString(out.getFunctionName(), rs, out);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, content, new Response.Listener() {

            @Override
            public void onResponse(Object result) {
            	handleResponse((String)result);
            }

            public void handleResponse(String result) {
                dismissDialog();
                LogFactory.d("test", "response" + result);
                InPacketaddDeviceEntity in = (InPacketaddDeviceEntity) getInPacketEntity(
                        out.getFunctionName(), result.toString());
                Gson gson = new Gson();
                if (praseResult(in)) {
                    DeviceListEntity deviceEntity = new DeviceListEntity();
                    deviceEntity.setPsamCode(mposDevice.getFirmwareVersion());
                    deviceEntity.setDeviceModel(mposDevice.getDeviceModel().getModel());
                    deviceEntity.setDeviceType(mposDevice.getDeviceModel().getConnectionType());
                    deviceEntity.setDeviceName(mposDevice.getDeviceModel().getDescription());
                    if (deviceList == null) {
                        deviceList = new ArrayList<DeviceListEntity>();
                    }
                    deviceList.add(deviceEntity);
                    startPayment();
                }
            }
        });

	}

	/**
	 * Compares each cached entry's psam code with the reader's firmware version and stops at the
	 * first match. For example, with entries whose codes are "X" and "Y" and firmware "Y", the
	 * second entry matches and the card read starts directly. No match, or a null or empty list,
	 * registers the reader first.
	 */
	private void checkPsamRegistered()
	{
		boolean existed = false;
		if(deviceList!=null && deviceList.size()>0)
		{
			for (DeviceListEntity deviceListEntity : deviceList) {
				if(deviceListEntity.getPsamCode().equals(mposDevice.getFirmwareVersion())){
					existed = true;
					break;
				}
			}
		}
		if(existed){
			startPayment();
		}else {
			addDevice();
		}
	}
	
	/**
	 * Shared by both card sources: it goes back to step 0 and fills the card field so that
	 * validateInput finds a number.
	 */
	private void showBindResult()
	{
		dismissDialog();
		CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip03));
		switchStep(0);
		bankNumberEdit.setText(bankCardNumber);
	}
	
	/**
	 * Step 0 shows the first flipper page with all three title buttons. Step 1 shows the second
	 * page, hides the first title button and starts reader selection; with a ready reader, this
	 * leads on to the serial read. Any other value changes only currentStep.
	 */
	private void switchStep(int step)
	{
		if(step==0){
			stepFlipper.setDisplayedChild(0);
			mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
			mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card);
		}else if(step==1){
			stepFlipper.setDisplayedChild(1);
			mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
			mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card_2);
			chooseDefaultDevice(deviceList);
			refreshDeviceStatus();
		}
		currentStep = step;
	}
	
	
	/**
	 * The reader's payload call runs on a worker thread with the arguments as given; the reader
	 * reports back through the uiHandler it was created with.
	 */
	private void startPayment()
	{
		deviceSelectDialog.loadWaitingImage();
		dismissDialog();
		showProgress(getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));
 	   	new Thread(new Runnable() {
            public void run() {
            	mposDevice.sendPayload("00", "00000000", "10000");
            };
        	}).start();
	}

	/**
	 * Replaces deviceList with the server's list only when the reply parses successfully;
	 * otherwise the cached list stays as it was.
	 */
	private void loadDeviceList(){
        final OutPacketgetDeviceListEntity out = new OutPacketgetDeviceListEntity();
        out.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        final Requestsecurity rs = new Requestsecurity();
        String content = PostRequest.getPostString(out.getFunctionName(), rs, out);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, content, new Response.Listener() {

            @Override
            public void onResponse(Object result) {
            	handleResponse((String)result);
            }

            public void handleResponse(String result) {
                dismissDialog();
                LogFactory.d("test", "response" + result);
                InPacketgetDeviceListEntity in = (InPacketgetDeviceListEntity) getInPacketEntity(
                        out.getFunctionName(), result.toString());
                Gson gson = new Gson();
                if (praseResult(in)) {
                    deviceList = in.getResponsebody().getDeviceList();
                }
            }
        });
	}

	// 优先选择默认设备，没有默认设备时选择第一个
	private void chooseDefaultDevice(List<DeviceListEntity> list)
	{
		// Only the first entry flagged "1" is taken. For flags "0","1","1" the second entry is
		// chosen. A null or empty list passes null, which makes selectDevice fall back to the
		// first registered model.
		if(list!=null && list.size()>0)
		{
			for (DeviceListEntity deviceListEntity : list) {
				if("1".equals(deviceListEntity.getDefaultFlag())){
					selectDevice(deviceListEntity);
					return;
				}
			}
			selectDevice(list.get(0));
		}else {
			selectDevice(null);
		}
	}
	
	@Override
	protected void registerEvents() {
		// The button is disabled and greyed before any work so the upload chain cannot start
		// twice. Every failure path below re-enables it.
		saveUploadButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (validateInput()) {// 输入检查
					saveUploadButton.setClickable(false);
					saveUploadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gry_gallatix));
					showProgress(null);
					new Thread(new Runnable() {
                        public void run() {
                        	// The first photo's file name is looked up by the view's id. The
                        	// previous bitmap is recycled and cleared first, so a missing file
                        	// leaves photoBitmap null and uploadFirstImage shows a tip instead of
                        	// uploading.
                        	String name = StoreRNSuperAttActivity.paths.get(firstPhotoView.getId());
                        	File file = new File(StoragePaths.getPicDir(), name);
                        	
                        	if(photoBitmap!=null){
                            	photoBitmap.recycle();
                            }
                            photoBitmap = null;
                            photoSizeKb = 0;
     
                        	if(file.exists()){
                        		photoBitmap = decodeBitmapFile(file.getAbsolutePath());
                                photoSizeKb = BitmapUtils.calculateScale(file.length());
                        	}
                        	
                            // Hands control back to the main thread, where uploadHandler's case 1
                            // starts the first upload.
                            uploadHandler.sendMessage(uploadHandler.obtainMessage(1, null));
                        }
                    }).start();

				}
			}
		});
		// The two views' ids are the keys under which photos and paths hold each slot's bitmap and
		// file name, as validateInput and the save thread read them.
		List<View> list = new ArrayList<View>();
        list.add(this.firstPhotoView);
        list.add(this.secondPhotoView);
        this.setImagesShow(list);
        
        this.superSysImage.setOnClickListener(this);
	}
	
	private boolean validateInput() {
		// Checks run in order, and only the first failure is reported. The card check rejects only
		// an exactly empty field; spaces are stripped later in submitSuperAuth.
		if ("".equals(bankNumberEdit.getText().toString())) {
			this.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip06));
			return false;
		} else if (this.photos.get(firstPhotoView.getId())==null) {
			this.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip07));
			return false;
		} else if (this.photos.get(secondPhotoView.getId())==null) {
			this.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip08));
			return false;
		}else if(ValueUtil.isStrEmpty(ServiceLocator.getConfig().getDataProvider().getLoginID())) {
			showPayResultDialog("检测到数据丢失，此情况一般是由于手机内存不足导致，请重启手机，如果还不能解决，您可以致电我们的客服",null);
			return false;
		}
		return true;
	}

	@Override
	public void ShowPickDialog() {
		isNeedLock = false;
    	// The file name is the current time in milliseconds plus ".jpg", stored under the current
    	// index. setPicToView and the save thread then find the file the camera wrote.
    	String name = new Date().getTime() + ".jpg";    //用系统时间命名照片
        paths.put(index, name);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePaths.getPicDir(), name)));
        startActivityForResult(intent, 4);
	}

	@Override
	protected void setPicToView(Intent picdata) {
		// With no registered images, nothing is done.
		if(this.images == null || this.images.size()<1){
    		return;
    	}else {
    	    String name = paths.get(index);
    	    String path = StoragePaths.getPicDir();
    	    File file = new File(path+File.separator+name);
    		if(file.exists()){
    			View view = this.findViewById(index);
    			
    			// The example drawable is decoded only to take its width and height as the target
    			// size, then recycled.
    			Bitmap pBase = BitmapFactory.decodeResource(getResources(), R.drawable.ic_card_example);    //压缩比，防止OOM
        		int dstWidth = pBase.getWidth();
    	    	int dstHeight = pBase.getHeight();
    	    	pBase.recycle();
    			
    			Bitmap bitmap = BitmapUtils.decodeSampledFile(path + File.separator + name, dstWidth, dstHeight);    //压缩比，防止OOM
        		BitmapDrawable drawable = new BitmapDrawable(bitmap);
    			
    			// A slot counts as filled for validateInput only once its bitmap is put into
    			// photos. This happens only when a view with that id exists, whether it takes the
    			// image as its drawable or as its background.
    			if(view != null && view instanceof ImageView){
    				((ImageView)view).setImageDrawable(drawable);
    				photos.put(index, bitmap);
    			}else if (view != null){
    				view.setBackgroundDrawable(drawable);
    				photos.put(index, bitmap);
    			}
    		}
    	}
	}

	/**
	 * Holds one decoded photo at a time, first the first and then the second. It is written on
	 * worker threads and read by the uploads. photoSizeKb is derived from the file length and is
	 * passed with the bitmap to compressToStream.
	 */
	private Bitmap photoBitmap = null;
	float photoSizeKb = 0;
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mposDevice!=null)
		{
			mposDevice.connect();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 根据编号隐藏对应的图片
	 * @param id 1 为第一张，2 为第二张
	 */
	private void hideImageSlot(int id){
			switch (id) {
			case 1:
				firstPhotoView.setVisibility(View.GONE);
				break;
			case 2:
				secondPhotoView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
	}
	
	/**
	 * 上传第一张照片
	 */
	private void uploadFirstImage(){
		// photoBitmap is null when the file was missing or could not be decoded; that case shows a
		// tip and re-enables the button.
		if(this.photoBitmap!=null){
    		showProgress(getString(R.string.module_store_realnamme_update_img1));
    		HttpClient httpClient = new HttpClient();
            RequestParams params = new RequestParams();
            // The multipart fields are a time-based file name, the file type, the signed request
            // body naming image type SuperName1, and the compressed photo.
            params.put("fileName", "android"+(new Date()).getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity out1 = new OutPacketuploadImageEntity();
            out1.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            out1.setImageType(UploadSceneEbmenu.SuperName1.getCode());
            final Requestsecurity rs = new Requestsecurity();
            String content = PostRequest.getPostString(out1.getFunctionName(), rs, out1);
            params.put("body", content);

            try {
            	params.put("file", BitmapUtils.compressToStream(this.photoBitmap, this.photoSizeKb));
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
            
        	httpClient.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {
            	@Override
            	public void onSuccess(Object t) {
            		super.onSuccess(t);
            		dismissDialog();
            		String result = (String) t;
            		InPacketuploadImageEntity in = (InPacketuploadImageEntity) getInPacketEntity(out1.getFunctionName(), result.toString());
                	// A response that does not parse successfully ends the chain here without
                	// starting the second upload, and turns the save button back on.
                	if(praseResult(in)){
                		// The second photo is prepared just like the first, on a worker thread,
                		// and message 2 then starts its upload on the main thread.
                		showProgress(null);
            			new Thread(new Runnable() {
	                        public void run() {

	                        	String name = StoreRNSuperAttActivity.paths.get(secondPhotoView.getId());
	                        	File file = new File(StoragePaths.getPicDir(), name);
	                        	
	                        	if(photoBitmap!=null){
	                            	photoBitmap.recycle();
	                            }
	                            photoBitmap = null;
	                            photoSizeKb = 0;
	     
	                        	if(file.exists()){
	                        		photoBitmap = decodeBitmapFile(file.getAbsolutePath());
	                                photoSizeKb = BitmapUtils.calculateScale(file.length());
	                        	}
	                        	
	                            uploadHandler.sendMessage(uploadHandler.obtainMessage(2, null));
	                        }
	                    }).start();
                	}else{
						saveUploadButton.setClickable(true);
						saveUploadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
                	}
            	}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
            		dismissDialog();
        			showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip09));
					saveUploadButton.setClickable(true);
					saveUploadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
				}
        	});
		}else{
			dismissDialog();
			showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip10));
			saveUploadButton.setClickable(true);
			saveUploadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
		}
	}
	
	/**
	 * 上传第二张照片
	 */
	private void uploadSecondImage(){
		// Mirrors uploadFirstImage but tags the upload as SuperName2. A successful parse submits
		// the verification, and anything else re-enables the button.
		if(this.photoBitmap!=null){
    		showProgress(getString(R.string.module_store_realnamme_update_img2));
    		HttpClient httpClient = new HttpClient();
            RequestParams params = new RequestParams();
            params.put("fileName", "android"+(new Date()).getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity out1 = new OutPacketuploadImageEntity();
            out1.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            out1.setImageType(UploadSceneEbmenu.SuperName2.getCode());
            final Requestsecurity rs = new Requestsecurity();
            String content = PostRequest.getPostString(out1.getFunctionName(), rs, out1);
            params.put("body", content);

            try {
            	params.put("file", BitmapUtils.compressToStream(this.photoBitmap, this.photoSizeKb));
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
            
        	httpClient.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {
            	@Override
            	public void onSuccess(Object t) {
            		super.onSuccess(t);
            		dismissDialog();
            		// The last photo is recycled as soon as the server answers, since nothing
            		// later reads it.
            		if(photoBitmap!=null){
            			photoBitmap.recycle();
            			photoBitmap = null;
                	}
            		String result = (String) t;
            		InPacketuploadImageEntity in = (InPacketuploadImageEntity) getInPacketEntity(out1.getFunctionName(), result.toString());
                	if(praseResult(in)){
                		submitSuperAuth();
                	}else{
						saveUploadButton.setClickable(true);
						saveUploadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
                	}
            	}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
            		dismissDialog();
        			showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip09));
					saveUploadButton.setClickable(true);
					saveUploadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
				}
        	});
		}else{
			dismissDialog();
			showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip10));
			saveUploadButton.setClickable(true);
			saveUploadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
		}
	}
	
	/**
	 * 提交超级实名认证的业务
	 */
	private void submitSuperAuth() {
		final OutPacketsuperAuthEntity out1 = new OutPacketsuperAuthEntity();
		out1.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		// Spaces are removed after trimming, so "6222 0000 1111" is sent as "622200001111".
		out1.setCreditCard(bankNumberEdit.getText().toString().trim().replaceAll(" ", ""));
		if(StringUtil.isNotEmpty(deviceModel)&&StringUtil.isNotEmpty(deviceType)&&StringUtil.isNotEmpty(devicePsam)){
			//只有已经绑定刷卡器，才提交刷卡器信息
			out1.setPsamCode(devicePsam);
			out1.setDeviceModel(deviceModel);
			out1.setDeviceType(deviceType);
		}
		// Location is sent only when the app has an address. The coordinate is
		// "longitude:latitude", so 116.4 and 39.9 become "116.4:39.9".
		if (BankApp.getInstance().getAddressDetail()!=null) {
			out1.setCoord(BankApp.getInstance().getAddressDetail().getLongitude() + ":" + BankApp.getInstance().getAddressDetail().getLatitude());
			out1.setCity(BankApp.getInstance().getAddressDetail().getCity());
			out1.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
			out1.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
			out1.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
			out1.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
		} 
		final Requestsecurity rs = new Requestsecurity();
		String content = PostRequest.getPostString(out1.getFunctionName(), rs, out1);
		startDoHttp(1, Contant.MODULE_USER, content, new Response.Listener() {

		    @Override
		    public void onResponse(Object result) {
		    	handleResponse((String)result);
		}
		public void handleResponse(String result) {
			dismissDialog();
			InPacketsuperAuthEntity in = (InPacketsuperAuthEntity)getInPacketEntity(out1.getFunctionName(), result.toString());
			// Only a successful reply shows the result dialog, whose click closes the activity.
			// The button is re-enabled either way.
			if (praseResult(in)) {

					showPayResultDialog(getString(R.string.module_store_realnamme_attestation_result_msg_audit_info), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
			} 
			saveUploadButton.setClickable(true);
			saveUploadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
			}
	    });

	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		}
	}
	
	// 从文件解码出图片
	private Bitmap decodeBitmapFile(String pathName){
		Bitmap bitmap = null;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // The options ask for no dithering, purgeable shared input and a 300 KB temporary decode
        // buffer.
        options.inTempStorage = new byte[300*1024];
		
		File file = new File(pathName);
    	FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
    	try {
    		if(fs != null){
    			bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
    		}
    	} catch (IOException e) {
    		e.printStackTrace();
			try {
				if(fs!=null) fs.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
    		return null;
		}finally{
			try {
				if(fs!=null) fs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    	
    	if(bitmap!=null){
    		return bitmap;
    	}else{
    		return null;
    	}
	}
	
	/**
	 * Last value passed to switchStep.
	 */
	private int currentStep = 0;


	/**
	 * Works through mContext as a TitleBarActivity. A reply that parses successfully but carries a
	 * code other than "200" shows its message as a toast; a reply that fails to parse shows
	 * nothing here.
	 */
	public void queryTransStatus(String transCode) {
        ((TitleBarActivity) mContext).showProgress(null);
        final OutPacketgetTransStatusEntity out = new OutPacketgetTransStatusEntity();
        out.setTransCode(transCode);

        Requestsecurity rs = new Requestsecurity();
        String content = PostRequest.getPostString(out.getFunctionName(), rs, out);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        ((TitleBarActivity) mContext).startDoHttp(1, Contant.MODULE_USER, content,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object result) {
                    	handleResponse((String)result);
                    }

                    public void handleResponse(String result) {
                        ((TitleBarActivity) mContext).dismissDialog();
                        LogFactory.d("test", "response" + result);
                        InPacketgetTransStatusEntity in = (InPacketgetTransStatusEntity) ((TitleBarActivity) mContext).getInPacketEntity(
                                out.getFunctionName(), result.toString());
                        if (((TitleBarActivity) mContext).praseResult(in)) {
                            if (!"200".equals(in.getResponsehead().getRespCode())) {
                                CommonUtils.showToast(in.getResponsehead().getRespMsg());
                            }
                        }
                    }
                });
    }

}
