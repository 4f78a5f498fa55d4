/*
 * Collects three colleagues' name, department, position and sex plus three group photos, checks
 * that every field and photo is present, uploads the photos one after another, and then submits
 * the medal application for the medal number passed in the SceneCode extra. The uploads run as a
 * chain through loadImgHandler: a worker thread decodes one photo into the shared bitmap and
 * fileSize fields and posts its step number, and each upload's success callback decodes the next
 * photo, so the chain ends in requestSubmit after the third. Camera capture records a file name
 * per view id in paths and a preview bitmap in photos, and both check and the upload steps read
 * these maps. A second flow drives a card reader through mHandler messages: the reader's serial is
 * read, the reader is registered with the server when its firmware version is not in deviceList,
 * and a successful card read fills bankNumber. onResume fetches the tips and the education list
 * again each time the screen comes back.
 */
package com.gallatix.bank.module.medalapply;

import android.annotation.SuppressLint;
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
import com.gallatix.bank.entity.transcode.ejyhmedalapply.ColleagueListBean;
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
 * 同事认证page
 */
public class ColleagueCertifyAuthenticationActivity extends TitleBarActivity implements
        View.OnClickListener {
    private static final int code = 2000;
    SwiperImageHelper mMposView;
    PopupWindow mBottomPop;
    View bottomPopRelativeView;
    /**
     * Decoded photo for the current upload step. Each step's worker thread recycles the previous
     * bitmap and replaces it from the next file, so only the photo being uploaded stays referenced
     * by this field.
     */
    private Bitmap bitmap;
    /**
     * Scale value from BitmapUtils.calculateScale for the file behind bitmap; it is reset to 0
     * whenever the file is missing and is passed to compressToStream together with bitmap.
     */
    float fileSize;
    ListView bankList;

    /**
     * Page last passed to switchTopbtn: 0 for the form page, 1 for the card reader page.
     */
    int mLastClickedIndex;
    /**
     * Card number and reader details. cardNo is filled either by mHandler message 4 or by the
     * result from the payment activity, while the three reader fields are filled only by that
     * activity result.
     */
    String cardNo, deviceModel, deviceType, devicePasam;

    private Button submit;
    private TextView bankNumber;
    private ViewFlipper flipper;
    /**
     * Request codes matched in onActivityResult; the camera is started with code 4, which this
     * switch does not match.
     */
    private final int REQUEST_DEVICE_TYPE = 0X0512;
    private final int REQUEST_FOR_CARDNO = 1909;
    /**
     * Medal number read from the SceneCode extra in installViews and sent with both the init
     * request and the final application.
     */
    private String medalNO = "";
    private TextView tips;

    private EditText et_name01;
    private EditText et_name02;
    private EditText et_name03;

    private EditText et_department01;
    private EditText et_department02;
    private EditText et_department03;

    private EditText et_position01;
    private EditText et_position02;
    private EditText et_position03;

    /**
     * Sex codes for the three colleagues: "0" for the first radio button of each group and "1" for
     * the second. They start at "0" and change only through the listeners set in registerEvents.
     */
    public String sex01 = "0";
    public String sex02 = "0";
    public String sex03 = "0";
    public RadioGroup gendergroup01;
    public RadioButton gendergroup0101;
    public RadioButton gendergroup0102;

    public RadioGroup gendergroup02;
    public RadioButton gendergroup0201;
    public RadioButton gendergroup0202;

    public RadioGroup gendergroup03;
    public RadioButton gendergroup0301;
    public RadioButton gendergroup0302;

    /**
     * Registered card readers, filled by requestDeviceList or appended after requestAddDevice
     * succeeds; beforeSplashCard searches it for the reader's firmware version.
     */
    List<DeviceListEntity> deviceList;
    PosDevice mposDevice;
    private ImageView mark1;
    private ImageView mark2;
    private ImageView mark3;


    /**
     * Runs once the reader's serial has been read. If any entry's psam code equals the reader's
     * firmware version, the card read starts at once; otherwise the reader is registered first and
     * the read starts from that response. A null or empty list always leads to registration. The
     * comparison calls equals on each stored psam code, so every entry needs a non-null code.
     */
    private void beforeSplashCard() {
        boolean hadSuccess = false;
        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceListEntity de : deviceList) {
                if (de.getPsamCode().equals(mposDevice.getFirmwareVersion())) {
                    hadSuccess = true;
                    break;
                }
            }
        }

        if (hadSuccess) {
            splashCard();
        } else {
            requestAddDevice();
        }
    }

    /**
     * 请求添加设备
     */
    private void requestAddDevice() {
        // Registers the current reader with the server. The packet sends model, connection type
        // and firmware version as the psam code, which are the same values cached into deviceList
        // on success.
        final OutPacketaddDevicetEntity opde = new OutPacketaddDevicetEntity();
        opde.setDeviceModel(mposDevice.getDeviceModel().getModel());
        opde.setDeviceType(mposDevice.getDeviceModel().getConnectionType());
        opde.setPsamCode(mposDevice.getFirmwareVersion());
        opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());

        Requestsecurity requestsecurity = new Requestsecurity();
        String packetString = PostRequest.getPostString(opde.getFunctionName(),
                requestsecurity, opde);
        // The progress dialog is dismissed inside the listener before the response is parsed.
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER,
                packetString, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test", "response" + response);
                        InPacketaddDeviceEntity inPacketEntity =
                                (InPacketaddDeviceEntity) getInPacketEntity(
                                        opde.getFunctionName(), response.toString());
                        Gson gson = new Gson();
                        // On success the device is appended locally, so a later beforeSplashCard
                        // finds it without fetching the list again. The list is created here when
                        // no fetch has filled it yet.
                        if (praseResult(inPacketEntity)) {
                            DeviceListEntity entity = new DeviceListEntity();
                            entity.setPsamCode(mposDevice.getFirmwareVersion());
                            entity.setDeviceModel(mposDevice.getDeviceModel().getModel());
                            entity.setDeviceType(mposDevice.getDeviceModel().getConnectionType());
                            entity.setDeviceName(mposDevice.getDeviceModel().getDescription());
                            if (deviceList == null) {
                                deviceList = new ArrayList<>();
                            }
                            deviceList.add(entity);
                            splashCard();
                        }

                    }
                });

    }

    // 读卡完成后显示卡号并切回第一页
    private void getCardNoAndFlipperToPage() {
        dismissDialog();
        CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip03));
        // Switching to page 0 also restores the title bar buttons and their text before the number
        // is shown.
        switchTopbtn(0);
        bankNumber.setText(cardNo);
    }

    /**
     * Page 0 shows the form with all three title buttons. Page 1 hides the left button, picks a
     * reader from deviceList and starts it. Any other value changes no view and only updates
     * mLastClickedIndex.
     */
    private void switchTopbtn(int i) {
        if (i == 0) {
            flipper.setDisplayedChild(0);
            mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
            mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card);
        } else if (i == 1) {
            flipper.setDisplayedChild(1);
            mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
            mTitleBar.getRightBtn().setText(
                    R.string.module_store_realnamme_attestation_getbank_card_2);
            refreshDevice(deviceList);
            startMpos();
        }
        mLastClickedIndex = i;
    }


    /**
     * Shows the waiting image and a progress dialog, then sends the read command on a worker
     * thread so the device call does not block the main thread. The reader was built with
     * mHandler, whose case 1 handles a failure text and case 4 a card number.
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

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The first screen hides the right title button until switchTopbtn sets the buttons for a
        // page.
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("同事认证勋章");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled here. The superclass call below runs for every
        // result, so unmatched codes such as the camera request still reach it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DEVICE_TYPE:
                    if (data != null && data.getExtras() != null) {
                        Bundle b = data.getExtras();
                        // The selected device arrives as a serializable MyDeviceEntity under this
                        // key; an object of any other type is ignored and no reader is started.
                        Object obj = b.getSerializable("other page what select device action");
                        if (obj instanceof MyDeviceEntity) {
                            setDeviceDate(((MyDeviceEntity) obj).getmDeviceList());
                            startMpos();
                        }
                    }
                    break;
                case REQUEST_FOR_CARDNO:
                    if (data != null) {
                        // The card number comes back under the payment activity's simple class
                        // name as its extra key, and the reader details come under separate keys.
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
     * Builds and powers on a reader. A null entity falls back to the first model in
     * PosModelRegistry and shows the not-plugged image. A non-null entity is accepted only when
     * its model equals the Aishua_5 model; otherwise a toast is shown and mposDevice keeps its
     * previous value.
     */
    public void setDeviceDate(DeviceListEntity entity) {
        if (entity != null) {
            if (entity.getDeviceModel().equals(MposType.Aishua_5.getModel())) {
                mposDevice = (AishuaPosDevice) MposFactory.create(MposType.Aishua_5, mContext, mHandler);
                mposDevice.powerOn();
            } else {
                CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip04));
            }
        } else { // 默认的设备
            mMposView.loadNotPluginImage();
            mposDevice = (AishuaPosDevice) MposFactory.create(PosModelRegistry.allModels.get(0), mContext, mHandler);
            mposDevice.powerOn();
        }
    }

    /**
     * The psam is read only when a reader exists and reports ready; otherwise the method only
     * shows the not-plugged image.
     */
    private void startMpos() {
        mMposView.loadNotPluginImage();
        if (mposDevice != null && mposDevice.isDeviceReady()) {
            getPsam();
        }
    }

    /**
     * Serial number last read from the reader; it is written on the worker thread in getPsam.
     */
    String psam;

    /**
     * Reads the serial number off the main thread and posts it as message 6. The handler shows a
     * tip for an empty value and moves on to beforeSplashCard for a non-empty one.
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
     * Fetches the user's registered readers and replaces deviceList when the response parses as
     * success; otherwise the list keeps its previous value.
     */
    private void requestDeviceList() {
        final OutPacketgetDeviceListEntity opde = new OutPacketgetDeviceListEntity();
        opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity requestsecurity = new Requestsecurity();
        String packetString = PostRequest.getPostString(opde.getFunctionName(),
                requestsecurity, opde);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER,
                packetString, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test", "response" + response);
                        InPacketgetDeviceListEntity inPacketEntity =
                                (InPacketgetDeviceListEntity) getInPacketEntity(
                                        opde.getFunctionName(), response.toString());
                        Gson gson = new Gson();
                        if (praseResult(inPacketEntity)) {
                            deviceList = inPacketEntity.getResponsebody().getDeviceList();
                        }

                    }
                });

    }

    /**
     * Created during construction on the main thread, so its messages run there. Case 1 shows a
     * failure text, case 4 takes a card number, case 6 carries the serial, and cases 7 and 8
     * replace the progress text with a fixed string or with the text in obj.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 获取内容失败
                    dismissDialog();
                    showDialogTip((String) msg.obj);
                    mMposView.loadNotPluginImage();
                    break;
                case 4: // 读卡成功
                    dismissDialog();
                    cardNo = (String) msg.obj;
                    getCardNoAndFlipperToPage();

                    break;
                case 6: // 获取psam
                    // A null or empty serial stops the flow with a tip, and no device lookup or
                    // card read happens.
                    if (StringUtil.isEmpty(((String) msg.obj))) {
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
            }
        }
    };
    private ViewGroup showImage1;
    private ViewGroup showImage2;

    /**
     * Picks the reader to start: the first entry whose default flag is "1", else the first entry,
     * else null, which selects the default model. For example, with flags 0, 1, 1 the second entry
     * is used and the loop returns before the fallback.
     */
    private void refreshDevice(List<DeviceListEntity> list) {
        if (list != null && list.size() > 0) { // 推荐设备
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

        // The medal number comes from the SceneCode extra. getExtras is dereferenced without a
        // check, so the activity must be started with extras.
        setContentView(R.layout.module_colleague_authentication_view);
        Bundle bundle = getIntent().getExtras();
        medalNO = (String) (bundle.get("SceneCode"));
        submit = (Button) findViewById(R.id.bt_module_store_realnamme_attestation_save_upload);

        mark1 = (ImageView) findViewById(R.id.mark1);
        mark2 = (ImageView) findViewById(R.id.mark2);
        mark3 = (ImageView) findViewById(R.id.mark3);

        bankNumber = (TextView) findViewById(R.id.bank_number);
        flipper = (ViewFlipper) findViewById(R.id.super_viewflipper);
        // The reader image helper is created here, before any flow that loads waiting or
        // not-plugged images.
        mMposView = new SwiperImageHelper(mContext);
    }

    @Override
    protected void registerEvents() {

        // findViewById needs the layout set in installViews, so these lookups must run after it.
        tips = (TextView) findViewById(R.id.tips);

        et_name01 = (EditText) findViewById(R.id.et_name01);
        et_name02 = (EditText) findViewById(R.id.et_name02);
        et_name03 = (EditText) findViewById(R.id.et_name03);

        et_department01 = (EditText) findViewById(R.id.et_department01);
        et_department02 = (EditText) findViewById(R.id.et_department02);
        et_department03 = (EditText) findViewById(R.id.et_department03);

        et_position01 = (EditText) findViewById(R.id.et_position01);
        et_position02 = (EditText) findViewById(R.id.et_position02);
        et_position03 = (EditText) findViewById(R.id.et_position03);

        gendergroup01 = (RadioGroup) findViewById(R.id.gendergroup01);
        gendergroup02 = (RadioGroup) findViewById(R.id.gendergroup02);
        gendergroup03 = (RadioGroup) findViewById(R.id.gendergroup03);

        gendergroup0101 = (RadioButton) findViewById(R.id.gendergroup0101);
        gendergroup0102 = (RadioButton) findViewById(R.id.gendergroup0102);

        gendergroup0201 = (RadioButton) findViewById(R.id.gendergroup0201);
        gendergroup0202 = (RadioButton) findViewById(R.id.gendergroup0202);

        gendergroup0301 = (RadioButton) findViewById(R.id.gendergroup0301);
        gendergroup0302 = (RadioButton) findViewById(R.id.gendergroup0302);

        // Each group maps its first button to "0" and its second to "1"; a checked id that matches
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

        // Once check passes, the first photo is decoded on a worker thread and message 1 starts
        // the chain: upload 1, then 2, then 3, then requestSubmit. Each step starts only after the
        // previous upload's response parses as success.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (check()) {
                    showProgress(null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // paths maps view ids to the camera file names recorded in
                            // ShowPickDialog. A missing file leaves bitmap null, and
                            // toUploadIDCard1 then shows a tip instead of uploading.
                            String fileName = paths.get(mark1.getId());
                            File file1 = new File(StoragePaths.getPicDir(), fileName);
                            // The previous photo is recycled before the field is replaced, so no
                            // earlier decoded bitmap stays held by this field.
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            bitmap = null;
                            fileSize = 0.0f;
                            if (file1.exists()) {
                                bitmap = getBitmapFromPath(file1.getAbsolutePath());
                                fileSize = BitmapUtils.calculateScale(file1.length());
                            }
                            // The upload is posted back to loadImgHandler so that the progress
                            // dialog and the HTTP call start from the main thread.
                            loadImgHandler.sendMessage(loadImgHandler.obtainMessage(1, null));
                        }
                    }).start();
                }
            }
        });

        // Hands the three photo views to setImagesShow.
        List<View> showImage1 = new ArrayList<>();
        showImage1.add(mark1);
        showImage1.add(mark2);
        showImage1.add(mark3);

        setImagesShow(showImage1);
    }

    /**
     * Validates in a fixed order: all three names, then departments, then positions, each trimmed,
     * then the three photos stored in photos under each view id. The first failure shows its toast
     * and returns false. For example, a form with an empty department and no photos shows only the
     * department message.
     */
    private boolean check() {

        if (!ValueUtil.isStrEmpty(et_name01.getText().toString().trim()) && !ValueUtil.isStrEmpty(et_name02.getText().toString().trim()) && !ValueUtil.isStrEmpty(et_name03.getText().toString().trim())) {
            if (!ValueUtil.isStrEmpty(et_department01.getText().toString().trim()) && !ValueUtil.isStrEmpty(et_department02.getText().toString().trim()) && !ValueUtil.isStrEmpty(et_department03.getText().toString().trim())) {
                if (!ValueUtil.isStrEmpty(et_position01.getText().toString().trim()) && !ValueUtil.isStrEmpty(et_position02.getText().toString().trim()) && !ValueUtil.isStrEmpty(et_position03.getText().toString().trim())) {
                    if (photos.get(mark1.getId()) == null) {
                        showToast("请添加同事合照");
                        return false;
                    }
                    if (photos.get(mark2.getId()) == null) {
                        showToast("请添加同事合照");
                        return false;
                    }
                    if (photos.get(mark3.getId()) == null) {
                        showToast("请添加同事合照");
                        return false;
                    }

                } else {
                    CommonUtils.showToast("请输入同事职位");
                    return false;
                }
            } else {
                CommonUtils.showToast("请输入同事部门");
                return false;
            }
        } else {
            CommonUtils.showToast("请输入同事姓名");
            return false;
        }
        return true;

    }

    /**
     * Names the camera output after the current time in milliseconds, so a time of 1234 gives
     * 1234.jpg. The name is stored in paths under the current index before the camera opens, so
     * setPicToView and the upload steps can find the file later.
     */
    @Override
    public void ShowPickDialog() {
        isNeedLock = false;
        // 用于保存调用相机拍照后所生成的文件
        String fileName = new Date().getTime() + ".jpg";

        paths.put(index, fileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 下面这句指定调用相机拍照后的照片存储的路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePaths.getPicDir(), fileName)));
        // The camera result comes back under request code 4.
        startActivityForResult(intent, 4);
    }

    /**
     * Acts only when images is non-empty and the camera file exists. The sample ic_card_example
     * drawable is decoded only to read its width and height, which become the target size for
     * decodeSampledFile, so the preview is sampled down to roughly the sample's size. The preview
     * becomes the image or the background of the view with that id and is stored in photos, which
     * check reads.
     */
    @Override
    protected void setPicToView(Intent picData) {
        // 相机
        if (images != null && images.size() > 0) {
            String fileName = paths.get(index);
            if (new File(StoragePaths.getPicDir() + File.separator + fileName).exists()) {
                View view = findViewById(index);
                Bitmap mBimap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_card_example);
                int width = mBimap.getWidth();
                int height = mBimap.getHeight();
                // The sample bitmap is recycled right after its size is read, since only the
                // dimensions are needed.
                mBimap.recycle();
                Bitmap newBitmap = BitmapUtils.decodeSampledFile(StoragePaths.getPicDir() + File.separator + fileName, width, height);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(newBitmap);
                if (view != null && view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(bitmapDrawable);
                    photos.put(index, newBitmap);
                } else if (view != null) {
                    view.setBackgroundDrawable(bitmapDrawable);
                    photos.put(index, newBitmap);
                }
            }
        }
    }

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
     * Runs the upload step named by the message: 1, 2 and 3 upload the first, second and third
     * photos. Each worker thread posts the next number here once its bitmap is decoded.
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
                    case 3:
                        toUploadIDCard3();
                        break;
                }

            }
        }

        ;
    };

    /**
     * 上传第一张同事合照
     */
    private void toUploadIDCard1() {
        // Uploads the first photo. A null bitmap means the photo file was missing or could not be
        // decoded, and the chain stops with a tip.
        if (bitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img1));
            HttpClient httpClient = new HttpClient();
            RequestParams r = new RequestParams();
            // The file name is "android" followed by the current time in milliseconds.
            r.put("fileName", "android" + new Date().getTime());
            r.put("fileType", "png");

            final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
            outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            // The image type code marks which of the three group photo slots this upload fills;
            // steps 2 and 3 use GROUP_PHOTO_02 and GROUP_PHOTO_03.
            outPacket.setImageType(UploadSceneEbmenu.GROUP_PHOTO_01.getCode());
            Requestsecurity requestsecurity = new Requestsecurity();
            String jsonStr = PostRequest.getPostString(outPacket.getFunctionName(),
                    requestsecurity, outPacket);
            r.put("body", jsonStr);

            try {
                // If compression throws, the exception is only printed and the request is still
                // posted without a file part.
                r.put("file", BitmapUtils.compressToStream(bitmap, fileSize));
            } catch (Exception e) {
                e.printStackTrace();
            }

            httpClient.post(Contant.UPLOAD_FILE, r, new UploadCallback<Object>() {
                @Override
                public void onSuccess(Object response) {
                    super.onSuccess(response);
                    dismissDialog();
                    String result = (String) response;
                    InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(
                            outPacket.getFunctionName(), result.toString());
                    // On success the second photo is loaded on a worker thread, which recycles the
                    // first bitmap there, and message 2 continues the chain. If the response does
                    // not parse as success, no further step is started here.
                    if (praseResult(inPacketEntity)) {
                        showProgress(null);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String fileName = paths.get(mark2.getId());
                                File file2 = new File(StoragePaths.getPicDir(), fileName);
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                                bitmap = null;
                                fileSize = 0.0f;
                                if (file2.exists()) {
                                    bitmap = getBitmapFromPath(file2.getAbsolutePath());
                                    fileSize = BitmapUtils.calculateScale(file2.length());
                                }
                                loadImgHandler.sendMessage(loadImgHandler.obtainMessage(2, null));
                            }
                        }).start();

                    }
                }

                @Override
                public void onFailure(Throwable e, int errorNo, String strMsg) {
                    super.onFailure(e, errorNo, strMsg);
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
     * Last upload. Its success releases the bitmap and calls requestSubmit, which sends the
     * colleague details.
     */
    protected void toUploadIDCard3() {
        if (bitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img3));
            HttpClient httpClient = new HttpClient();
            RequestParams r = new RequestParams();
            r.put("fileName", "android" + new Date().getTime());
            r.put("fileType", "png");

            final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
            outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            outPacket.setImageType(UploadSceneEbmenu.GROUP_PHOTO_03.getCode());
            Requestsecurity requestsecurity = new Requestsecurity();
            String jsonStr = PostRequest.getPostString(outPacket.getFunctionName(),
                    requestsecurity, outPacket);
            r.put("body", jsonStr);
            try {
                r.put("file", BitmapUtils.compressToStream(bitmap, fileSize));
            } catch (Exception e) {
                e.printStackTrace();
            }

            httpClient.post(Contant.UPLOAD_FILE, r, new UploadCallback<Object>() {
                @Override
                public void onSuccess(Object response) {
                    super.onSuccess(response);
                    dismissDialog();
                    // Recycled before parsing, since no later step reads it.
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    String result = (String) response;
                    InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(
                            outPacket.getFunctionName(), result.toString());
                    if (praseResult(inPacketEntity)) {
                        requestSubmit();
                    }
                }

                @Override
                public void onFailure(Throwable e, int errorNo, String strMsg) {
                    super.onFailure(e, errorNo, strMsg);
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
     * Second upload, following the same pattern as the first. Its success releases this bitmap
     * before the worker decodes the third photo, so the worker's own recycle check then sees null.
     */
    private void toUploadIDCard2() {
        if (bitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img2));
            HttpClient httpClient = new HttpClient();
            RequestParams r = new RequestParams();
            r.put("fileName", "android" + new Date().getTime());
            r.put("fileType", "png");

            final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
            outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            outPacket.setImageType(UploadSceneEbmenu.GROUP_PHOTO_02.getCode());
            Requestsecurity requestsecurity = new Requestsecurity();
            String jsonStr = PostRequest.getPostString(outPacket.getFunctionName(),
                    requestsecurity, outPacket);
            r.put("body", jsonStr);
            try {
                r.put("file", BitmapUtils.compressToStream(bitmap, fileSize));
            } catch (Exception e) {
                e.printStackTrace();
            }

            httpClient.post(Contant.UPLOAD_FILE, r, new UploadCallback<Object>() {
                @Override
                public void onSuccess(Object response) {
                    super.onSuccess(response);
                    dismissDialog();
                    // Released on the main thread here; the worker started below then reassigns
                    // the field from the third file.
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    String result = (String) response;
                    InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(
                            outPacket.getFunctionName(), result.toString());
                    if (praseResult(inPacketEntity)) {
                        showProgress(null);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String fileName = paths.get(mark3.getId());
                                File file3 = new File(StoragePaths.getPicDir(), fileName);
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                                bitmap = null;
                                fileSize = 0.0f;
                                if (file3.exists()) {
                                    bitmap = getBitmapFromPath(file3.getAbsolutePath());
                                    fileSize = BitmapUtils.calculateScale(file3.length());
                                }
                                loadImgHandler.sendMessage(loadImgHandler.obtainMessage(3, null));
                            }
                        }).start();
                    }
                }

                @Override
                public void onFailure(Throwable e, int errorNo, String strMsg) {
                    super.onFailure(e, errorNo, strMsg);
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
     * Sends the card number from bankNumber. The reader details are sent only when all three are
     * non-empty, and the location fields only when the app holds an address. Longitude and
     * latitude are joined with a colon, so 116.4 and 39.9 give 116.4:39.9.
     */
    private void requestSendAddCertification() {
        final OutPacketsuperAuthEntity outPacket = new OutPacketsuperAuthEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setCreditCard(bankNumber.getText().toString());
        if (StringUtil.isNotEmpty(deviceModel) && StringUtil.isNotEmpty(deviceType) && StringUtil.isNotEmpty(devicePasam)) {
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
            outPacket.setAddress( BankApp.getInstance().getAddressDetail().getAddress());
        }
        Requestsecurity requestsecurity = new Requestsecurity();
        String jsonStr = PostRequest.getPostString(outPacket.getFunctionName(),
                requestsecurity, outPacket);

        startDoHttp(1, Contant.MODULE_USER,
                jsonStr, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        InPacketsuperAuthEntity inPacketEntity = (InPacketsuperAuthEntity) getInPacketEntity(
                                outPacket.getFunctionName(), response.toString());
                        if (praseResult(inPacketEntity)) {
                            // The success dialog closes the activity when its button is clicked.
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

        if (mposDevice != null) {
            mposDevice.connect();
        }

    }

    /**
     * The init request runs on every resume, so returning from the camera or the card screens
     * fetches the tips and the education list again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestInit();
    }

    /**
     * Asks the server for the medal's init data; on success it updates tips and rebuilds beans
     * from the education list.
     */
    public void requestInit() {
        final OutPacketapplyMedalInitEntity outPacket = new OutPacketapplyMedalInitEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setMedalNo(medalNO);
        Requestsecurity requestsecurity = new Requestsecurity();

        String map = PostRequest.getPostString(outPacket.getFunctionName(),
                requestsecurity, outPacket);

        LogFactory.d("test1", "map:" + map);
        startDoHttp(1, Contant.MODULE_USER,
                map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test1", "response:" + response);
                        InPacketapplyMedalInitEntity inPacketEntity = (InPacketapplyMedalInitEntity) getInPacketEntity(
                                outPacket.getFunctionName(), response.toString());
                        if (praseResult(inPacketEntity)) {
                            InPacketapplyMedalInitBody body = inPacketEntity.getResponsebody();
                            // Tips are replaced only when the server sends non-empty text;
                            // otherwise the layout's text stays.
                            if (body != null && body.getTips() != null && !ValueUtil.isStrEmpty(body.getTips())) {
                                tips.setText(body.getTips());
                            }
                            List<EducationListBean> list = body != null ? body.getEducationList() : null;

                            // beans is cleared first so repeated resumes do not append duplicates.
                            // Each education entry becomes a GoodsList holding its name and id
                            // with an empty price.
                            if (beans != null && beans.size() > 0) {
                                beans.removeAll(beans);
                            }
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    GoodsList bean = new GoodsList();
                                    bean.setGoodsName(list.get(i).getName());
                                    bean.setPrice("");
                                    bean.setGoodsId(list.get(i).getId());
                                    beans.add(bean);
                                }

                            }
                        }
                    }
                });

    }

    /**
     * Fills beans with four fixed education names that have no ids, replacing any previous
     * contents.
     */
    private void requestInitLocal() {
        if (beans != null && beans.size() > 0) {
            beans.removeAll(beans);
        }

        GoodsList bean01 = new GoodsList();
        bean01.setGoodsName("硕士");
        bean01.setPrice("");
        beans.add(bean01);

        GoodsList bean02 = new GoodsList();
        bean02.setGoodsName("博士研究生");
        bean02.setPrice("");
        beans.add(bean02);

        GoodsList bean03 = new GoodsList();
        bean03.setGoodsName("普通高校本专科生");
        bean03.setPrice("");
        beans.add(bean03);

        GoodsList bean04 = new GoodsList();
        bean04.setGoodsName("成人高校本专科生");
        bean04.setPrice("");
        beans.add(bean04);
    }


    /**
     * Education options stored as GoodsList entries; both requestInit and requestInitLocal clear
     * and refill this list.
     */
    List<GoodsList> beans = new ArrayList<>();

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {

        }
    }

    /**
     * 根据文件路径解析bitmap，避免大图加载oom
     */
    private Bitmap getBitmapFromPath(String path) {
        // Decodes the file at full size through its file descriptor, using a 300 KB temporary
        // buffer. The purgeable and input-shareable flags let older Android versions reclaim the
        // pixel memory; newer versions ignore them.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[1024 * 300];
        File file = new File(path);
        FileInputStream fs = null;
        try {
            // A missing file is only printed and leaves fs null, so the method returns null
            // without decoding.
            fs = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = null;
        try {
            if (fs != null)
                bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, whether or not decoding succeeded.
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (bitmap != null) {
            return bitmap;
        } else {
            return null;
        }
    }

    private void showBottomPop() {
    }

    /**
     * Dismisses the pop-up only when it exists and is showing, so calling this at any time is
     * harmless.
     */
    private void hideBottomPop() {
        if (mBottomPop != null && mBottomPop.isShowing()) {
            mBottomPop.dismiss();
        }
    }

    /**
     * Builds one ColleagueListBean per row, in the order 1, 2, 3, from trimmed text and sex codes,
     * and sends them with the medal number. In this class it is called from the third upload's
     * success.
     */
    public void requestSubmit() {
        final OutPacketmedalApplyEntity outPacket = new OutPacketmedalApplyEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setMedalNo(medalNO);

        ParamsBean bean = new ParamsBean();
        List<ColleagueListBean> l = new ArrayList<>();
        ColleagueListBean bean1 = new ColleagueListBean();
        bean1.setName(et_name01.getText().toString().trim());
        bean1.setDepartment(et_department01.getText().toString().trim());
        bean1.setPosition(et_position01.getText().toString().trim());
        bean1.setSex(sex01);

        ColleagueListBean bean2 = new ColleagueListBean();
        bean2.setName(et_name02.getText().toString().trim());
        bean2.setDepartment(et_department02.getText().toString().trim());
        bean2.setPosition(et_position02.getText().toString().trim());
        bean2.setSex(sex02);

        ColleagueListBean bean3 = new ColleagueListBean();
        bean3.setName(et_name03.getText().toString().trim());
        bean3.setDepartment(et_department03.getText().toString().trim());
        bean3.setPosition(et_position03.getText().toString().trim());
        bean3.setSex(sex03);

        l.add(bean1);
        l.add(bean2);
        l.add(bean3);
        bean.setColleagueList(l);

        outPacket.setParams(bean);
        Requestsecurity requestsecurity = new Requestsecurity();
        String map = PostRequest.getPostString(outPacket.getFunctionName(),
                requestsecurity, outPacket);

        LogFactory.d("test1", "map:" + map);
        startDoHttp(1, Contant.MODULE_USER, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dismissDialog();
                LogFactory.d("test1", "response:" + s);
                InPacketmedalApplyEntity inPacketEntity = (InPacketmedalApplyEntity) getInPacketEntity(
                        outPacket.getFunctionName(), s.toString());
                // The activity closes only when the response head carries a non-empty message,
                // which is first shown as a toast; a success with an empty message leaves the
                // screen open.
                if (praseResult(inPacketEntity)) {
                    String respMsg = inPacketEntity.getResponsehead().getRespMsg();
                    if (ValueUtil.isStrNotEmpty(respMsg)) {
                        CommonUtils.showToast(respMsg);
                        finish();
                    }

                }
            }
        });
    }
}
