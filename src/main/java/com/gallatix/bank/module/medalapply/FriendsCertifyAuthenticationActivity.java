/*
 * Runs a medal application in which the user enters three friends' names, mobile numbers and
 * genders, takes a photo for each, and submits them. Each resume calls requestInit with the medal
 * number from the "SceneCode" extra, which fills the tips text and the beans list. Submitting runs
 * a chain. check() validates the form. A worker thread decodes photo 1 into the shared bitmap and
 * fileSize fields and posts message 1 to loadImgHandler. Each successful upload decodes the next
 * photo and posts the next message, and the third upload calls requestSubmit. A card-reader path
 * also exists: setDeviceDate builds the reader, getPsam reads its serial into mHandler,
 * beforeSplashCard registers an unknown reader before splashCard asks it for a card, and a card
 * number arriving by message or activity result fills bankNumber.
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
import android.view.View.OnClickListener;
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

import com.android.volley.Request.Method;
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
import com.gallatix.bank.entity.transcode.ejyhmedalapply.FriendListBean;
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
import com.gallatix.bank.utils.common.EditTextUtil;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FriendsCertifyAuthenticationActivity extends TitleBarActivity implements OnClickListener {
    private static final int code = 2000;
    /**
     * Request code that onActivityResult matches to receive the device picked on another page.
     */
    private final int REQUEST_DEVICE_TYPE = 0x512;

    private ViewFlipper flipper;
    SwiperImageHelper mMposView;
    PosDevice mposReader;
    View bottomPopRelativeView;
    PopupWindow mBottomPop;
    ListView bankList;

    /**
     * Devices known for this login; it stays null until requestDeviceList or requestAddDevice
     * fills it. beforeSplashCard searches it and refreshDevice picks from it.
     */
    List<DeviceListEntity> deviceList;

    private ImageView mark1;
    private ImageView mark2;
    private ImageView mark3;
    private Button submit;
    private EditText et_name01;
    private EditText et_name02;
    private EditText et_name03;
    private EditText et_department01;
    private EditText et_department02;
    private EditText et_department03;
    private EditText et_position01;
    private EditText et_position02;
    private EditText et_position03;
    private TextView tips;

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
     * Gender codes for the three friends: "0" for the first radio button of a group and "1" for
     * the second. Each stays "0" until its listener changes it, and requestSubmit sends them.
     */
    public String sex01 = "0";
    public String sex02 = "0";
    public String sex03 = "0";

    private TextView bankNumber;
    /**
     * Serial number read from the reader on the getPsam worker thread.
     */
    String psam;

    /**
     * These three fields are filled only from the REQUEST_FOR_CARDNO result.
     * requestSendAddCertification sends them only when all three are non-empty.
     */
    String deviceModel = "";

    String deviceType = "";

    String devicePasam = "";

    /**
     * Decides whether the current reader still has to be registered before a card is read. The
     * list is searched for an entry whose psam code equals the reader's firmware version, and the
     * scan stops at the first match. A match goes straight to splashCard. No match, an empty list
     * or a null list goes to requestAddDevice, which reaches splashCard only if the server accepts
     * the device.
     */
    private void beforeSplashCard() {
        boolean isRepeat = false;
        if (null != deviceList && deviceList.size() > 0) {
            for (DeviceListEntity deviceListEntity : deviceList) {
                if (deviceListEntity.getPsamCode().equals(mposReader.getFirmwareVersion())) {
                    isRepeat = true;
                    break;
                }
            }
        }
        if (isRepeat) {
            splashCard();
        } else {
            requestAddDevice();
        }

    }

    /**
     * Registers the connected reader by its model, connection type, firmware version and the login
     * id. On a parsed success it appends a matching DeviceListEntity to deviceList, creating the
     * list when it is null, so a later beforeSplashCard finds the reader and skips this step. It
     * then starts splashCard. On failure the flow stops once the progress dialog is dismissed.
     */
    private void requestAddDevice() {
        final OutPacketaddDevicetEntity opde = new OutPacketaddDevicetEntity();
        opde.setDeviceModel(mposReader.getDeviceModel().getModel());
        opde.setDeviceType(mposReader.getDeviceModel().getConnectionType());
        opde.setPsamCode(mposReader.getFirmwareVersion());
        opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);
        // This progress dialog is closed by the dismissDialog at the start of the response
        // callback.
        showProgress(null);
        startDoHttp(Method.POST, Contant.MODULE_USER, postString, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                dismissDialog();
                LogFactory.d("test", "response" + s);
                InPacketaddDeviceEntity inPacketEntity = (InPacketaddDeviceEntity) getInPacketEntity(opde.getFunctionName(), s.toString());
                Gson gson = new Gson();
                if (praseResult(inPacketEntity)) {
                    DeviceListEntity dle = new DeviceListEntity();
                    dle.setPsamCode(mposReader.getFirmwareVersion());
                    dle.setDeviceModel(mposReader.getDeviceModel().getModel());
                    dle.setDeviceType(mposReader.getDeviceModel().getConnectionType());
                    dle.setDeviceName(mposReader.getDeviceModel().getDescription());
                    if (deviceList == null) {
                        deviceList = new ArrayList<>();
                    }
                    deviceList.add(dle);
                    splashCard();
                }
            }
        });

    }


    /**
     * Card number, set either by mHandler message 4 or by the REQUEST_FOR_CARDNO result, and shown
     * in bankNumber.
     */
    String cardNo;

    /**
     * Shared end of both card-number paths. It closes any progress, shows a toast, returns the
     * flipper to page 0 and writes cardNo into bankNumber, so cardNo must be assigned before this
     * is called.
     */
    private void getCardNoAndFlipperToPage() {
        dismissDialog();
        CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip03));
        switchTopbtn(0);
        bankNumber.setText(cardNo);

    }

    /**
     * Index 0 shows flipper page 0 with all three title buttons. Index 1 shows page 1, hides the
     * left button and prepares the reader. Any other index changes no view and only records
     * mLastClickedIndex.
     */
    private void switchTopbtn(final int index) {

        if (index == 0) {
            flipper.setDisplayedChild(0);
            mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
            mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card);
        } else if (index == 1) {
            flipper.setDisplayedChild(1);
            mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
            mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card_2);
            // refreshDevice has to come first, because startMpos reads mposReader and
            // setDeviceDate is what assigns it.
            refreshDevice(deviceList);
            startMpos();
        }

        mLastClickedIndex = index;
    }

    /**
     * Shows the waiting image and a progress prompt, then calls sendPayload on a new thread so the
     * UI thread is not blocked while the reader waits for a card. The reader was built with
     * mHandler in setDeviceDate.
     */
    private void splashCard() {
        mMposView.loadWaitingImage();
        dismissDialog();
        showProgress(getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));

        new Thread(new Runnable() {

            @Override
            public void run() {
                mposReader.sendPayload("00", "00000000", "10000");
            }
        }).start();

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("朋友认证勋章");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on, and super.onActivityResult runs in every case, including the
        // camera result that the base class handles.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DEVICE_TYPE:

                    if (data != null && data.getExtras() != null) {
                        // This extras key is a literal string that must match the key used by the
                        // page that sends back the selected device.
                        Serializable serializable = data.getExtras().getSerializable("other page what select device action");

                        if (serializable instanceof MyDeviceEntity) {
                            setDeviceDate(((MyDeviceEntity) serializable).getmDeviceList());
                            startMpos();
                        }
                    }

                    break;
                // The card number arrives under the simple class name of MposPayActivity as its
                // key. The three device fields are saved for requestSendAddCertification.
                case REQUEST_FOR_CARDNO:
                    if (data != null) {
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
     * With a non-null entry, a reader is created and powered on only when the entry's model equals
     * the Aishua_5 model; any other model shows a toast and leaves mposReader as it was. With
     * null, the not-plugged image is shown and a reader is built from the first model in
     * PosModelRegistry.allModels. Both readers get mHandler, which is how reader results reach the
     * UI thread.
     */
    public void setDeviceDate(DeviceListEntity mDeviceList) {

        if (mDeviceList != null) {
            if (mDeviceList.getDeviceModel().equals(MposType.Aishua_5.getModel())) {
                mposReader = (AishuaPosDevice) MposFactory.create(MposType.Aishua_5, mContext, mHandler);
                mposReader.powerOn();
            } else {
                CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip04));
            }
        } else {
            mMposView.loadNotPluginImage();
            mposReader = (AishuaPosDevice) MposFactory.create(PosModelRegistry.allModels.get(0), mContext, mHandler);
            mposReader.powerOn();
        }
    }

    /**
     * Last index passed to switchTopbtn.
     */
    int mLastClickedIndex;
    private final int REQUEST_FOR_CARDNO = 0x775;
    /**
     * Medal number read from the "SceneCode" extra in installViews, and sent by both requestInit
     * and requestSubmit.
     */
    private String medalNO = "";
    private ViewGroup showImage1;
    private ViewGroup showImage2;

    /**
     * Runs on the UI thread and receives reader and worker results by what-code. Code 1 shows an
     * error text and the not-plugged image. Code 4 carries a card number. Code 6 carries the
     * serial posted by getPsam. Codes 7 and 8 replace the progress text, with 8 taking its text
     * from msg.obj.
     */
    @SuppressWarnings("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    dismissDialog();
                    showDialogTip((String) msg.obj);
                    mMposView.loadNotPluginImage();
                    break;
                case 4:
                    dismissDialog();
                    cardNo = (String) msg.obj;
                    getCardNoAndFlipperToPage();
                    break;
                case 6:

                    // An empty serial means the reader returned nothing, so a tip is shown and the
                    // card flow does not start. Note that the progress opened by getPsam is not
                    // dismissed on this branch.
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

    /**
     * Always shows the not-plugged image first. The serial is read only when a reader exists and
     * reports itself ready; otherwise the image is all that changes.
     */
    private void startMpos() {
        mMposView.loadNotPluginImage();

        if (mposReader != null && mposReader.isDeviceReady()) {
            getPsam();
        }

    }

    /**
     * Reads the serial on a worker thread because the reader call blocks. The result is posted
     * with what 0x06, which equals 6, so mHandler's case 6 runs on the UI thread. The psam field
     * is written from the worker thread.
     */
    private void getPsam() {
        showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip05));
        Thread getPSAMThread = new Thread(new Runnable() {

            @Override
            public void run() {
                psam = mposReader.getSerialNumber();

                mHandler.sendMessage(mHandler.obtainMessage(0x06, psam));
            }
        });
        getPSAMThread.start();

    }

    /**
     * On a parsed success, deviceList is replaced with the server's list. On failure the previous
     * list is kept.
     */
    private void requestDeviceList() {
        final OutPacketgetDeviceListEntity opde = new OutPacketgetDeviceListEntity();
        opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());

        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);
        showProgress(null);
        startDoHttp(Method.POST, Contant.MODULE_USER, postString, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                dismissDialog();
                LogFactory.d("test", "response" + s);
                InPacketgetDeviceListEntity inPacketEntity = (InPacketgetDeviceListEntity) getInPacketEntity(opde.getFunctionName(), s.toString());
                Gson gson = new Gson();
                if (praseResult(inPacketEntity)) {
                    deviceList = inPacketEntity.getResponsebody().getDeviceList();

                }
            }
        });
    }

    /**
     * Picks the device to use. It takes the first entry whose default flag is exactly "1", and
     * otherwise the first entry. For flags ["0","1","1"] the second entry is used, and for
     * ["0","0"] the first. A null or empty list passes null, which makes setDeviceDate fall back
     * to the first registered model.
     */
    private void refreshDevice(final List<DeviceListEntity> deviceList) {

        if (null != deviceList && deviceList.size() > 0) {
            for (DeviceListEntity dle : deviceList) {
                if ("1".equals(dle.getDefaultFlag())) {
                    setDeviceDate(dle);
                    return;
                }
            }
            setDeviceDate(deviceList.get(0));

        } else {
            setDeviceDate(null);
        }

    }

    /**
     * The launching intent must carry extras, because the bundle is read without a null check to
     * get medalNO.
     */
    @Override
    protected void installViews() {

        setContentView(R.layout.module_friends_two_authentication_view);
        Bundle bundle = getIntent().getExtras();
        medalNO = (String) bundle.get("SceneCode");
        submit = (Button) findViewById(R.id.bt_module_store_realnamme_attestation_save_upload);

        mark1 = (ImageView) findViewById(R.id.mark1);
        mark2 = (ImageView) findViewById(R.id.mark2);
        mark3 = (ImageView) findViewById(R.id.mark3);

        bankNumber = (TextView) findViewById(R.id.bank_number);
        flipper = (ViewFlipper) findViewById(R.id.super_viewflipper);
        mMposView = new SwiperImageHelper(mContext);

    }

    /**
     * Binds the form fields, keeps the sex codes in step with the radio groups, sets up the submit
     * chain and registers the three photo views with the base class.
     */
    @Override
    protected void registerEvents() {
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

        // Submit runs only after check() passes. Photo 1 is decoded off the UI thread, and the
        // upload itself is started through loadImgHandler.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check()) {
                    showProgress(null);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // paths maps a view id to the file name that ShowPickDialog chose when
                            // that view's photo was taken.
                            String fileName = paths.get(mark1.getId());
                            File f = new File(StoragePaths.getPicDir(), fileName);
                            // The previous bitmap is recycled before the shared field is replaced,
                            // so only one decoded photo is held at a time.
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            bitmap = null;
                            fileSize = 0;
                            // If the file is missing, bitmap stays null and toUploadIDCard1 shows
                            // a tip instead of uploading.
                            if (f.exists()) {
                                bitmap = getBitmapFromPath(f.getAbsolutePath());
                                // The scale comes from the file's byte length and is later handed
                                // to compressToStream along with the bitmap.
                                fileSize = BitmapUtils.calculateScale(f.length());
                            }
                            // What-code 1 routes to toUploadIDCard1 on the thread that created
                            // loadImgHandler, which is the UI thread.
                            loadImgHandler.sendMessage(loadImgHandler.obtainMessage(1, null));
                        }
                    }).start();

                }

            }
        });
        // The order mark1, mark2, mark3 is the order of the photo views passed to the base class.
        List<View> l = new ArrayList<View>();
        l.add(mark1);
        l.add(mark2);
        l.add(mark3);
        setImagesShow(l);
    }

    /**
     * Checks run in a fixed order: all three names, then all three mobile numbers for emptiness,
     * then each number's format, then each photo. The first failure shows a toast and returns
     * false. Note that the department fields hold mobile numbers.
     */
    private boolean check() {
        if (ValueUtil.isStrEmpty(et_name01.getText().toString().trim())) {
            CommonUtils.showToast("请输入朋友姓名");
            return false;
        } else if (ValueUtil.isStrEmpty(et_name02.getText().toString().trim())) {
            CommonUtils.showToast("请输入朋友姓名");
            return false;
        } else if (ValueUtil.isStrEmpty(et_name03.getText().toString().trim())) {
            CommonUtils.showToast("请输入朋友姓名");
            return false;
        }
        if (ValueUtil.isStrEmpty(et_department01.getText().toString().trim())) {
            CommonUtils.showToast("请输入朋友手机号");
            return false;
        } else if (ValueUtil.isStrEmpty(et_department02.getText().toString().trim())) {
            CommonUtils.showToast("请输入朋友手机号");
            return false;
        } else if (ValueUtil.isStrEmpty(et_department03.getText().toString().trim())) {
            CommonUtils.showToast("请输入朋友手机号");
            return false;
        }
        if (!EditTextUtil.validateMobile(et_department01.getText().toString().trim())) {
            CommonUtils.showToast("请输入正确的充值手机号");
            return false;
        }
        if (!EditTextUtil.validateMobile(et_department02.getText().toString().trim())) {
            CommonUtils.showToast("请输入正确的充值手机号");
            return false;
        }
        if (!EditTextUtil.validateMobile(et_department03.getText().toString().trim())) {
            CommonUtils.showToast("请输入正确的充值手机号");
            return false;
        }

        // photos is filled only by setPicToView, keyed by view id, so a photo counts only once it
        // has been decoded and shown.
        if (photos.get(mark1.getId()) == null) {
            showToast("请添加朋友合照");
            return false;
        }
        if (photos.get(mark2.getId()) == null) {
            showToast("请添加朋友合照");
            return false;
        }
        if (photos.get(mark3.getId()) == null) {
            showToast("请添加朋友合照");
            return false;
        }

        return true;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }

    /**
     * Dismisses the popup only when it exists and is showing, so calling this at any time is
     * harmless.
     */
    private void hideBottomPop() {
        if (null != mBottomPop && mBottomPop.isShowing()) {
            mBottomPop.dismiss();
        }
    }

    private void showBottomPop() {

    }

    /**
     * Names the photo file after the current time in milliseconds plus ".jpg" and records it under
     * index, the id of the view being edited. The camera writes the full-size image to that file,
     * and the result comes back with request code 4.
     */
    @Override
    public void ShowPickDialog() {
        isNeedLock = false;

        String path = new Date().getTime() + ".jpg";
        paths.put(index, path);
        //调取大图拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePaths.getPicDir(), path)));
        startActivityForResult(intent, 4);

    }

    /**
     * Does nothing unless photo views were registered. Otherwise it decodes the file saved for
     * index, downsampled to the size of the example card drawable, and shows it in that view. An
     * ImageView gets it as its image and any other view as its background. The bitmap is stored in
     * photos under the same id, which check() then sees.
     */
    @Override
    protected void setPicToView(Intent picData) {
        if (images == null || images.size() <= 0) {
            return;
        }
        String path = paths.get(index);
        String url = StoragePaths.getPicDir() + File.separator + path;
        if (new File(url).exists()) {
            View v = findViewById(index);
            // The example drawable is decoded only to read its width and height, and it is
            // recycled right after the photo is decoded.
            Bitmap btitmapBG = BitmapFactory.decodeResource(getResources(), R.drawable.ic_card_example);
            int width = btitmapBG.getWidth();
            int height = btitmapBG.getHeight();
            // 处理图片太大问题
            Bitmap bitmap = BitmapUtils.decodeSampledFile(StoragePaths.getPicDir() + File.separator + path, width, height);
            btitmapBG.recycle();
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            // If no view has this id, the method returns before storing anything in photos, so
            // check() still reports the photo as missing.
            if (v == null) {
                return;
            } else if (v instanceof ImageView) {
                ((ImageView) v).setImageDrawable(drawable);
                photos.put(index, bitmap);
            } else {
                if (v != null) {
                    v.setBackgroundDrawable(drawable);
                    photos.put(index, bitmap);
                }
            }
        }
    }

    /**
     * Where 1 hides mark1 and where 2 hides mark2; any other value does nothing.
     */
    private void deletePhone(int where) {
        switch (where) {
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
     * Drives the upload chain one step per what-code, 1 through 3. Each step runs only after the
     * worker thread has put the matching photo into bitmap.
     */
    Handler loadImgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null)
                return;
            switch (msg.what) {
                case 1: {
                    toUploadIDCard1();
                    break;
                }
                case 2: {
                    toUploadIDCard2();
                    break;
                }
                case 3: {
                    toUploadIDCard3();
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * State shared by worker threads and upload callbacks. It stays consistent only because the
     * chain runs strictly one step at a time, each worker starting only from the previous step's
     * success callback.
     */
    Bitmap bitmap = null;
    float fileSize = 0;

    /**
     * Posts photo 1 as a multipart request. The parts are a file name of "android" plus the
     * current milliseconds, a fixed type of "png", the JSON body with image type FRIENDS_01 and
     * the compressed stream. On a parsed success it decodes mark2's photo on a worker thread and
     * posts message 2. A network failure shows a toast and ends the chain, and a null bitmap shows
     * a tip instead.
     */
    private void toUploadIDCard1() {
        if (bitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img1));
            lib.net.http.HttpClient http = new lib.net.http.HttpClient();
            lib.net.http.request.RequestParams params = new lib.net.http.request.RequestParams();
            params.put("fileName", "android"
                    + new Date().getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
            outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            outPacket.setImageType(UploadSceneEbmenu.FRIENDS_01.getCode());
            Requestsecurity m = new Requestsecurity();
            params.put("body", PostRequest.getPostString(outPacket.getFunctionName(), m, outPacket));
            try {
                // If compression throws, the stack trace is printed and the post is still sent,
                // without a file part.
                params.put("file", (BitmapUtils.compressToStream(bitmap, fileSize)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            http.post(Contant.UPLOAD_FILE, params, new lib.net.http.request.UploadCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    dismissDialog();
                    String s = (String) o;
                    InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(outPacket.getFunctionName(),
                            s.toString());
                    // The chain moves on only when the response parses as a success; otherwise it
                    // stops once the dialog is dismissed.
                    if (praseResult(inPacketEntity)) {
                        showProgress(null);
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // Same decode step as the submit button, here for mark2, ending in
                                // message 2.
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
     * Last step of the chain, which uploads with image type FRIENDS_03. Because no later photo is
     * needed, the bitmap is released on success and the friend list is then submitted through
     * requestSubmit.
     */
    protected void toUploadIDCard3() {
        if (bitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img3));
            lib.net.http.HttpClient http = new lib.net.http.HttpClient();
            lib.net.http.request.RequestParams params = new lib.net.http.request.RequestParams();
            params.put("fileName", "android" + new Date().getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
            outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            outPacket.setImageType(UploadSceneEbmenu.FRIENDS_03.getCode());
            Requestsecurity m = new Requestsecurity();
            params.put("body", PostRequest.getPostString(outPacket.getFunctionName(), m, outPacket));
            try {
                params.put("file", (BitmapUtils.compressToStream(bitmap, fileSize)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            http.post(Contant.UPLOAD_FILE, params, new lib.net.http.request.UploadCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    dismissDialog();
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    String s = (String) o;
                    InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(outPacket.getFunctionName(),
                            s.toString());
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
     * Second step, which uploads with image type FRIENDS_02. On success it frees the bitmap and
     * decodes mark3's photo on a worker thread, then posts message 3.
     */
    private void toUploadIDCard2() {
        if (bitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img2));
            lib.net.http.HttpClient http = new lib.net.http.HttpClient();
            lib.net.http.request.RequestParams params = new lib.net.http.request.RequestParams();
            params.put("fileName", "android" + new Date().getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
            outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            outPacket.setImageType(UploadSceneEbmenu.FRIENDS_02.getCode());
            Requestsecurity m = new Requestsecurity();
            params.put("body", PostRequest.getPostString(outPacket.getFunctionName(), m, outPacket));
            try {
                params.put("file", (BitmapUtils.compressToStream(bitmap, fileSize)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            http.post(Contant.UPLOAD_FILE, params, new lib.net.http.request.UploadCallback<Object>() {
                @Override
                public void onSuccess(Object o) {
                    super.onSuccess(o);
                    dismissDialog();
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    String s = (String) o;
                    InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(outPacket.getFunctionName(),
                            s.toString());
                    if (praseResult(inPacketEntity)) {
                        showProgress(null);
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // Because bitmap was already set to null in the callback above,
                                // the recycle check here is skipped and only the new decode
                                // matters.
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
     * 提交认证信息
     */
    private void requestSendAddCertification() {
        // Sends the card number shown in bankNumber, and the reader details only when all three
        // are present. When a location is known, it also sends the coordinates as
        // "longitude:latitude", so 116.4 and 39.9 become "116.4:39.9", along with city, district,
        // province, source and address.
        final OutPacketsuperAuthEntity outPacket = new OutPacketsuperAuthEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setCreditCard(bankNumber.getText().toString());

        if (StringUtil.isNotEmpty(deviceModel) && StringUtil.isNotEmpty(deviceType) && StringUtil.isNotEmpty(devicePasam)) {
            outPacket.setPsamCode(devicePasam);
            outPacket.setDeviceModel(deviceModel);
            outPacket.setDeviceType(deviceType);

        }
        if (null != BankApp.getInstance().getAddressDetail()) {
            outPacket.setCoord(BankApp.getInstance().getAddressDetail().getLongitude() + ":"
                    + BankApp.getInstance().getAddressDetail().getLatitude());
            outPacket.setCity(BankApp.getInstance().getAddressDetail().getCity());
            outPacket.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
            outPacket.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            outPacket.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
            outPacket.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
        }

        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
        startDoHttp(Method.POST, Contant.MODULE_USER, postString, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                dismissDialog();
                InPacketsuperAuthEntity inPacketEntity = (InPacketsuperAuthEntity) getInPacketEntity(outPacket.getFunctionName(), s.toString());
                if (praseResult(inPacketEntity)) {
                    // On success the activity closes only when the user taps the result dialog.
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
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mposReader != null) {
            mposReader.connect();
        }
    }

    /**
     * requestInit runs on every resume, so the tips and beans are fetched again after each return,
     * including returns from the camera.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestInit();

    }

    /**
     * Sends the login id and medal number. On a parsed success, tips is updated only when the
     * server returns non-empty text. beans is emptied and rebuilt from the education list, with
     * the name becoming the goods name, the id becoming the goods id and the price set to "". Two
     * returned entries give beans a size of 2, and a missing list leaves it empty.
     */
    public void requestInit() {
        final OutPacketapplyMedalInitEntity outPacket = new OutPacketapplyMedalInitEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setMedalNo(medalNO);
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
        LogFactory.d("test1", "map:" + postString);
        startDoHttp(Method.POST, Contant.MODULE_USER, postString, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                dismissDialog();
                LogFactory.d("test1", "response:" + s);
                InPacketapplyMedalInitEntity inPacketEntity = (InPacketapplyMedalInitEntity) getInPacketEntity(outPacket.getFunctionName(), s.toString());
                if (praseResult(inPacketEntity)) {
                    InPacketapplyMedalInitBody mInPacketapplyMedalInitBody = inPacketEntity.getResponsebody();
                    if (mInPacketapplyMedalInitBody != null && mInPacketapplyMedalInitBody.getTips() != null && !ValueUtil.isStrEmpty(mInPacketapplyMedalInitBody.getTips())) {
                        tips.setText(mInPacketapplyMedalInitBody.getTips());
                    }
                    List<EducationListBean> educationList = mInPacketapplyMedalInitBody != null
                            ? mInPacketapplyMedalInitBody.getEducationList() : null;
                    if (beans != null && beans.size() > 0) {
                        // removeAll with the list itself as the argument removes every element.
                        beans.removeAll(beans);
                    }
                    if (educationList != null && educationList.size() > 0) {
                        for (int i = 0; i < educationList.size(); i++) {
                            GoodsList bean = new GoodsList();
                            bean.setGoodsName(educationList.get(i).getName());
                            bean.setPrice("");
                            bean.setGoodsId(educationList.get(i).getId());
                            beans.add(bean);
                        }

                    }
                }
            }
        });
    }

    /**
     * Fills beans with four fixed entries that have names but no ids.
     */
    private void requestInitLocal() {
        if (beans != null && beans.size() > 0) {
            beans.removeAll(beans);
        }
        GoodsList bean = new GoodsList();
        bean.setGoodsName("硕士");
        bean.setPrice("");
        beans.add(bean);
        GoodsList bean1 = new GoodsList();
        bean1.setGoodsName("博士研究生");
        bean1.setPrice("");
        beans.add(bean1);
        GoodsList bean2 = new GoodsList();
        bean2.setGoodsName("普通高校本专科生");
        bean2.setPrice("");
        beans.add(bean2);
        GoodsList bean3 = new GoodsList();
        bean3.setGoodsName("成人高校本专科生");
        bean3.setPrice("");
        beans.add(bean3);
    }

    /**
     * Choice entries rebuilt by requestInit or requestInitLocal.
     */
    List<GoodsList> beans = new ArrayList<>();

    /**
     * 以低内存方式解码图片文件，失败时返回 null
     */
    private Bitmap getBitmapFromPath(String path) {
        // Uses a 300 KB temporary buffer and reads through a file descriptor. The stream is closed
        // in finally whether or not decoding succeeds, and a missing file returns null before any
        // decoding.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inTempStorage = new byte[300 * 1024];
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
            bmp = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opts);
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
     * Builds three friend entries in the order of the form rows, each taking its mobile number
     * from the department field, the trimmed name and the current sex code, and sends them with
     * the medal number. On success the response message is shown and the activity finishes only
     * when that message is non-empty. With an empty message the page stays open.
     */
    public void requestSubmit() {
        final OutPacketmedalApplyEntity outPacket = new OutPacketmedalApplyEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setMedalNo(medalNO);
        ParamsBean params = new ParamsBean();
        List<FriendListBean> friendList = new ArrayList<>();
        FriendListBean b1 = new FriendListBean();
        b1.setFriendMoblie(et_department01.getText().toString().trim());
        b1.setFriendName(et_name01.getText().toString().trim());
        b1.setSex(sex01);

        FriendListBean b2 = new FriendListBean();
        b2.setFriendMoblie(et_department02.getText().toString().trim());
        b2.setFriendName(et_name02.getText().toString().trim());
        b2.setSex(sex02);

        FriendListBean b3 = new FriendListBean();
        b3.setFriendMoblie(et_department03.getText().toString().trim());
        b3.setFriendName(et_name03.getText().toString().trim());
        b3.setSex(sex03);

        friendList.add(b1);
        friendList.add(b2);
        friendList.add(b3);

        params.setFriendList(friendList);
        outPacket.setParams(params);

        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
        LogFactory.d("test1", "map:" + postString);
        startDoHttp(Method.POST, Contant.MODULE_USER, postString, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                dismissDialog();
                LogFactory.d("test1", "response:" + s);
                InPacketmedalApplyEntity inPacketEntity = (InPacketmedalApplyEntity) getInPacketEntity(outPacket.getFunctionName(), s.toString());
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
