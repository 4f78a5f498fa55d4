/*
 * Collects a credit card number and two camera photos, uploads the photos one after the other,
 * then submits a medal application for the scene code passed in the launching intent. The card
 * number can be typed, filled from the result MposPayActivity returns, or read by a swipe reader
 * whose events arrive through mHandler; a reader not yet registered for the login is registered
 * before the swipe. Photo file names are kept in the inherited paths map and decoded previews in
 * photos, both keyed by view id. On submit a worker thread decodes photo one into the shared
 * bitmap field and loadImgHandler uploads it, the second photo follows the same way, and
 * requestSubmit runs only after the second upload succeeds. Each resume re-requests the init data
 * that fills the tips text.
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
import android.view.View;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 信用卡认证勋章
 *
 */
public class CreditCardAuthenticationActivity3 extends TitleBarActivity implements View.OnClickListener {

    private Button submit;

    /**
     * Photo views; their view ids are the keys under which paths and photos hold each picture's
     * file name and decoded bitmap.
     */
    private ImageView mark1;
    private ImageView mark2;

    private static final int code = 2000;
    private EditText bankNumber;
    /**
     * Child 0 is the card-number entry page and child 1 the swipe page, as chosen by switchTopbtn.
     */
    private ViewFlipper flipper;
    private ViewGroup showImage1;
    private ViewGroup showImage2;
    private TextView tips;

    // 刷卡器管理类
    PosDevice mposManager;

    // 刷卡机图片View
    SwiperImageHelper mMposView;

    /**
     * 选择设备
     */
    final private int REQUEST_DEVICE_TYPE = 1298;

    /**
     * Readers registered for this login: filled by requestDeviceList, extended by requestAddDevice
     * after a successful registration, and searched by beforeSplashCard and refreshDevice.
     */
    List<DeviceListEntity> deviceList;
    /**
     * Set only from the MposPayActivity result; while any of the three stays empty, requestSubmit
     * and requestSendAddCertification leave the device fields out of their packets.
     */
    String deviceModel = "";
    String deviceType = "";
    String devicePasam = "";

