/*
 * Runs the marriage-medal application screen: a spouse name and two camera photos are checked,
 * uploaded one after another, and then sent with the medal number from the launching intent as the
 * application. Submitting decodes the first photo file on a worker thread into the shared bitmap
 * and fileSize fields, then posts to loadImgHandler, which uploads it on the handler's thread.
 * Each successful upload starts the next step, so the second photo is read only after the first
 * upload succeeds and the application is sent only after the second. A card-reader path runs
 * beside this: a chosen or default device is powered on and its serial read off the main thread,
 * and an unregistered reader is registered with the server before a card is read. Reader events
 * reach mHandler as numbered messages, and the path ends with the card number shown on the first
 * flipper page.
 */
package com.gallatix.bank.module.medalapply;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

/**
 * Uses inherited members without declaring them here (paths, photos, index, images, isNeedLock,
 * mTitleBar, mContext); index acts as the view id of the photo slot being filled, and that id is
 * the key into paths and photos.
 */
public class MarryAuthenticationActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Scale value from BitmapUtils.calculateScale for the photo currently held in bitmap, passed
     * to compressToStream; reset to 0 whenever the photo file is missing.
     */
    float fileSize;
    private TextView bankNumber;
    private Button submit;
    /**
     * Request code for the device-selection screen, whose result carries a MyDeviceEntity under a
     * fixed extras key.
     */
    private final int REQUEST_DEVICE_TYPE = 0x512;
    private ViewFlipper flipper;
    private ImageView mark1;
    private ImageView mark2;
    /**
     * Education options rebuilt by requestInit, stored as GoodsList entries.
     */
    List<GoodsList> beans = new ArrayList<GoodsList>();
    private static final int code = 2000;
    private TextView tips;
    private EditText et003;
    private ViewGroup showImage1;
    private ViewGroup showImage2;
    ListView bankList;
    View bottomPopRelativeView;
    PopupWindow mBottomPop;
    SwiperImageHelper mMposView;
    /**
     * Reader serial number last read by getPsam on its worker thread.
     */
    String psam;
    /**
     * Last page passed to switchTopbtn: 0 for card information, 1 for the card reader.
     */
    int mLastClickedIndex = 0;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Left and middle title buttons show, and the right one stays hidden until switchTopbtn
        // shows it.
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("婚姻认证勋章");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled here; other results go straight on to the base
        // implementation.
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_DEVICE_TYPE) {// 获取选择的设备
                if (data != null && data.getExtras() != null) {
                    Object obj = data.getExtras().getSerializable("other page what select device action");
                    if (obj instanceof MyDeviceEntity) {
                        MyDeviceEntity entity = (MyDeviceEntity) obj;
                        // Builds the reader from the chosen device, then tries to read its serial;
                        // startMpos does nothing beyond the picture reset unless the reader
                        // reports ready.
                        setDeviceDate(entity.getmDeviceList());
                        startMpos();
                    }
                }

            } else if (REQUEST_FOR_CARDNO == requestCode) {
                if (data != null) {
                    // The card-reading screen returns the number under its own simple class name,
                    // together with the model, connection type and psam code of the reader it
                    // used.
                    cardNo = data.getStringExtra(MposPayActivity.class.getSimpleName());
                    deviceModel = data.getStringExtra("deviceModel");
                    deviceType = data.getStringExtra("deviceType");
                    devicePasam = data.getStringExtra("devicePasam");
                    getCardNoAndFlipperToPage();//获取到卡号就跳转到第一个页面显示卡号
                }
            }
        }
        // Called after the local handling for every result, so request codes not matched above,
        // such as the camera's code 4, still reach the base implementation.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives reader events posted from worker threads and device callbacks and runs them on the
     * thread that created the activity; msg.what selects the step and msg.obj carries a String
     * where one is used.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 出错，弹出提示
                    dismissDialog();
                    showDialogTip((String) msg.obj);
                    // Resets the reader picture so the device is shown as not connected.
                    mMposView.loadNotPluginImage();
                    break;
                case 4:// 数据读取完成;
                    dismissDialog();
                    cardNo = (String) msg.obj;
                    getCardNoAndFlipperToPage();//获取到卡号就跳转到第一个页面显示卡号
                    break;
                case 6:// 获取主控编号
                    // An empty serial means the reader could not be identified, so the user is
                    // told and no card read starts.
                    if (StringUtil.isEmpty((String) msg.obj)) {
                        showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip01));
                    } else {
                        // A serial was read, so the next step decides between reading a card at
                        // once and registering the reader first.
                        beforeSplashCard();
                    }
                    break;
                case 7:
                    dismissDialog();
                    showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip02));
                    break;
                case 8:// 显示提示信息
                    dismissDialog();
                    showProgress((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Starts a card read if the connected reader is already in deviceList, otherwise registers it
     * first; matching compares each entry's psam code with the reader's firmware version. For
     * example, with entries coded A and B and a reader reporting B, the loop stops at the second
     * entry and the read starts; a null or empty list always leads to registration.
     */
    private void beforeSplashCard() {
        boolean isAdd = false;
        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceListEntity entity : deviceList) {
                // Each listed device must carry a non-null psam code, since equals is called on it
                // rather than on the reader's code.
                if (entity.getPsamCode().equals(apm.getFirmwareVersion())) {
                    isAdd = true;
                    break;
                }
            }
        }
        if (isAdd) {
            splashCard();
        } else {
            requestAddDevice();
        }
    }

    /**
     * Registers the connected reader under the current login, sending its model, connection type
     * and firmware version as psam code; the progress dialog stays up until the reply arrives.
     */
    private void requestAddDevice() {
        final OutPacketaddDevicetEntity opde = new OutPacketaddDevicetEntity();
        opde.setDeviceModel(apm.getDeviceModel().getModel());
        opde.setDeviceType(apm.getDeviceModel().getConnectionType());
        opde.setPsamCode(apm.getFirmwareVersion());
        opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity requestsecurity = new Requestsecurity();
        String paramsMap = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, paramsMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketaddDeviceEntity responseEntity =
                        (InPacketaddDeviceEntity) getInPacketEntity(opde.getFunctionName(), response.toString());
                Gson g = new Gson();
                // On success the reader is appended locally so the next beforeSplashCard finds it
                // without another registration, and the card read starts right away; on failure
                // nothing further happens here.
                if (praseResult(responseEntity)) {
                    //添加本地设备
                    DeviceListEntity deviceListEntity = new DeviceListEntity();
                    deviceListEntity.setPsamCode(apm.getFirmwareVersion());
                    deviceListEntity.setDeviceModel(apm.getDeviceModel().getModel());
                    deviceListEntity.setDeviceType(apm.getDeviceModel().getConnectionType());
                    deviceListEntity.setDeviceName(apm.getDeviceModel().getDescription());
                    // deviceList may not have been loaded yet, so it is created on first use.
                    if (deviceList == null) {
                        deviceList = new ArrayList<DeviceListEntity>();
                    }
                    deviceList.add(deviceListEntity);
                    //开始刷卡
                    splashCard();
                }
            }
        });

    }

    /**
     * Card number from either source, shown in bankNumber by getCardNoAndFlipperToPage.
     */
    String cardNo;
    private final int REQUEST_FOR_CARDNO = 1909;
    /**
     * Reader details returned by the card-reading screen; they stay empty until that screen
     * returns.
     */
    String deviceModel = "";
    String deviceType = "";
    String devicePasam = "";
    /**
     * Shared end point of both card-number sources, the reader handler's message 4 and the
     * card-reading screen's result: it clears the progress, confirms with a toast, returns to page
     * 0 and shows the number.
     */
    private void getCardNoAndFlipperToPage() {
        dismissDialog();
        CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip03));
        this.switchTopbtn(0);
        bankNumber.setText(cardNo);
    }

    /**
     * Switches the flipper page and the title buttons together; a value other than 0 or 1 changes
     * neither but is still stored in mLastClickedIndex.
     */
    private void switchTopbtn(int i) {

        if (i == 0) {// 银行卡信息
            flipper.setDisplayedChild(0);
            mTitleBar.setBtnVisibility(
                    View.VISIBLE, View.VISIBLE, View.VISIBLE);
            mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card);
        } else if (i == 1) {// MPOS信息
            flipper.setDisplayedChild(1);
            mTitleBar.setBtnVisibility(
                    View.GONE, View.VISIBLE, View.VISIBLE);
            mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card_2);

            // The device is picked and powered on before startMpos checks readiness, because
            // startMpos reads apm and does nothing while it is null.
            refreshDevice(deviceList);
            startMpos();
        }
        mLastClickedIndex = i;
    }

    /**
     * 开始刷卡
     */
    private void splashCard() {
        // Shows the waiting picture and a swipe prompt, then sends the read command on a worker
        // thread so a blocking reader call cannot stall the screen; the card number is taken from
        // mHandler's case 4.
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

    //硬件设备管理
    PosDevice apm;

    /**
     * Builds and powers on the reader for an entry. A null entry falls back to the first model in
     * PosModelRegistry; an entry whose model is Aishua_5 builds that type; any other model only
     * shows a toast and leaves apm as it was. Both build paths cast the factory result to
     * AishuaPosDevice and pass mHandler, so device events reach this screen.
     */
    public void setDeviceDate(DeviceListEntity deviceListEntity) {
        if (deviceListEntity != null) {
            if (deviceListEntity.getDeviceModel().equals(MposType.Aishua_5.getModel())) {
                apm = (AishuaPosDevice) MposFactory.create(MposType.Aishua_5, mContext, mHandler);
                apm.powerOn();
            } else {
                CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip04));
            }
        } else {
            mMposView.loadNotPluginImage();
            apm = (AishuaPosDevice) MposFactory.create(PosModelRegistry.allModels.get(0), mContext, mHandler);
            apm.powerOn();
        }
    }

    /**
     * The picture is reset first, and the serial is read only when a reader exists and reports
     * ready.
     */
    private void startMpos() {
        mMposView.loadNotPluginImage();
        if (apm != null && apm.isDeviceReady()) {
            getPsam();
        }
    }

    /**
     * 读取主控编号，结果通过mHandler返回
     */
    private void getPsam() {
        // Reads the serial on a worker thread and posts it as message 6 whether it is empty or
        // not, so the empty check and everything after it run on the handler's thread.
        showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip05));
        new Thread(new Runnable() {

            @Override
            public void run() {
                psam = apm.getSerialNumber();
                mHandler.sendMessage(mHandler.obtainMessage(6, psam));
            }
        }).start();
    }

    private void requestDeviceList() {
        final OutPacketgetDeviceListEntity opde = new OutPacketgetDeviceListEntity();
        opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity requestsecurity = new Requestsecurity();
        String paramsMap = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, paramsMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketgetDeviceListEntity responseEntity =
                        (InPacketgetDeviceListEntity) getInPacketEntity(opde.getFunctionName(), response.toString());
                Gson g = new Gson();
                if (praseResult(responseEntity)) {
                    deviceList = responseEntity.getResponsebody().getDeviceList();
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
        // Runs on every resume, so coming back from the camera or another screen also refetches
        // the tips and the education list.
        requestInit();
    }

    /**
     * Brings the decode threads back to the handler's thread: what 1 uploads the marriage
     * certificate photo and what 2 the couple photo, each reading the bitmap that its thread has
     * just stored.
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
     * Decoded photo handed from a worker thread to loadImgHandler; the thread writes it before
     * posting the message, so the handler sees the new value.
     */
    Bitmap bitmap = null;

    /**
     * Decodes a full image file through its file descriptor. Returns null when the file cannot be
     * opened or reading fails, and closes the stream on every path once it has been opened.
     */
    private Bitmap getBitmapFromPath(String imagePath) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = false; // Disable Dithering mode
        opts.inPurgeable = true; // Tell to gc that whether it needs free
        opts.inInputShareable = true; // Which kind of reference will be used to
        // recover the Bitmap data after being
        // clear, when it will be used in the
        // future
        opts.inTempStorage = new byte[300 * 1024]; // Allocate some temporal
        // memory for decode Bitmap
        File source = new File(imagePath);
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(source);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            return fs != null ? BitmapFactory
                    .decodeFileDescriptor(fs.getFD(), null, opts) : null;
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
        return null;
    }

    private void hideBottomPop() {
        if (mBottomPop != null && mBottomPop.isShowing()) {
            mBottomPop.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * Picks which device to power on: the first entry flagged "1" as default, otherwise the first
     * entry. For example, with flags "0", "1", "1" the second entry is used; with "0", "0" the
     * first.
     */
    private void refreshDevice(List<DeviceListEntity> deviceListEntitys) {
        if (deviceListEntitys != null && deviceListEntitys.size() > 0) {
            for (DeviceListEntity entity : deviceListEntitys) {
                if ("1".equals(entity.getDefaultFlag())) {
                    setDeviceDate(entity);
                    return;
                }
            }
            setDeviceDate(deviceListEntitys.get(0));
        } else {
            // No devices at all, so setDeviceDate falls back to the first registered model.
            setDeviceDate(null);
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void installViews() {
        setContentView(R.layout.module_marry_authentication_view);
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, or getExtras() yields null and this line throws.
        medalNO = (String) bundle.get("SceneCode");
        submit = (Button) findViewById(R.id.bt_module_store_realnamme_attestation_save_upload);
        mark1 = (ImageView) findViewById(R.id.mark1);
        mark2 = (ImageView) findViewById(R.id.mark2);
        bankNumber = (TextView) findViewById(R.id.bank_number);
        flipper = (ViewFlipper) findViewById(R.id.super_viewflipper);
        // Helper that switches the reader picture between not-plugged and waiting states.
        mMposView = new SwiperImageHelper(mContext);
    }

    /**
     * 注册事件监听器
     */
    @Override
    protected void registerEvents() {
        // requestInit's reply writes to tips and check() reads et003, so both depend on being
        // bound here.
        tips = (TextView) findViewById(R.id.tips);
        et003 = (EditText) findViewById(R.id.et003);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first. The file decode runs on a worker thread, and only the
                // hand-off message reaches loadImgHandler.
                if (check()) {
                    showProgress(null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // paths maps each photo view's id to the file name chosen when the
                            // camera was launched for that slot.
                            String name = paths.get(mark1.getId());
                            File file = new File(StoragePaths.getPicDir(), name);
                            // A bitmap left from an earlier attempt is recycled before the field
                            // is reused, and fileSize is reset, so a missing file leaves bitmap
                            // null and toUploadIDCard1 shows a tip instead of uploading the old
                            // picture.
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            bitmap = null;
                            fileSize = 0f;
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
        // Hands both photo slots to the inherited image handling; their view ids become the keys
        // used by paths and photos.
        List<View> listView = new ArrayList<View>();
        listView.add(mark1);
        listView.add(mark2);
        setImagesShow(listView);
    }

    /**
     * Gate for submitting: the spouse name must be non-blank after trimming, then the certificate
     * slot and the couple slot must each hold a decoded photo. The first rule that fails shows its
     * message and returns false.
     */
    private boolean check() {
        if (ValueUtil.isStrEmpty(et003.getText().toString().trim())) {
            CommonUtils.showToast("请输入您的配偶姓名");
            return false;
        }
        if (photos.get(mark1.getId()) == null) {
            showToast("请添加结婚证照片");
            return false;
        }
        if (photos.get(mark2.getId()) == null) {
            showToast("请添加夫妻合照");
            return false;
        }
        return true;
    }

    @Override
    public void ShowPickDialog() {
        isNeedLock = false;
        // Names the photo after the current time in milliseconds, so a time of 1234567 gives
        // 1234567.jpg, and records that name under the current slot id before the camera writes to
        // it.
        String imgName = new Date().getTime() + ".jpg";
        paths.put(index, imgName);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                .fromFile(new File(StoragePaths.getPicDir(), imgName)));
        // Request code 4 is not handled in onActivityResult here and goes on to the base
        // implementation.
        startActivityForResult(cameraIntent, 4);
    }

    @Override
    protected void setPicToView(Intent picdata) {
        if (images != null && images.size() > 0) {
            String imgName = paths.get(index);
            File file = new File(StoragePaths.getPicDir() + File.separator + imgName);
            if (file.exists()) {
                View v = findViewById(index);
                Resources res = getResources();
                // The example drawable is decoded only for its dimensions and is recycled right
                // after.
                Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.ic_card_example);
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                Bitmap decodeSampledFile = BitmapUtils.decodeSampledFile(StoragePaths.getPicDir() + File.separator + imgName, width, height);
                bmp.recycle();
                Drawable d = new BitmapDrawable(decodeSampledFile);
                // An ImageView gets the picture as its image, and any other view gets it as its
                // background.
                if (v != null && v instanceof ImageView) {
                    ((ImageView) v).setImageDrawable(d);
                    photos.put(index, decodeSampledFile);
                } else if (v != null) {
                    v.setBackgroundDrawable(d);
                    photos.put(index, decodeSampledFile);
                }
            }
        }
    }

    /**
     * 隐藏照片控件
     */
    private void deletePhone(int viewId) {
        switch (viewId) {
            case 1:
                mark1.setVisibility(View.GONE);
                break;
            case 2:
                mark2.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Set from the SceneCode extra in installViews and sent with both the init and the submit
     * requests.
     */
    private String medalNO = "";

    /**
     * Uploads the certificate photo as a multipart post. fileName is "android" plus the
     * millisecond time (a time of 123 gives android123), body is the encoded upload request with
     * image type MARRY_01, and file is the bitmap compressed according to fileSize. A null bitmap
     * means the file could not be read, so the progress is cleared and a tip shown.
     */
    private void toUploadIDCard1() {
        if (bitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img1));
            HttpClient httpClient = new HttpClient();
            RequestParams params = new RequestParams();
            params.put("fileName", "android" + new Date().getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity outPacketEntity = new OutPacketuploadImageEntity();
            outPacketEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            outPacketEntity.setImageType(UploadSceneEbmenu.MARRY_01.getCode());
            Requestsecurity requestsecurity = new Requestsecurity();
            String paramsMap = PostRequest.getPostString(outPacketEntity.getFunctionName(), requestsecurity, outPacketEntity);
            params.put("body", paramsMap);
            try {
                params.put("file", BitmapUtils.compressToStream(bitmap, fileSize));
            } catch (Exception e) {
                e.printStackTrace();
            }
            httpClient.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    super.onSuccess(data);
                    dismissDialog();
                    String json = (String) data;
                    InPacketuploadImageEntity responseEntity = (InPacketuploadImageEntity) getInPacketEntity(outPacketEntity.getFunctionName(), json.toString());
                    // Only a successful reply moves on: the couple photo is decoded on a worker
                    // thread into the same shared fields, recycling the certificate bitmap first,
                    // and handed back as what 2.
                    if (praseResult(responseEntity)) {
                        showProgress(null);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String name = paths.get(mark2.getId());
                                File file = new File(StoragePaths.getPicDir(), name);
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                                bitmap = null;
                                fileSize = 0f;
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
                    // A failed post clears the progress and shows a toast; the chain stops and the
                    // user can press submit again.
                    showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip09));
                }
            });
        } else {
            dismissDialog();
            showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip10));
        }

    }

    /**
     * Same upload as toUploadIDCard1 for the couple photo, with image type MARRY_02; its success
     * ends the chain by sending the application.
     */
    private void toUploadIDCard2() {
        if (bitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img2));
            HttpClient httpClient = new HttpClient();
            RequestParams params = new RequestParams();
            params.put("fileName", "android" + new Date().getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity outPacketEntity = new OutPacketuploadImageEntity();
            outPacketEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            outPacketEntity.setImageType(UploadSceneEbmenu.MARRY_02.getCode());
            Requestsecurity requestsecurity = new Requestsecurity();
            String paramsMap = PostRequest.getPostString(outPacketEntity.getFunctionName(), requestsecurity, outPacketEntity);
            params.put("body", paramsMap);
            try {
                params.put("file", BitmapUtils.compressToStream(bitmap, fileSize));
            } catch (Exception e) {
                e.printStackTrace();
            }
            httpClient.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    super.onSuccess(data);
                    dismissDialog();
                    // The bitmap is released as soon as any reply arrives, before parsing, because
                    // no later step uses it.
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    String json = (String) data;
                    InPacketuploadImageEntity responseEntity = (InPacketuploadImageEntity) getInPacketEntity(outPacketEntity.getFunctionName(), json.toString());
                    if (praseResult(responseEntity)) {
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
     * Devices known for this login; requestAddDevice extends it locally, and beforeSplashCard and
     * switchTopbtn read it.
     */
    List<DeviceListEntity> deviceList;

    private void requestSendAddCertification() {
        final OutPacketsuperAuthEntity outPacketEntity = new OutPacketsuperAuthEntity();
        outPacketEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacketEntity.setCreditCard(bankNumber.getText().toString());
        if (StringUtil.isNotEmpty(deviceModel) && StringUtil.isNotEmpty(deviceType) && StringUtil.isNotEmpty(devicePasam)) {
            outPacketEntity.setPsamCode(devicePasam);
            outPacketEntity.setDeviceModel(deviceModel);
            outPacketEntity.setDeviceType(deviceType);
        }
        if (BankApp.getInstance().getAddressDetail() != null) {
            outPacketEntity.setCoord(BankApp.getInstance().getAddressDetail().getLongitude() + ":" + BankApp.getInstance().getAddressDetail().getLatitude());
            outPacketEntity.setCity(BankApp.getInstance().getAddressDetail().getCity());
            outPacketEntity.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
            outPacketEntity.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            outPacketEntity.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
            outPacketEntity.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
        }
        Requestsecurity requestsecurity = new Requestsecurity();
        String paramsMap = PostRequest.getPostString(outPacketEntity.getFunctionName(), requestsecurity, outPacketEntity);
        startDoHttp(1, Contant.MODULE_USER, paramsMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                InPacketsuperAuthEntity responseEntity = (InPacketsuperAuthEntity) getInPacketEntity(outPacketEntity.getFunctionName(), response.toString());
                if (praseResult(responseEntity)) {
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

    /**
     * Fetches the medal's init data for the current login and medalNO. On success it shows
     * non-empty tips and rebuilds beans from the education list, copying each entry's name and id
     * with an empty price.
     */
    public void requestInit() {
        final OutPacketapplyMedalInitEntity outPacketEntity = new OutPacketapplyMedalInitEntity();
        outPacketEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacketEntity.setMedalNo(medalNO);
        Requestsecurity requestsecurity = new Requestsecurity();
        String paramsMap = PostRequest.getPostString(outPacketEntity.getFunctionName(), requestsecurity, outPacketEntity);
        LogFactory.d("test1", "map:" + paramsMap);
        startDoHttp(1, Contant.MODULE_USER, paramsMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                InPacketapplyMedalInitEntity responseEntity = (InPacketapplyMedalInitEntity) getInPacketEntity(outPacketEntity.getFunctionName(), response.toString());
                if (praseResult(responseEntity)) {
                    InPacketapplyMedalInitBody responsebody = responseEntity.getResponsebody();
                    if (responsebody != null) {
                        if (responsebody != null && responsebody.getTips() != null && !ValueUtil.isStrEmpty(responsebody.getTips())) {
                            tips.setText(responsebody.getTips());
                        }
                        List<EducationListBean> list = responsebody.getEducationList();
                        // beans is cleared before refilling, so repeated resumes replace the list
                        // rather than append; a successful reply with a null or empty list leaves
                        // it empty.
                        if (beans != null && beans.size() > 0) beans.removeAll(beans);
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                GoodsList goodsList = new GoodsList();
                                goodsList.setGoodsName(list.get(i).getName());
                                goodsList.setPrice("");
                                goodsList.setGoodsId(list.get(i).getId());
                                beans.add(goodsList);
                            }
                        }
                    }
                }
            }
        });
    }

    private void requestInitLocal() {
        if (beans != null && beans.size() > 0) beans.removeAll(beans);
        GoodsList goodsList = new GoodsList();
        goodsList.setGoodsName("硕士");
        goodsList.setPrice("");
        beans.add(goodsList);
        GoodsList goodsList1 = new GoodsList();
        goodsList1.setGoodsName("博士研究生");
        goodsList1.setPrice("");
        beans.add(goodsList1);
        GoodsList goodsList2 = new GoodsList();
        goodsList2.setGoodsName("普通高校本专科生");
        goodsList2.setPrice("");
        beans.add(goodsList2);
        GoodsList goodsList3 = new GoodsList();
        goodsList3.setGoodsName("成人高校本专科生");
        goodsList3.setPrice("");
        beans.add(goodsList3);
    }

    /**
     * Sends the application with the trimmed spouse name as its only parameter. The screen closes
     * only when a successful reply carries a non-empty message, which is first shown as a toast;
     * otherwise it stays open with the progress cleared.
     */
    public void requestSubmit() {
        final OutPacketmedalApplyEntity outPacketEntity = new OutPacketmedalApplyEntity();
        outPacketEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacketEntity.setMedalNo(medalNO);
        ParamsBean paramsBean = new ParamsBean();
        paramsBean.setMateName(et003.getText().toString().trim());
        outPacketEntity.setParams(paramsBean);
        Requestsecurity requestsecurity = new Requestsecurity();
        String paramsMap = PostRequest.getPostString(outPacketEntity.getFunctionName(), requestsecurity, outPacketEntity);
        LogFactory.d("test1", "map:" + paramsMap);
        startDoHttp(1, Contant.MODULE_USER, paramsMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                InPacketmedalApplyEntity responseEntity = (InPacketmedalApplyEntity) getInPacketEntity(outPacketEntity.getFunctionName(), response.toString());
                if (praseResult(responseEntity)) {
                    String respMsg = responseEntity.getResponsehead().getRespMsg();
                    if (ValueUtil.isStrNotEmpty(respMsg)) {
                        CommonUtils.showToast(respMsg);
                        finish();
                    }
                }
            }
        });
    }
}
