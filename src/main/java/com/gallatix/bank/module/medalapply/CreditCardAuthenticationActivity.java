/*
 * Lets a user apply for a credit card authentication medal by supplying a card number and two
 * camera photos, then uploading both photos and sending the application. The card number comes
 * either from a card reading screen opened from the title bar, or from a card reader driven
 * through mHandler. A reader run goes switchTopbtn(1), refreshDevice, setDeviceDate, startMpos,
 * getPsam and beforeSplashCard, which first registers the reader with requestAddDevice when
 * deviceList lacks it and then calls splashCard. Blocking work runs on worker threads and returns
 * to the main thread as mHandler or loadImgHandler messages. Submitting runs check, loads and
 * uploads the first photo, then the second, then calls requestSubmit; each step starts only after
 * the previous one succeeds.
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
import com.gallatix.bank.module.paycheckout.model.MposPayParams;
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

public class CreditCardAuthenticationActivity extends TitleBarActivity
        implements View.OnClickListener {
    private static final int code = 2000;

    /**
     * Child 0 is the page that shows the entered card number; child 1 is the page whose selection
     * in switchTopbtn also picks and starts a card reader.
     */
    private ViewFlipper flipper;
    /**
     * Switches the reader picture between the not-plugged image and the swipe image as the reader
     * flow moves on.
     */
    SwiperImageHelper mMposView;
    private TextView tips;
    /**
     * The view ids of these two markers are the keys into paths and photos, so check requires a
     * photo under each id and the upload chain sends mark1's photo first and mark2's second.
     */
    private ImageView mark2, mark1;

    private ViewGroup showImage1, showImage2;
    private EditText bankNumber;
    private Button submit;
    /**
     * 连接设备 根据不同的设备类型去创建不同的设备
     */
    PosDevice apm;

    /**
     * 设备列表
     */
    List<DeviceListEntity> deviceList;

    /**
     * Filled on a worker thread in getPsam from the reader's serial number, and passed on in
     * message 6.
     */
    String psam;

    /**
     * Set either by handler message 4 or by the REQUEST_FOR_CARDNO result, then copied into
     * bankNumber; the request methods later read bankNumber, not this field.
     */
    String cardNo;

    /**
     * Request code whose result is expected to carry a MyDeviceEntity under the fixed key read in
     * onActivityResult.
     */
    private final int REQUEST_DEVICE_TYPE = 1298;

    /**
     * These three stay empty unless the REQUEST_FOR_CARDNO result supplies them. requestSubmit and
     * requestSendAddCertification add device fields only when all three are non-empty, so a
     * partial set sends none of them.
     */
    String deviceModel = "";
    String deviceType = "";
    String devicePasam = "";

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * it is bound to the main looper. It is handed to MposFactory.create, so the reader's events
     * and the getPsam worker thread both reach the UI through handleMessage.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // An error text is in obj; the reader picture goes back to the not-plugged image.
                case 1:
                    dismissDialog();
                    showDialogTip((String) msg.obj);
                    mMposView.loadNotPluginImage();
                    break;
                // obj holds the card number read by the reader.
                case 4:
                    dismissDialog();
                    cardNo = (String) msg.obj;
                    getCardNoAndFlipperToPage();
                    break;
                // obj is the serial number posted by getPsam. An empty value stops the flow with a
                // tip; otherwise the reader registration check in beforeSplashCard runs next.
                case 6:
                    if (StringUtil.isEmpty((String) msg.obj)) {
                        showDialogTip(ValueUtil
                                .getString(R.string.string_store_RN_super_att_tip01));
                    } else {
                        beforeSplashCard();
                    }
                    break;
                // Replaces any open dialog with a fixed progress message.
                case 7:
                    dismissDialog();
                    showProgress(ValueUtil
                            .getString(R.string.string_store_RN_super_att_tip02));
                    break;
                // Replaces any open dialog with a progress message whose text comes from obj.
                case 8:
                    dismissDialog();
                    showProgress((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Decides whether the reader is already registered by comparing each entry's psamCode with
     * apm.getFirmwareVersion(). For example, entries with codes "A" and "B" and a firmware version
     * of "B" lead straight to splashCard, while a null or empty list leads to requestAddDevice.
     */
    private void beforeSplashCard() {
        // 判断设备是否存在
        boolean hasPsam = false;
        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceListEntity deviceListEntity : deviceList) {
                if (deviceListEntity.getPsamCode().equals(apm.getFirmwareVersion())) {
                    hasPsam = true;
                    break;
                }
            }
        }
        if (hasPsam) {
            splashCard();
        } else {
            requestAddDevice();
        }
    }

    /**
     * Registers the connected reader under the login ID. The firmware version is stored as the
     * psam code, which is the same value beforeSplashCard matches against.
     */
    private void requestAddDevice() {
        final OutPacketaddDevicetEntity opde = new OutPacketaddDevicetEntity();

        opde.setDeviceModel(apm.getDeviceModel().getModel());
        opde.setDeviceType(apm.getDeviceModel().getConnectionType());
        opde.setPsamCode(apm.getFirmwareVersion());
        opde.setLoginId(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());

        Requestsecurity requestsecurity = new Requestsecurity();
        String request = PostRequest.getPostString(opde.getFunctionName(),
                requestsecurity, opde);

        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, request,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        dismissDialog();

                        LogFactory.d("test", "response" + response);

                        InPacketaddDeviceEntity inp = (InPacketaddDeviceEntity) getInPacketEntity(
                                opde.getFunctionName(), response.toString());

                        Gson gson = new Gson();
                        // On an accepted reply, a matching entry is appended locally so later
                        // checks in this activity find the reader without refetching, and card
                        // reading starts. A rejected reply stops here.
                        if (praseResult(inp)) {
                            DeviceListEntity deviceListEntity = new DeviceListEntity();
                            deviceListEntity.setPsamCode(apm.getFirmwareVersion());
                            deviceListEntity.setDeviceModel(apm.getDeviceModel()
                                    .getModel());
                            deviceListEntity.setDeviceType(apm.getDeviceModel()
                                    .getConnectionType());
                            deviceListEntity.setDeviceName(apm.getDeviceModel()
                                    .getDescription());
                            // deviceList can still be null here when requestDeviceList never
                            // succeeded.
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
     * Runs on the main thread after both handler message 4 and the REQUEST_FOR_CARDNO result. It
     * shows page 0 and puts cardNo into the editable field, so the user can still change the
     * number before check and requestSubmit read it.
     */
    private void getCardNoAndFlipperToPage() {
        dismissDialog();
        CommonUtils.showToast(ValueUtil
                .getString(R.string.string_store_RN_super_att_tip03));
        switchTopbtn(0);
        bankNumber.setText(cardNo);
    }

    /**
     * sendPayload runs off the main thread. Its outcome reaches the screen only as mHandler
     * messages, such as what 4 with the card number or what 1 with an error.
     */
    private void splashCard() {
        // The swipe image is shown before the reader call starts, so the user is prompted to swipe
        // while sendPayload waits.
        mMposView.loadSwiperImage();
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
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("信用卡认证勋章");
        // Opens MposPayActivity in mode 1 with a title; its result comes back under
        // REQUEST_FOR_CARDNO. switchTopbtn later changes this button's text, but this listener
        // stays in place.
        mTitleBar.setRightBtn("取卡号",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CreditCardAuthenticationActivity.this,
                                MposPayActivity.class);
                        intent.putExtra(
                                MposPayActivity.class.getSimpleName(),
                                new MposPayParams(1,
                                        getString(R.string.module_store_bank_add_card_right_title_1)));
                        startActivityForResult(intent, REQUEST_FOR_CARDNO);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled screen leaves the card number and
        // device fields unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_DEVICE_TYPE) {
                if (data != null && data.getExtras() != null) {
                    // 选择的是绑定设备
                    Serializable se = data.getExtras().getSerializable(
                            "other page what select device action");
                    // Any other Serializable under that key is ignored, and no reader is created.
                    if (se instanceof MyDeviceEntity) {
                        MyDeviceEntity deviceEntity = (MyDeviceEntity) se;
                        // getmDeviceList yields the single DeviceListEntity that setDeviceDate
                        // expects.
                        setDeviceDate(deviceEntity.getmDeviceList());
                        startMpos();
                    }
                }
            } else if (requestCode == REQUEST_FOR_CARDNO) {
                // A missing result intent is ignored.
                if (data != null) {
                    // The card number extra uses MposPayActivity's simple class name as its key,
                    // the same key used for the launch parameters.
                    cardNo = data.getStringExtra(MposPayActivity.class
                            .getSimpleName());

                    // These three extras later decide whether device fields go into the
                    // application requests.
                    deviceModel = data.getStringExtra("deviceModel");
                    deviceType = data.getStringExtra("deviceType");
                    devicePasam = data.getStringExtra("devicePasam");
                    getCardNoAndFlipperToPage();
                }
            }
        }
        // super is called for every result, so results with other request codes, such as the
        // camera capture request 4, are passed on to TitleBarActivity.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the reader with mHandler and powers it on. With a non-null item, only the Aishua_5
     * model is accepted; any other model shows a toast and leaves apm as it was. With a null item,
     * the first model in PosModelRegistry.allModels is used.
     */
    public void setDeviceDate(DeviceListEntity item) {

        if (item != null) {
            if (item.getDeviceModel().equals(MposType.Aishua_5.getModel())) {
                apm = (AishuaPosDevice) MposFactory.create(
                        MposType.Aishua_5, mContext, mHandler);
                apm.powerOn();
            } else {
                CommonUtils.showToast(ValueUtil
                        .getString(R.string.string_store_RN_super_att_tip04));
            }
        } else {
            mMposView.loadNotPluginImage();

            apm = (AishuaPosDevice) MposFactory.create(
                    PosModelRegistry.allModels.get(0), mContext, mHandler);
            apm.powerOn();
        }
    }

    /**
     * Resets the picture, then reads the serial number only when a reader exists and reports
     * itself ready; otherwise nothing more starts here.
     */
    private void startMpos() {
        mMposView.loadNotPluginImage();
        if (apm != null && apm.isDeviceReady()) {
            getPsam();
        }
    }

    /**
     * The serial number is read on a worker thread, and the result goes back to the main thread as
     * message 6.
     */
    private void getPsam() {
        showProgress(ValueUtil
                .getString(R.string.string_store_RN_super_att_tip05));
        new Thread(new Runnable() {
            @Override
            public void run() {
                psam = apm.getSerialNumber();
                mHandler.sendMessage(mHandler.obtainMessage(6, psam));
            }
        }).start();
    }

    /**
     * Fetches the devices registered for the login ID. An accepted reply replaces deviceList; a
     * rejected one leaves it unchanged.
     */
    private void requestDeviceList() {
        final OutPacketgetDeviceListEntity opde = new OutPacketgetDeviceListEntity();

        opde.setLoginId(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());

        Requestsecurity requestsecurity = new Requestsecurity();
        String request = PostRequest.getPostString(opde.getFunctionName(),
                requestsecurity, opde);

        showProgress(null);

        startDoHttp(1, Contant.MODULE_USER, request,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        dismissDialog();

                        LogFactory.d("test", "response" + response);

                        InPacketgetDeviceListEntity inp = (InPacketgetDeviceListEntity) getInPacketEntity(
                                opde.getFunctionName(), response.toString());

                        Gson gson = new Gson();

                        if (praseResult(inp)) {
                            deviceList = inp.getResponsebody().getDeviceList();
                        }
                    }
                });
    }

    /**
     * Picks the first entry whose defaultFlag is "1", otherwise the first entry, otherwise null.
     * For example, [X flag "0", Y flag "1"] picks Y, [X flag "0"] picks X, and an empty or null
     * list takes the fallback reader path in setDeviceDate.
     */
    private void refreshDevice(List<DeviceListEntity> deviceList) {
        if (deviceList != null && deviceList.size() > 0) {
            // 找默认的
            for (DeviceListEntity deviceListEntity : deviceList) {
                if ("1".equals(deviceListEntity.getDefaultFlag())) {
                    setDeviceDate(deviceListEntity);
                    return;
                }
            }
            // 没有找到 加载第一个
            setDeviceDate(deviceList.get(0));
        } else {
            setDeviceDate(null);
        }

    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_credit_card_authentication_view);
        // The launching intent must carry extras with "SceneCode", because getExtras() is null
        // when there are none. The value is sent as the medal number by requestInit and
        // requestSubmit.
        medalNO = (String) getIntent().getExtras().get("SceneCode");
        submit = (Button) findViewById(R.id.bt_module_store_realnamme_attestation_save_upload);
        mark1 = (ImageView) findViewById(R.id.mark1);
        mark2 = (ImageView) findViewById(R.id.mark2);
        bankNumber = (EditText) findViewById(R.id.bank_number);
        flipper = (ViewFlipper) findViewById(R.id.super_viewflipper);
        // The reader picture helper is built from the context here, not looked up in the layout.
        mMposView = new SwiperImageHelper(mContext);

    }

    private final int REQUEST_FOR_CARDNO = 1909;

    /**
     * Empty until installViews reads the scene code from the intent.
     */
    private String medalNO = "";

    @Override
    protected void registerEvents() {
        // tips is looked up here and later filled by the requestInit response.
        tips = (TextView) findViewById(R.id.tips);
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is uploaded until the card number and both photos are present.
                if (!check()) {
                    return;
                }
                // This progress dialog stays open across the thread hop and is dismissed by the
                // upload chain.
                showProgress(null);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        /**
                         * 单独处理第一张图片上传
                         */
                        String path = paths.get(mark1.getId());
                        // The first photo's file name comes from paths under mark1's id, as stored
                        // by ShowPickDialog.
                        File file = new File(StoragePaths.getPicDir(),
                                path);
                        // The shared bitmap may still hold an earlier photo, so it is recycled
                        // before being replaced.
                        if (bitmap != null) {
                            bitmap.recycle();
                        }
                        bitmap = null;
                        fileSize = 0;
                        // A missing file leaves bitmap null, and toUploadIDCard1 then shows a tip
                        // instead of uploading.
                        if (file.exists()) {
                            bitmap = getBitmapFromPath(file
                                    .getAbsolutePath());
                            // The scale derived from the file length is passed to compressToStream
                            // during the upload.
                            fileSize = BitmapUtils.calculateScale(file
                                    .length());
                        }
                        // Decoding happens on this worker thread; the upload itself starts on the
                        // main thread through loadImgHandler message 1.
                        loadImgHandler.sendMessage(loadImgHandler
                                .obtainMessage(1, null));

                    }
                }).start();
            }
        });

        // The two markers are handed to TitleBarActivity's setImagesShow.
        List<View> markers = new ArrayList<>();
        markers.add(mark1);
        markers.add(mark2);
        setImagesShow(markers);
    }

    /**
     * Checks run in a fixed order: card number, first photo, then second photo. The first failure
     * shows its own toast and stops. The photos entries exist only after setPicToView has stored a
     * decoded image for that view id.
     */
    private boolean check() {
        if (ValueUtil.isStrEmpty(bankNumber.getText().toString())) {
            showToast(ValueUtil
                    .getString(R.string.string_store_RN_super_att_tip06));
            return false;
        }

        if (photos.get(mark1.getId()) == null) {
            showToast(ValueUtil
                    .getString(R.string.string_store_RN_super_att_tip07));
            return false;
        }

        if (photos.get(mark2.getId()) == null) {
            showToast(ValueUtil
                    .getString(R.string.string_store_RN_super_att_tip08));
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Only 0 and 1 change the screen; any other index is only recorded in mLastClickedIndex.
     */
    private void switchTopbtn(int index) {
        if (index == 0) {
            flipper.setDisplayedChild(0);
            // Page 0 shows all three title bar buttons.
            mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
            mTitleBar
                    .getRightBtn()
                    .setText(
                            R.string.module_store_realnamme_attestation_getbank_card);
        } else if (index == 1) {
            flipper.setDisplayedChild(1);
            // Page 1 hides the first title bar button.
            mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
            mTitleBar
                    .getRightBtn()
                    .setText(
                            R.string.module_store_realnamme_attestation_getbank_card_2);

            // Choosing the reader page picks a reader from the current deviceList and then tries
            // to read its serial number.
            refreshDevice(deviceList);

            startMpos();
        }
        mLastClickedIndex = index;
    }

    int mLastClickedIndex = 0;

    @Override
    public void ShowPickDialog() {
        // isNeedLock is a TitleBarActivity flag that is cleared before leaving for the camera.
        isNeedLock = false;
        // The file name is the current time in milliseconds plus ".jpg", so each capture gets a
        // new file. It is stored under index, which setPicToView and the submit thread use to find
        // the file.
        String pathStr = new Date().getTime() + ".jpg";
        paths.put(index, pathStr);
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT, the camera writes the full image to this file instead of returning a
        // thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(StoragePaths
                        .getPicDir(), pathStr)));
        // The capture result uses request code 4, which this class's onActivityResult passes to
        // super.
        startActivityForResult(intent, 4);
    }

    @Override
    protected void setPicToView(Intent picdata) {
        // Nothing happens until TitleBarActivity's images list holds at least one entry.
        if (images == null || images.size() <= 0) {
            return;
        }
        String path = paths.get(index);
        // When no file was written, for example after the capture was cancelled, the method
        // returns and the earlier photo for this view is kept.
        if (!(new File(StoragePaths.getPicDir()
                + File.separator + path)).exists()) {
            return;
        }
        View dstView = findViewById(index);
        // The sample card drawable is decoded only for its size, which sets the target size for
        // the downsampled photo decode.
        Bitmap temp = BitmapFactory.decodeResource(
                getResources(), R.drawable.ic_card_example);
        int width = temp.getWidth();
        int height = temp.getHeight();
        Bitmap bMap = null;
        bMap = BitmapUtils.decodeSampledFile(
                StoragePaths.getPicDir()
                        + File.separator + path, width,
                height);
        temp.recycle();
        temp = null;
        BitmapDrawable bmpDraw = new BitmapDrawable(
                bMap);
        // If no view has this id, the decoded photo is not stored, so check still reports that
        // photo as missing.
        if (dstView == null) {
            return;
        } else if (dstView instanceof ImageView) {
            ((ImageView) dstView).setImageDrawable(bmpDraw);
            // Storing the photo under the view id is what lets check pass for this marker.
            photos.put(index, bMap);
        } else {
            dstView.setBackgroundDrawable(bmpDraw);
            photos.put(index, bMap);
        }

    }

    /**
     * Index 1 hides mark1 and index 2 hides mark2; other values do nothing.
     */
    private void deletePhone(int index) {
        switch (index) {
            case 1:
                mark1.setVisibility(View.GONE);
                break;
            case 2:
                mark2.setVisibility(View.GONE);
                break;
            default:
                break;

        }

    }

    /**
     * Runs on the main thread: message 1 starts the first upload and message 2 the second; other
     * codes are ignored.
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
     * Shared by the worker threads that decode a photo and the upload methods that compress it.
     * Each loader recycles the previous bitmap before replacing it, and toUploadIDCard2 recycles
     * it once its upload returns.
     */
    Bitmap bitmap = null;
    float fileSize = 0;

    private void toUploadIDCard1() {
        if (bitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img1));
            HttpClient httpClient = new HttpClient();
            RequestParams params = new RequestParams();
            // The file name is "android" followed by the current time in milliseconds.
            params.put("fileName", "android"
                    + new Date().getTime());

            params.put("fileType", "png");
            final OutPacketuploadImageEntity m = new OutPacketuploadImageEntity();
            m.setLoginID(ServiceLocator.getConfig().getDataProvider()
                    .getLoginID());
            // The CreditCardSubmit1 scene code tags this upload as the first photo.
            m.setImageType(UploadSceneEbmenu.CreditCardSubmit1
                    .getCode());
            Requestsecurity requestsecurity = new Requestsecurity();
            String request = PostRequest.getPostString(m.getFunctionName(),
                    requestsecurity, m);

            // The body part carries the same packet string format that the other requests send.
            params.put("body", request);
            try {
                // If compression throws, the stack trace is printed and the post still goes out
                // without a file part.
                params.put(
                        "file",
                        BitmapUtils.compressToStream(bitmap,
                                fileSize));
            } catch (Exception e) {
                e.printStackTrace();
            }

            httpClient.post(Contant.UPLOAD_FILE,
                    params, new UploadCallback<Object>() {
                        @Override
                        public void onSuccess(Object response) {

                            super.onSuccess(response);
                            dismissDialog();
                            String submitBody = (String) response;
                            InPacketuploadImageEntity in = (InPacketuploadImageEntity) getInPacketEntity(
                                    m.getFunctionName(),
                                    submitBody.toString());
                            // On an accepted reply, the second photo is decoded on a worker
                            // thread, and the chain continues through loadImgHandler message 2.
                            if (praseResult(in)) {
                                showProgress(null);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        /**
                                         * 单独处理第二张图片上传
                                         */
                                        String path = paths.get(mark2
                                                .getId());
                                        File file = new File(
                                                StoragePaths.getPicDir(),
                                                path);
                                        // The first photo's bitmap is recycled here, after its
                                        // upload has completed.
                                        if (bitmap != null) {
                                            bitmap.recycle();
                                        }
                                        bitmap = null;
                                        fileSize = 0;
                                        if (file.exists()) {
                                            bitmap = getBitmapFromPath(file
                                                    .getAbsolutePath());
                                            fileSize = BitmapUtils.calculateScale(file
                                                    .length());
                                        }
                                        loadImgHandler
                                                .sendMessage(loadImgHandler
                                                        .obtainMessage(2, null));

                                    }
                                }).start();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable,
                                              int errorNo, String strMsg) {
                            // On failure, the chain stops with a toast; pressing submit again
                            // restarts it from the first photo.
                            super.onFailure(throwable, errorNo, strMsg);
                            dismissDialog();
                            showToast(ValueUtil
                                    .getString(R.string.string_store_RN_super_att_tip09));
                        }
                    });
        } else {
            // Reached when the photo file was missing or could not be decoded.
            dismissDialog();
            showDialogTip(ValueUtil
                    .getString(R.string.string_store_RN_super_att_tip10));
        }

    }

    private void toUploadIDCard2() {
        if (bitmap != null) {
            // 单独处理第二张图片上传
            showProgress(getString(R.string.module_store_realnamme_update_img2));
            HttpClient httpClient = new HttpClient();
            RequestParams params = new RequestParams();
            params.put("fileName", "android"
                    + new Date().getTime());

            params.put("fileType", "png");
            final OutPacketuploadImageEntity m = new OutPacketuploadImageEntity();
            m.setLoginID(ServiceLocator.getConfig().getDataProvider()
                    .getLoginID());
            // The CreditCardSubmit10 scene code tags this upload as the second photo.
            m.setImageType(UploadSceneEbmenu.CreditCardSubmit10
                    .getCode());
            Requestsecurity requestsecurity = new Requestsecurity();
            String request = PostRequest.getPostString(m.getFunctionName(),
                    requestsecurity, m);

            params.put("body", request);
            try {
                params.put(
                        "file",
                        BitmapUtils.compressToStream(bitmap,
                                fileSize));

            } catch (Exception e) {
                e.printStackTrace();
            }

            httpClient.post(Contant.UPLOAD_FILE,
                    params, new UploadCallback<Object>() {
                        @Override
                        public void onSuccess(Object response) {

                            super.onSuccess(response);
                            dismissDialog();
                            // The bitmap is freed before the reply is checked, so it is released
                            // even when the server rejects the upload; a new submit decodes both
                            // files again.
                            if (bitmap != null) {
                                bitmap.recycle();
                                bitmap = null;
                            }
                            String submitBody = (String) response;
                            InPacketuploadImageEntity in = (InPacketuploadImageEntity) getInPacketEntity(
                                    m.getFunctionName(),
                                    submitBody.toString());
                            if (praseResult(in)) {
                                // 执行认证
                                showProgress(null);
                                // The application itself is sent only after both photos have been
                                // accepted.
                                requestSubmit();
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable,
                                              int errorNo, String strMsg) {
                            super.onFailure(throwable, errorNo, strMsg);
                            dismissDialog();
                            showToast(ValueUtil
                                    .getString(R.string.string_store_RN_super_att_tip09));
                        }
                    });
        } else {
            dismissDialog();
            showDialogTip(ValueUtil
                    .getString(R.string.string_store_RN_super_att_tip10));
        }
    }

    /**
     * Builds an authentication request holding the card number, the device fields when all three
     * are set, and location data from BankApp when an address detail exists. On success it shows a
     * result dialog whose button closes the screen.
     */
    private void requestSendAddCertification() {
        final OutPacketsuperAuthEntity opae = new OutPacketsuperAuthEntity();
        opae.setLoginID(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());
        opae.setCreditCard(bankNumber.getText().toString());
        if (StringUtil.isNotEmpty(deviceModel)
                && StringUtil.isNotEmpty(deviceType)
                && StringUtil.isNotEmpty(devicePasam)) {
            opae.setPsamCode(devicePasam);
            opae.setDeviceModel(deviceModel);
            opae.setDeviceType(deviceType);
        }

        if (BankApp.getInstance().getAddressDetail() != null) {
            // Coordinates are joined as longitude, colon, latitude; for example, 120.1 and 30.2
            // give "120.1:30.2".
            opae.setCoord(BankApp.getInstance().getAddressDetail()
                    .getLongitude()
                    + ":"
                    + BankApp.getInstance().getAddressDetail().getLatitude());
            opae.setCity(BankApp.getInstance().getAddressDetail().getCity());
            opae.setZone(BankApp.getInstance().getAddressDetail()
                    .getDistrict());
            opae.setProvince(BankApp.getInstance().getAddressDetail()
                    .getProvince());
            opae.setLocateSource(BankApp.getInstance().getAddressDetail()
                    .getSDKName());
            opae.setAddress(BankApp.getInstance().getAddressDetail()
                    .getAddress());
        }

        Requestsecurity requestsecurity = new Requestsecurity();
        String request = PostRequest.getPostString(opae.getFunctionName(),
                requestsecurity, opae);
        startDoHttp(1, Contant.MODULE_USER, request,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissDialog();

                        InPacketsuperAuthEntity inp = (InPacketsuperAuthEntity) getInPacketEntity(
                                opae.getFunctionName(), response.toString());

                        if (praseResult(inp)) {
                            showPayResultDialog(
                                    getString(R.string.module_store_realnamme_attestation_result_msg_audit_info),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            CreditCardAuthenticationActivity.this.finish();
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
        // apm stays null when no reader was ever created by setDeviceDate.
        if (apm != null) {
            apm.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The init request runs on every resume, including returns from the camera and the card
        // reading screen, so the tips text is refreshed each time.
        requestInit();

    }

    /**
     * Sends the login ID and medal number, and shows the server's tips text when the reply is
     * accepted.
     */
    public void requestInit() {
        final OutPacketapplyMedalInitEntity outPacket = new OutPacketapplyMedalInitEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());
        outPacket.setMedalNo(medalNO);

        Requestsecurity sry = new Requestsecurity();
        String request = PostRequest.getPostString(outPacket.getFunctionName(),
                sry, outPacket);
        LogFactory.d("test1", "map:" + request);
        startDoHttp(1, Contant.MODULE_USER, request,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test1", "response:" + response);
                        InPacketapplyMedalInitEntity inPacket = (InPacketapplyMedalInitEntity) getInPacketEntity(
                                outPacket.getFunctionName(),
                                response.toString());
                        if (praseResult(inPacket)) {
                            InPacketapplyMedalInitBody responsebody = inPacket
                                    .getResponsebody();
                            // The tips view is replaced only with a non-empty text; otherwise it
                            // keeps its current content.
                            if (responsebody != null
                                    && responsebody.getTips() != null
                                    && !ValueUtil.isStrEmpty(responsebody
                                    .getTips())) {
                                tips.setText(responsebody.getTips());
                            }
                        }

                    }
                });

    }

    /**
     * Decodes the whole file at full size through its file descriptor. It returns null when the
     * file cannot be opened, and bitmap stays null when reading fails or the data cannot be
     * decoded.
     */
    private Bitmap getBitmapFromPath(String imgPath) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false; // Disable Dithering mode
        options.inPurgeable = true; // Tell to gc that whether it needs free
        // memory, the Bitmap can be cleared
        options.inInputShareable = true; // Which kind of reference will be
        // used to recover the Bitmap data after
        // being clear, when it will be used in
        // the future
        options.inTempStorage = new byte[320 * 240 * 4]; // Allocate some temp storage for decoding
        File inputFile = new File(imgPath);
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(inputFile);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return null;
        }
        try {
            if (inputStream != null)
                bitmap = BitmapFactory.decodeFileDescriptor(
                        inputStream.getFD(), null, options);
            else
                bitmap = null;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, whether decoding succeeded or not.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (bitmap != null) {
            return bitmap;
        }
        return null;
    }

    /**
     * Sends the medal application with the login ID, the medal number from the intent, and the
     * card number from the edit field.
     */
    public void requestSubmit() {
        final OutPacketmedalApplyEntity outPacket = new OutPacketmedalApplyEntity();

        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());
        outPacket.setMedalNo(medalNO);
        ParamsBean params = new ParamsBean();
        // Only leading and trailing blanks are removed; for example, "  1234  " is sent as "1234".
        params.setCreditCard(bankNumber.getText().toString().trim());
        // Device fields are all-or-nothing: any empty field among the three leaves all of them
        // out.
        if (ValueUtil.isStrNotEmpty(devicePasam)
                && ValueUtil.isStrNotEmpty(deviceType)
                && ValueUtil.isStrNotEmpty(deviceModel)) {
            params.setPsamCode(devicePasam);
            params.setDeviceType(deviceType);
            params.setDeviceModel(deviceModel);
        }

        outPacket.setParams(params);

        Requestsecurity sry = new Requestsecurity();
        String request = PostRequest.getPostString(outPacket.getFunctionName(),
                sry, outPacket);
        startDoHttp(1, Contant.MODULE_USER, request,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test1", "response:" + response);
                        InPacketmedalApplyEntity inPacket = (InPacketmedalApplyEntity) getInPacketEntity(
                                outPacket.getFunctionName(),
                                response.toString());
                        if (praseResult(inPacket)) {
                            // The screen closes only when the accepted reply carries a non-empty
                            // message; otherwise the user stays here with the dialog dismissed.
                            String respMsg = inPacket.getResponsehead()
                                    .getRespMsg();
                            if (ValueUtil.isStrNotEmpty(respMsg)) {
                                CommonUtils.showToast(respMsg);
                                CreditCardAuthenticationActivity.this.finish();
                            }
                        }
                    }
                });
    }
}