    // 卡号
    String cardNo;
    // 设备序列号
    String psam;
    /**
     * Handles reader messages on the thread that created the activity: the handler is passed to
     * MposFactory.create, and getPsam posts what 6 with the serial number it read. Codes 1, 7 and
     * 8 update dialogs, 4 carries the swiped card number, 6 decides whether to swipe; any other
     * code is ignored.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 显示提示信息
                    dismissDialog();
                    showDialogTip((String) msg.obj);
                    mMposView.loadNotPluginImage();
                    break;
                case 4:
                    //刷卡成功
                    dismissDialog();
                    // The swiped number replaces any earlier one and is copied into the card
                    // field, which is what check and requestSubmit read.
                    cardNo = (String) msg.obj;
                    getCardNoAndFlipperToPage();
                    break;
                case 6:
                    //获取设备序列号
                    if (StringUtil.isEmpty((String) msg.obj)) {
                        showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip01));
                    } else {
                        beforeSplashCard();
                    }
                    break;
                case 7:
                    //刷卡设备开机
                    dismissDialog();
                    showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip02));
                    break;
                case 8:
                    dismissDialog();
                    showProgress((String) msg.obj);
                    break;
            }
        }

        ;
    };

    /**
     * A swipe is started only for a reader whose code matches a device already registered for
     * this login. Otherwise the reader is registered first and the swipe follows on success.
     */
    private void beforeSplashCard() {
        // A null or empty list leaves the flag false, so the reader goes through requestAddDevice
        // first. Example: entries with codes A and B and a reader reporting firmware version B
        // match on the second entry and swipe directly.
        boolean isDeviceExist = false;
        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceListEntity deviceListEntity : deviceList) {
                // Registered entries are matched by their psam code against the reader's firmware
                // version.
                if (deviceListEntity.getPsamCode().equals(mposManager.getFirmwareVersion())) {
                    isDeviceExist = true;
                    break;
                }
            }
        }
        if (isDeviceExist) {
            splashCard();
        } else {
            requestAddDevice();
        }
    }

    /***
     * 请求添加刷卡设备
     */
    private void requestAddDevice() {
        // The packet describes the current reader, so mposManager must already have been created
        // by setDeviceDate.
        final OutPacketaddDevicetEntity opde = new OutPacketaddDevicetEntity();
        opde.setDeviceModel(mposManager.getDeviceModel().getModel());
        opde.setDeviceType(mposManager.getDeviceModel().getConnectionType());
        opde.setPsamCode(mposManager.getFirmwareVersion());
        opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity requestsecurity = new Requestsecurity();
        String requestString = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, requestString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketaddDeviceEntity inPacketaddDeviceEntity = getInPacketEntity(opde.getFunctionName(), response.toString());
                Gson gson = new Gson();
                // On success a matching local entry is appended, so a later beforeSplashCard for
                // the same reader finds it and swipes without registering again; a failed result
                // only closes the progress dialog and no swipe starts.
                if (praseResult(inPacketaddDeviceEntity)) {
                    DeviceListEntity deviceListEntity = new DeviceListEntity();
                    deviceListEntity.setPsamCode(mposManager.getFirmwareVersion());
                    deviceListEntity.setDeviceModel(mposManager.getDeviceModel().getModel());
                    deviceListEntity.setDeviceType(mposManager.getDeviceModel().getConnectionType());
                    deviceListEntity.setDeviceName(mposManager.getDeviceModel().getDescription());
                    if (deviceList == null) {
                        deviceList = new ArrayList<>();
                    }
                    deviceList.add(deviceListEntity);
                    splashCard();
                }
            }
        });
    }


    /**
     * Shared by the swipe and MposPayActivity paths: both set cardNo first, then this returns to
     * page 0 and puts the number in the editable field, where the user can still change it.
     */
    private void getCardNoAndFlipperToPage() {
        dismissDialog();
        CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip03));
        switchTopbtn(CARD_NUMBER);
        bankNumber.setText(cardNo);
    }

    /**
     * Last button clicked index
     */
    int mLastClickedIndex = 0;
    private static final int CARD_NUMBER = 0;
    private static final int CARD_NO = 1;

    /**
     * Switch title bar button
     *
     * @param index
     */
    private void switchTopbtn(int index) {
        // Only page 1 picks a reader and starts it; going to page 0 leaves any created reader as
        // it is. An index other than the two constants changes no page but is still recorded.
        if (index == CARD_NUMBER) {
            flipper.setDisplayedChild(0);
            mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
            mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card);
        } else if (index == CARD_NO) {
            flipper.setDisplayedChild(1);
            mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
            mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card_2);
            // Chooses the reader from the current deviceList; while that list is null or empty,
            // the first model in PosModelRegistry is used instead.
            refreshDevice(deviceList);
            startMpos();
        }
        mLastClickedIndex = index;
    }

    /**
     * 开始刷卡
     */
    private void splashCard() {
        // Shows the waiting picture and a progress message first; the reader call then runs on its
        // own thread so it does not block the main thread.
        mMposView.loadWaitingImage();
        dismissDialog();
        showProgress(getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));
        new Thread(new Runnable() {
            @Override
            public void run() {
                mposManager.sendPayload("00", "00000000", "10000");
            }
        }).start();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The right button text set here is replaced by switchTopbtn once a page is chosen.
        mTitleBar.setTitleText("信用卡认证勋章");
        mTitleBar.setRightBtn("取卡号", mRightOnClickListener);
    }

    /**
     * Title bar button click listener.
     */
    private View.OnClickListener mRightOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //取卡号

            Intent intent = new Intent(CreditCardAuthenticationActivity3.this, MposPayActivity.class);
            // The extra key is MposPayActivity's simple class name, the same key onActivityResult
            // reads the card number back from; the result arrives under REQUEST_FOR_CARDNO.
            intent.putExtra(MposPayActivity.class.getSimpleName(), new CheckoutOption(1, getString(R.string.module_store_bank_add_card_right_title_1)));
            startActivityForResult(intent, REQUEST_FOR_CARDNO);

        }

    };

    /**
     * Must differ from REQUEST_DEVICE_TYPE and from the camera request code 4 used by
     * ShowPickDialog, since onActivityResult tells results apart by this code alone. As a
     * compile-time constant it can be used above its declaration.
     */
    private final int REQUEST_FOR_CARDNO = 1909;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored here; every result, including the camera's
        // request 4, is still passed on to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DEVICE_TYPE://选择设备
                    if (data != null && data.getExtras() != null) {
                        // Only a MyDeviceEntity stored under this exact key is accepted; anything
                        // else leaves the current reader unchanged.
                        Serializable obj = data.getExtras().getSerializable("other page what select device action");
                        if (obj instanceof MyDeviceEntity) {
                            MyDeviceEntity deviceEntity = (MyDeviceEntity) obj;
                            setDeviceDate(deviceEntity.getmDeviceList());
                            startMpos();
                        }
                    }
                    break;
                case REQUEST_FOR_CARDNO://取卡号
                    if (data != null) {
                        // getStringExtra returns null for any extra the result lacks, so a result
                        // with only a card number leaves the three device fields null instead of
                        // their empty default.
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

    /**
     * 选择刷卡的刷卡器，读取刷卡器配置信息，刷卡器初始化
     *
     * @param deviceListEntity
     */
    public void setDeviceDate(DeviceListEntity deviceListEntity) {
        // With an entity, only the Aishua_5 model gets a reader; any other model shows a tip and
        // keeps the previous mposManager, which may still be null.
        if (deviceListEntity != null) {
            if (deviceListEntity.getDeviceModel().equals(MposType.Aishua_5.getModel())) {
                mposManager = (AishuaPosDevice) MposFactory.create(MposType.Aishua_5, mContext, mHandler);
                mposManager.powerOn();
            } else {
                CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip04));
            }

        } else {
            // No entry given: fall back to the first model listed in PosModelRegistry and power it
            // on.
            mMposView.loadNotPluginImage();
            mposManager = (AishuaPosDevice) MposFactory.create(PosModelRegistry.allModels.get(0), mContext, mHandler);
            mposManager.powerOn();
        }
    }

    /**
     * 启动刷卡器，就绪后获取设备序列号
     */
    private void startMpos() {
        mMposView.loadNotPluginImage();
        // Skips the serial read when no reader exists or it is not ready yet, so the swipe flow
        // continues only when startMpos runs again with a ready reader.
        if (mposManager != null && mposManager.isDeviceReady()) {
            getPsam();
        }
    }


    private void getPsam() {
        showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip05));
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取设备序列号
                psam = mposManager.getSerialNumber();
                mHandler.sendMessage(mHandler.obtainMessage(6, psam));
            }
        }).start();
    }

    /**
     * 请求设备列表
     */
    private void requestDeviceList() {
        // A successful response replaces deviceList outright; a failure keeps the previous list.
        final OutPacketgetDeviceListEntity opde = new OutPacketgetDeviceListEntity();
        opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity requestsecurity = new Requestsecurity();
        String requestString = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, requestString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketgetDeviceListEntity inPacketgetDeviceListEntity = getInPacketEntity(opde.getFunctionName(), response.toString());
                Gson gson = new Gson();
                if (praseResult(inPacketgetDeviceListEntity)) {
                    deviceList = inPacketgetDeviceListEntity.getResponsebody().getDeviceList();
                }
            }
        });
    }

    /**
     * The parameter shadows the field. Example: entries A with flag "0" and B with flag "1" select
     * B; if no entry has flag "1", the first entry A is used; a null or empty list passes null,
     * which setDeviceDate treats as the default reader.
     */
    private void refreshDevice(List<DeviceListEntity> deviceList) {
        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceListEntity deviceListEntity : deviceList) {
                //默认手机
                if ("1".equals(deviceListEntity.getDefaultFlag())) {
                    setDeviceDate(deviceListEntity);
                    return;
                }
            }
            setDeviceDate(deviceList.get(0));//未找到默认手机时，选中第一台
        } else {
            setDeviceDate(null);//用外置刷卡器
        }
    }

    /**
     * Scene code from the launching intent, sent as the medal number by requestInit and
     * requestSubmit.
     */
    private String medalNO = "";

    @Override
    protected void installViews() {
        setContentView(R.layout.module_credit_card_authentication_view);
        // The launching intent must carry extras; the "SceneCode" value is cast to String and is
        // null if that key is absent.
        medalNO = (String) getIntent().getExtras().get("SceneCode");
        submit = (Button) findViewById(R.id.bt_module_store_realnamme_attestation_save_upload);
        mark1 = (ImageView) findViewById(R.id.mark1);
        mark2 = (ImageView) findViewById(R.id.mark2);
        bankNumber = (EditText) findViewById(R.id.bank_number);
        flipper = (ViewFlipper) findViewById(R.id.super_viewflipper);

        // 刷卡机图片
        mMposView = new SwiperImageHelper(mContext);
    }

    @Override
    protected void registerEvents() {
        // tips is looked up here rather than in installViews; requestInit's response writes to it.
        tips = (TextView) findViewById(R.id.tips);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploads start only when the card number and both photos are present; the photo
                // is decoded on a worker thread, which then hands off to loadImgHandler to start
                // the first upload.
                if (check()) {
                    showProgress(null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String imgUrl = paths.get(mark1.getId());
                            File file = new File(StoragePaths.getPicDir(), imgUrl);
                            // The shared bitmap is recycled before reuse so only one full-size
                            // photo is held at a time; if the file is missing, bitmap stays null
                            // and toUploadIDCard1 shows a tip instead of uploading.
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            bitmap = null;
                            fileSize = 0.0f;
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
        List<View> showImage = new ArrayList();
        showImage.add(mark1);
        showImage.add(mark2);
        // Hands both photo views to the inherited setImagesShow.
        setImagesShow(showImage);
    }

    private boolean check() {
        // Checks run in order and stop at the first gap, so only one toast is shown: card number,
        // then photo one, then photo two. A photo counts only once setPicToView has stored its
        // decoded bitmap.
        if (ValueUtil.isStrEmpty(bankNumber.getText().toString())) {
            showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip06));
            return false;
        }
        if (photos.get(mark1.getId()) == null) {
            showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip07));
            return false;
        }

        if (photos.get(mark2.getId()) == null) {
            showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip08));
            return false;
        }

        return true;
    }


    @Override
    public void ShowPickDialog() {
        // isNeedLock is an inherited flag, set to false before the camera is opened.
        isNeedLock = false;
        // The file name is the current time in milliseconds, e.g. 1234 gives "1234.jpg", so each
        // capture gets a new name; it is stored under the current index so setPicToView and the
        // upload threads can find the file.
        String str = new Date().getTime() + ".jpg";
        paths.put(index, str);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(StoragePaths.getPicDir(), str)));
        // Request code 4 is not matched by this class's onActivityResult and goes on to super.
        startActivityForResult(intent, 4);
    }

    @Override
    protected void setPicToView(Intent picdata) {
        // Nothing is shown while the inherited images list is null or empty.
        if (images == null || images.size() <= 0) {
            return;
        }
        String temp = paths.get(index);
        File checkFile = new File(StoragePaths.getPicDir() + File.separator + temp);
        if (checkFile != null && checkFile.exists()) {
            View v = findViewById(index);
            // 示例图片只用来确定缩放尺寸
            Bitmap example = BitmapFactory.decodeResource(getResources(), R.drawable.ic_card_example);
            int width = example.getWidth();
            int height = example.getHeight();

            Bitmap photo = BitmapUtils.decodeSampledFile(StoragePaths.getPicDir() + File.separator + temp, width, height);
            example.recycle();

            BitmapDrawable bd = new BitmapDrawable(photo);

            // The index is used as a view id: an ImageView gets the photo as its drawable, any
            // other view gets it as background, and either way photos records it so check passes.
            // With no file or no view, nothing is stored.
            if (v != null && v instanceof ImageView) {
                ((ImageView) v).setImageDrawable(bd);
                photos.put(index, photo);
            } else if (v != null) {
                v.setBackgroundDrawable(bd);
                photos.put(index, photo);
            }
        }
    }

    private void deletePhone(int code) {
        switch (code) {
            case 1:
                this.mark1.setVisibility(View.GONE);
                break;
            case 2:
                this.mark2.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs the uploads on the thread that created the activity once a worker thread has decoded a
     * photo: what 1 starts the first upload, what 2 the second.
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

        ;
    };

    /**
     * Shared by the decode threads and both uploads: each step recycles the previous photo before
     * decoding the next, and toUploadIDCard2 recycles it once its upload returns.
     */
    Bitmap bitmap = null;
    /**
     * Result of BitmapUtils.calculateScale for the current file's length, passed with the bitmap
     * to compressToStream.
     */
    float fileSize = 0.0f;

    private void toUploadIDCard1() {
        if (bitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img1));
            final HttpClient httpClient = new HttpClient();
            RequestParams params = new RequestParams();
            // The request carries a time-based file name, the file type, a packet body naming the
            // image type of the first photo, and the compressed image.
            params.put("fileName", "android" + new Date().getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity opue = new OutPacketuploadImageEntity();
            opue.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            opue.setImageType(UploadSceneEbmenu.CreditCardSubmit3.getCode());
            Requestsecurity requestsecurity = new Requestsecurity();
            params.put("body", PostRequest.getPostString(opue.getFunctionName(), requestsecurity, opue));
            try {
                // If compression throws, the error is only printed and the post goes out without a
                // file part.
                params.put("file", BitmapUtils.compressToStream(bitmap, fileSize));
            } catch (Exception e) {
                e.printStackTrace();
            }
            httpClient.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {
                @Override
                public void onSuccess(Object response) {
                    super.onSuccess(response);
                    dismissDialog();

                    String s = (String) response;
                    InPacketuploadImageEntity packet = getInPacketEntity(opue.getFunctionName(), s.toString());
                    // The second photo is decoded and uploaded only after the first upload's
                    // result passes praseResult.
                    if (praseResult(packet)) {
                        showProgress(null);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String imgUrl = paths.get(mark2.getId());
                                File file = new File(StoragePaths.getPicDir(), imgUrl);
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                                bitmap = null;
                                fileSize = 0.0f;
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
            // A null bitmap means the photo file was missing or could not be decoded; the flow
            // stops with a tip.
            dismissDialog();
            showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip10));
        }
    }

    private void toUploadIDCard2() {
        if (bitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img2));
            final HttpClient httpClient = new HttpClient();
            RequestParams params = new RequestParams();
            params.put("fileName", "android" + new Date().getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity opue = new OutPacketuploadImageEntity();
            opue.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            // Same steps as the first upload, with the image type of the second photo.
            opue.setImageType(UploadSceneEbmenu.CreditCardSubmit30.getCode());
            Requestsecurity requestsecurity = new Requestsecurity();
            params.put("body", PostRequest.getPostString(opue.getFunctionName(), requestsecurity, opue));
            try {
                params.put("file", BitmapUtils.compressToStream(bitmap, fileSize));
            } catch (Exception e) {
                e.printStackTrace();
            }
            httpClient.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {
                @Override
                public void onSuccess(Object response) {
                    super.onSuccess(response);
                    dismissDialog();
                    // The last photo is released as soon as the upload returns, before its result
                    // is checked.
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    String s = (String) response;
                    InPacketuploadImageEntity packet = getInPacketEntity(opue.getFunctionName(), s.toString());
                    // Only now, after both uploads, does the medal application go out; the
                    // progress shown here is closed by requestSubmit's response.
                    if (praseResult(packet)) {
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
     * 请求提交信用卡认证
     */
    private void requestSendAddCertification() {
        // Builds a credit card auth packet from the typed number, with device fields only when all
        // three came from MposPayActivity and location fields when the app holds an address.
        final OutPacketsuperAuthEntity outPacket = new OutPacketsuperAuthEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setCreditCard(bankNumber.getText().toString());
        if (StringUtil.isNotEmpty(deviceModel) && StringUtil.isNotEmpty(deviceType) && StringUtil.isNotEmpty(devicePasam)) {
            outPacket.setPsamCode(devicePasam);
            outPacket.setDeviceModel(deviceModel);
            outPacket.setDeviceType(deviceType);
        }
        if (BankApp.getInstance().getAddressDetail() != null) {
            // Coordinates are joined as longitude:latitude, e.g. 116.4 and 39.9 give "116.4:39.9".
            outPacket.setCoord(String.valueOf(BankApp.getInstance().getAddressDetail().getLongitude()) + ":" + BankApp.getInstance().getAddressDetail().getLatitude());
            outPacket.setCity(BankApp.getInstance().getAddressDetail().getCity());
            outPacket.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
            outPacket.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            outPacket.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
            outPacket.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
        }
        Requestsecurity requestsecurity = new Requestsecurity();
        String body = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                InPacketsuperAuthEntity entity = getInPacketEntity(outPacket.getFunctionName(), response.toString());
                if (praseResult(entity)) {
                    // On success a result dialog is shown whose button closes the activity.
                    showPayResultDialog(
                            getString(R.string.module_store_realnamme_attestation_result_msg_audit_info),
                            new View.OnClickListener() {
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
        if (mposManager != null)
            mposManager.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the camera and from MposPayActivity, so the
        // tips text is requested again each time.
        requestInit();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Decodes the file at full size, unlike the sampled preview in setPicToView, so the upload
     * gets the original resolution.
     */
    private Bitmap getBitmapFromPath(String path) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // Scratch buffer for decoding, 320 * 960 = 307200 bytes.
        options.inTempStorage = new byte[320 * 960];

        FileInputStream inputStream = null;
        File file = new File(path);
        // A file that cannot be opened returns null at once; once the file is open, the stream is
        // closed in finally whether decoding succeeds or not.
        try {
            inputStream = new FileInputStream(file);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        try {
            if (inputStream != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(inputStream.getFD(), null, options);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap == null ? null : bitmap;
    }


    /**
     * Requests the medal's init data for this login and scene code; on success a non-empty tips
     * value replaces the tips text, otherwise the layout's text stays.
     */
    public void requestInit() {
        final OutPacketapplyMedalInitEntity opee = new OutPacketapplyMedalInitEntity();
        opee.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        opee.setMedalNo(medalNO);
        Requestsecurity requestsecurity = new Requestsecurity();
        String body = PostRequest.getPostString(opee.getFunctionName(), requestsecurity, opee);
        LogFactory.d("test1", "map:" + body);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                InPacketapplyMedalInitEntity entity = getInPacketEntity(opee.getFunctionName(), response.toString());
                if (praseResult(entity)) {
                    InPacketapplyMedalInitBody responsebody = entity.getResponsebody();
                    if (responsebody != null) {
                        if (responsebody.getTips() != null && !ValueUtil.isStrEmpty(responsebody.getTips())) {
                            tips.setText(responsebody.getTips());
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the medal application with the trimmed card number and, only when all three device
     * values are non-empty, the reader's code, type and model.
     */
    public void requestSubmit() {
        final OutPacketmedalApplyEntity opme = new OutPacketmedalApplyEntity();
        opme.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        opme.setMedalNo(medalNO);
        ParamsBean pb = new ParamsBean();
        pb.setCreditCard(bankNumber.getText().toString().trim());
        if (ValueUtil.isStrNotEmpty(devicePasam) && ValueUtil.isStrNotEmpty(deviceType) && ValueUtil.isStrNotEmpty(deviceModel)) {
            pb.setPsamCode(devicePasam);
            pb.setDeviceType(deviceType);
            pb.setDeviceModel(deviceModel);
        }
        opme.setParams(pb);
        Requestsecurity requestsecurity = new Requestsecurity();
        String body = PostRequest.getPostString(opme.getFunctionName(), requestsecurity, opme);
        LogFactory.d("test1", "map:" + body);
        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                InPacketmedalApplyEntity entity = getInPacketEntity(opme.getFunctionName(), response.toString());
                if (praseResult(entity)) {
                    String respMsg = entity.getResponsehead().getRespMsg();
                    // The activity closes only when the response carries a message to show; a
                    // success without one leaves the screen open.
                    if (ValueUtil.isStrNotEmpty(respMsg)) {
                        CommonUtils.showToast(respMsg);
                        finish();
                    }
                }
            }
        });

    }

}
