/*
 * Runs the education medal application screen, whose main path collects school, college and
 * student number plus two photos, uploads the photos in turn and then files the application. A
 * submit click validates the form, decodes the first photo into the shared bitmap field on a
 * worker thread and signals loadImgHandler, which runs the first upload. The first upload's
 * success loads the second photo the same way, and the second upload's success calls
 * requestSubmit. A separate card-reader path is driven by messages on mHandler: read the reader's
 * serial number, register the device with the server when no matching entry is in deviceList, then
 * swipe, and finally show the card number on the first flipper page. onResume reloads the screen's
 * tips and education options each time the activity returns to the foreground.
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib.net.http.HttpClient;
import lib.net.http.request.RequestParams;
import lib.net.http.request.UploadCallback;

/**
 *  勋章申请-学历认证
 */
public class StudentsAuthenticationActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Declared but not read or assigned anywhere in this activity.
     */
    View bottomPopRelativeView;

    /**
     * Draws the reader state: the not-plugged-in image on errors and before polling, and the
     * waiting image while a swipe is pending.
     */
    SwiperImageHelper mMposView;

    /**
     * Devices already registered for this login. beforeSplashCard searches it, and
     * requestAddDevice appends to it so a later search finds the new reader without another fetch.
     */
    List<DeviceListEntity> deviceList;

    ListView bankList;

    // bank card number
    private TextView bankNumber;
    private ImageView mark1;
    private ImageView mark2;

    private ViewGroup showImage1;
    private ViewGroup showImage2;

    private EditText et002;
    private EditText et003;
    private EditText et004;
    private Button submit;
    private TextView tips;

    /**
     * Request code that onActivityResult matches for results from the device-selection screen.
     */
    private final int REQUEST_DEVICE_TYPE = 1298;
    private ViewFlipper flipper;

    /**
     * Card number, set either by a reader message or by the result of the card-swipe screen, and
     * then shown in bankNumber.
     */
    String cardNo;
    /**
     * Filled by getPsam on its worker thread and then posted as the payload of message 6.
     */
    String psam;

    /**
     * These three stay empty unless the card-swipe screen returns them.
     * requestSendAddCertification sends device details only when all three are non-empty.
     */
    String deviceModel = "";
    String deviceType = "";
    String devicePasam = "";

    /**
     * Built with the no-argument Handler constructor while the activity is being created, so
     * messages posted from the reader and worker threads are handled on the main thread, where
     * view and dialog calls are allowed.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reader error: the payload is the text to show, and the image goes back to
                // not-plugged-in.
                case 1:
                    dismissDialog();
                    showDialogTip((String) msg.obj);
                    mMposView.loadNotPluginImage();
                    break;
                case 4:
                    // 读到卡号
                    dismissDialog();
                    cardNo = (String) msg.obj;
                    getCardNoAndFlipperToPage();
                    break;
                // An empty or null serial number stops the flow with a tip. Any other value moves
                // on to the registration check.
                case 6:
                    // getPsam() 读取的结果
                    if (StringUtil.isEmpty((String) msg.obj)) {
                        showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip01));
                    } else {
                        beforeSplashCard();
                    }
                    break;
                // Codes 7 and 8 both replace the current dialog with a progress dialog. Code 7
                // uses a fixed text and code 8 uses the message payload.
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
     * Runs after the serial number is read into psam. If deviceList already holds an entry whose
     * psam code equals the code the reader reports, the swipe starts at once. Otherwise the
     * device is first registered with the server. A null or empty list always leads to
     * registration.
     */
    private void beforeSplashCard() {
        // 查看是否已经添加过设备-
        boolean hasAdd = false;
        // A matching entry only sets the flag, and the loop stops at the first match. Duplicates
        // in the list make no difference.
        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceListEntity entity : deviceList) {
                if (entity.getPsamCode().equals(mposDevice.getFirmwareVersion())) {
                    hasAdd = true;
                    break;
                }
            }
        }
        if (hasAdd) {
            splashCard();
        } else {
            requestAddDevice();
        }
    }

    /**
     * Registers the connected reader for the current login, using its model, connection type and
     * firmware version as the psam code. Once the server accepts it, the swipe starts straight
     * away.
     */
    private void requestAddDevice() {
        // 请求接口
        final OutPacketaddDevicetEntity opde = new OutPacketaddDevicetEntity();
        opde.setDeviceModel(mposDevice.getDeviceModel().getModel());
        opde.setDeviceType(mposDevice.getDeviceModel().getConnectionType());
        opde.setPsamCode(mposDevice.getFirmwareVersion());
        opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity fbpRequest = new Requestsecurity();
        String map = PostRequest.getPostString(opde.getFunctionName(), fbpRequest, opde);
        showProgress(null);
        // A progress dialog is shown before the call and dismissed first thing in the response,
        // whether or not the result parses as a success.
        startDoHttp(1, Contant.MODULE_USER, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response"
                        + response);
                InPacketaddDeviceEntity opp =
                        (InPacketaddDeviceEntity) getInPacketEntity(
                                opde.getFunctionName(), response.toString());
                Gson gson = new Gson();
                // When praseResult does not accept the reply, nothing further happens: the device
                // is not added and no swipe starts.
                if (praseResult(opp)) {
                    DeviceListEntity entity = new DeviceListEntity();
                    entity.setPsamCode(mposDevice.getFirmwareVersion());
                    entity.setDeviceModel(mposDevice.getDeviceModel().getModel());
                    entity.setDeviceType(mposDevice.getDeviceModel().getConnectionType());
                    entity.setDeviceName(mposDevice.getDeviceModel().getDescription());
                    // The list can still be null if no device list was ever loaded, so it is
                    // created here before the first entry is added.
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
     * Shared by the reader path and the card-swipe screen result. It confirms with a toast,
     * returns to flipper page 0 and shows cardNo there.
     */
    private void getCardNoAndFlipperToPage() {
        dismissDialog();
        CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip03));
        switchTopbtn(0);
        bankNumber.setText(cardNo);
    }

    /**
     * Set by setDeviceDate, and it stays null until a device is chosen. startMpos checks for null
     * before using it, but beforeSplashCard, requestAddDevice and splashCard do not.
     */
    PosDevice mposDevice;

    // 开始刷卡
    private void splashCard() {
        // Dialogs are reset before the swipe prompt. The result comes back later as message 4 on
        // mHandler, carrying the card number.
        mMposView.loadWaitingImage();
        dismissDialog();
        showProgress(getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));
        // sendPayload runs on its own thread so the main thread is not held while it runs. The
        // reader reports back only through mHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                mposDevice.sendPayload("00", "00000000", "10000");
            }
        }).start();
    }

    /**
     * Index 0 shows the card-number page with all three title buttons. Index 1 shows the reader
     * page, hides the left button, picks a device from deviceList and starts polling. Any other
     * value changes no view and only updates mLastClickedIndex.
     */
    private void switchTopbtn(int currTopindex) {

        if (currTopindex == 0) {
            flipper.setDisplayedChild(0);
            mTitleBar.setBtnVisibility(View.VISIBLE,View.VISIBLE,View.VISIBLE);
            mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card);
        } else if (currTopindex == 1) {
            flipper.setDisplayedChild(1);
            mTitleBar.setBtnVisibility(View.GONE,View.VISIBLE,View.VISIBLE);
            mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card_2);
            // 刷新设备列表
            refreshDevice(deviceList);
            startMpos();
        }
        // Recorded for every index, including values that match neither branch.
        mLastClickedIndex = currTopindex;
    }

    /**
     * Starts with the third title button hidden. switchTopbtn changes which buttons are shown
     * later.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE,View.VISIBLE,View.GONE);
        mTitleBar.setTitleText("学历认证勋章");
    }

    /**
     * Only RESULT_OK results are handled. Cancelled results go straight to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 切换MPOS设备回调
        if (resultCode == RESULT_OK) {
            // The selected device arrives as a serializable extra under a fixed key. Anything that
            // is not a MyDeviceEntity is ignored, and in that case polling is not restarted.
            if (requestCode == REQUEST_DEVICE_TYPE) {
                // 其他界面回来刷新选定设备
                if (data != null && data.getExtras() != null) {
                    Serializable flag = data.getExtras().getSerializable(
                            "other page what select device action");
                    if (flag instanceof MyDeviceEntity) {
                        setDeviceDate(((MyDeviceEntity) flag).getmDeviceList());
                        // 开启监听
                        startMpos();
                    }
                }
            } else if (requestCode == REQUEST_FOR_CARDNO) {//刷卡页面返回的卡号与设备信息
                // The card number is keyed by MposPayActivity's simple class name, and the three
                // device strings by fixed names. Missing extras leave null in those fields.
                if (data != null) {
                    cardNo = data.getStringExtra(MposPayActivity.class.getSimpleName());
                    deviceModel = data.getStringExtra("deviceModel");
                    deviceType = data.getStringExtra("deviceType");
                    devicePasam = data.getStringExtra("devicePasam");
                    getCardNoAndFlipperToPage();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 切换刷卡设备
     *
     * @param model 选中的设备，为空时使用默认设备
     */
    public void setDeviceDate(DeviceListEntity model) {
        // Only the Aishua_5 model is supported. For any other non-null model a toast is shown and
        // mposDevice keeps whatever it held before. A null model falls back to the first entry of
        // PosModelRegistry.allModels.
        if (model != null) {
            if (model.getDeviceModel().equals(MposType.Aishua_5.getModel())) {
                mposDevice =
                        (AishuaPosDevice) MposFactory.create(MposType.Aishua_5, mContext, mHandler);
                mposDevice.powerOn();
            } else {
                CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip04));
            }
        } else {
            // 选择默认设备
            mMposView.loadNotPluginImage();
            // In the default case the reader is created from the registry's first model and cast
            // to AishuaPosDevice, then powered on just as in the explicit case.
            mposDevice =
                    (AishuaPosDevice) MposFactory.create(PosModelRegistry.allModels.get(0),
                            mContext, mHandler);
            mposDevice.powerOn();
        }
    }


    /*
     * mpos manager
     */

    //开启刷卡器监听
    private void startMpos() {
        // The not-plugged-in image is drawn first. Polling starts only when a reader exists and
        // reports ready; otherwise the screen stays in that state with no further action.
        mMposView.loadNotPluginImage();
        if (mposDevice != null && mposDevice.isDeviceReady()) {
            getPsam();
        }
    }

    /**
     * Reads the reader's serial number off the main thread and always posts it as message 6, even
     * when it is empty, so mHandler decides what happens next.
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


    /*
    *请求查询刷卡设备列表
    */
    private void requestDeviceList() {
        // Fetches the devices registered for the current login. A successful reply replaces
        // deviceList completely, and a failed reply leaves it as it was.
        final OutPacketgetDeviceListEntity opde = new OutPacketgetDeviceListEntity();
        opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity fbpRequest = new Requestsecurity();
        String map = PostRequest.getPostString(opde.getFunctionName(), fbpRequest, opde);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response"
                        + response);
                InPacketgetDeviceListEntity opp =
                        (InPacketgetDeviceListEntity) getInPacketEntity(
                                opde.getFunctionName(), response.toString());
                Gson gson = new Gson();
                if (praseResult(opp)) {
                    deviceList = opp.getResponsebody().getDeviceList();
                }
            }
        });
    }

    private void refreshDevice(List<DeviceListEntity> listModels) {
        // 刷新POS状态
        if (listModels != null && listModels.size() > 0) {
            // The first entry whose default flag is the string "1" wins. If none is flagged, the
            // first entry is used, and an empty or null list falls back to the default model. For
            // example, flags [0, 1, 1] select the second entry.
            for (DeviceListEntity model : listModels) {
                if ("1".equals(model.getDefaultFlag())) {
                    setDeviceDate(model);
                    return;
                }
            }
            setDeviceDate(listModels.get(0));
        } else {
            setDeviceDate(null);
        }
    }

    /**
     * Reads the "SceneCode" extra without a null check on the extras bundle. This value becomes
     * medalNO, which both requestInit and requestSubmit send.
     */
    @Override
    protected void installViews() {
        setContentView(R.layout.module_students_authentication_view);
        medalNO = (String) getIntent().getExtras().get("SceneCode");
        submit = (Button) findViewById(R.id.bt_module_store_realnamme_attestation_save_upload);
        mark1 = (ImageView) findViewById(R.id.mark1);
        mark2 = (ImageView) findViewById(R.id.mark2);
        bankNumber = (TextView) findViewById(R.id.bank_number);
        flipper = (ViewFlipper) findViewById(R.id.super_viewflipper);
        // Created here, before registerEvents and before any reader callback uses it.
        mMposView = new SwiperImageHelper(mContext);
    }

    /**
     * The submit listener starts a chain of three server calls: upload photo one, then upload
     * photo two, then submit the form. Each step starts only when the one before it succeeds.
     */
    @Override
    protected void registerEvents() {
        tips = (TextView) findViewById(R.id.tips);
        et002 = (EditText) findViewById(R.id.et002);
        et003 = (EditText) findViewById(R.id.et003);
        et004 = (EditText) findViewById(R.id.et004);
        submit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 提交鉴权信息
                        if (check()) {//校验数据
                            showProgress(null);
                            // 准备上传身份信息
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // paths maps the id of the photo view to the file name that
                                    // ShowPickDialog chose for the camera output.
                                    String name = paths.get(mark1.getId());
                                    File file = new File(StoragePaths.getPicDir(), name);
                                    // The previous bitmap is recycled and cleared first, so a
                                    // missing file leaves bitmap null. toUploadIDCard1 then shows
                                    // a tip instead of uploading.
                                    if (bitmap != null) {
                                        bitmap.recycle();
                                    }
                                    bitmap = null;
                                    fileSize = 0;
                                    if (file.exists()) {
                                        bitmap = getBitmapFromPath(file.getAbsolutePath());
                                        fileSize = BitmapUtils.calculateScale(file.length());
                                    }
                                    // Decoding happens on this worker thread. The upload starts on
                                    // the main thread through loadImgHandler with code 1.
                                    loadImgHandler.sendMessage(
                                            loadImgHandler.obtainMessage(1, null));
                                }
                            }).start();
                        }
                    }
                });
        // Both photo views are handed to setImagesShow, which decides how taps on them lead to
        // ShowPickDialog.
        List<View> marks = new ArrayList<View>();
        marks.add(mark1);
        marks.add(mark2);
        setImagesShow(marks);
    }

    /**
     * Each capture gets a new file named from the current time in milliseconds, such as
     * 1700000000000.jpg. The name is recorded under index before the camera starts, so
     * setPicToView and the uploads can find the file later.
     */
    @Override
    public void ShowPickDialog() {
        isNeedLock = false;
        String name = new Date().getTime() + ".jpg";
        paths.put(index, name);//添加到文件集合中
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                .fromFile(new File(StoragePaths.getPicDir(), name)));
        // Request code 4 is passed to the camera. The result is handled outside this activity's
        // onActivityResult, which only checks RESULT_OK against its own two codes and then defers
        // to the superclass.
        startActivityForResult(intent, 4);
    }

    /**
     * Runs after a capture. It decodes the file saved for the current index and shows it in the
     * view with that id. The bitmap is also kept in photos under the same key, and check later
     * uses photos to confirm that both photos were taken.
     */
    @Override
    protected void setPicToView(Intent intent) {
        // Nothing happens when images is null or empty, or when the camera did not write the file.
        if (images != null && images.size() > 0) {
            String fileName = paths.get(index);
            String s = StoragePaths.getPicDir() + File.separator + fileName;
            File file = new File(s);
            if (file.exists()) {
                View showimgView = findViewById(index);
                BitmapDrawable drawable = null;
                Bitmap bitmap = null;
                // The sample card drawable is decoded only to read its width and height. The photo
                // is then decoded at a sample size fitted to those bounds, and the sample bitmap
                // is recycled.
                Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_card_example);
                int sw = bitmap1.getWidth();
                int ch = bitmap1.getHeight();
                bitmap = BitmapUtils.decodeSampledFile(
                        s, sw, ch);
                bitmap1.recycle();
                drawable = new BitmapDrawable(bitmap);
                // An ImageView shows the photo as its image; any other view shows it as its
                // background. If no view has this id, the photo is not stored in photos.
                if (showimgView != null && showimgView instanceof ImageView) {
                    ((ImageView) showimgView).setImageDrawable(drawable);
                    photos.put(index, bitmap);
                } else if (showimgView != null) {
                    showimgView.setBackgroundDrawable(drawable);
                    photos.put(index, bitmap);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Fields are checked in screen order, then the two photos. The first failure shows its own
     * toast and returns false, so the user sees only one message at a time. Text fields are
     * trimmed, so spaces alone count as empty.
     */
    private boolean check() {
        String ches002 = et002.getText().toString().trim();
        String ches003 = et003.getText().toString().trim();
        String ches004 = et004.getText().toString().trim();
        if (ValueUtil.isStrEmpty(ches002)) {
            CommonUtils.showToast("请输入您的学校");
            return false;
        } else if (ValueUtil.isStrEmpty(ches003)) {
            CommonUtils.showToast("请输入您的学院");
            return false;
        } else if (ValueUtil.isStrEmpty(ches004)) {
            CommonUtils.showToast("请输入您的学号");
            return false;
        } else if (photos.get(mark1.getId()) == null) {
            showToast("请添加录取通知照片");
            return false;
        } else if (photos.get(mark2.getId()) == null) {
            showToast("请添加学生证照片");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Ids 1 and 2 hide the first and second photo view. Any other id does nothing.
     */
    private void deletePhone(int deleteId) {
        switch (deleteId) {
            case 1:
                mark1.setVisibility(View.GONE);
                break;
            case 2:
                mark2.setVisibility(View.GONE);
                break;
        }
        return;
    }

    //向服务器上传证件照
    private void toUploadIDCard1() {
        // bitmap was filled by the worker thread started from the submit click. It is null when
        // the file was missing or could not be decoded.
        if (bitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img1));
            final HttpClient client = new HttpClient();
            RequestParams params = new RequestParams();
            // The file name is "android" followed by the current time in milliseconds. The body
            // holds the signed request packet and marks the image as STUDENT_01.
            params.put("fileName", "android" + new Date().getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
            outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            outPacket.setImageType(UploadSceneEbmenu.STUDENT_01.getCode());
            Requestsecurity fbpRequest = new Requestsecurity();
            String map = PostRequest.getPostString(outPacket.getFunctionName(),
                    fbpRequest, outPacket);
            params.put("body", map);
            // A compression failure is only printed, and the post below is still sent without the
            // file part.
            try {
                params.put("file", BitmapUtils.compressToStream(bitmap, fileSize));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On success, the second photo is loaded the same way as the first and posted as code
            // 2, which runs toUploadIDCard2. On failure the chain stops with a toast.
            client.post(Contant.UPLOAD_FILE, params,
                    new UploadCallback<Object>() {
                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                            dismissDialog();
                            String response = (String) t;
                            InPacketuploadImageEntity opp =
                                    (InPacketuploadImageEntity) getInPacketEntity(
                                            outPacket.getFunctionName(), response.toString());
                            // A reply that praseResult rejects ends the chain here, and the second
                            // photo is never loaded.
                            if (praseResult(opp)) {
                                showProgress(null);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The first photo's bitmap is recycled here, after its
                                        // upload has finished, before the second file is decoded
                                        // into the same field.
                                        String name = paths.get(mark2.getId());
                                        File file = new File(StoragePaths.getPicDir(), name);
                                        if (bitmap != null) {
                                            bitmap.recycle();
                                        }
                                        bitmap = null;
                                        fileSize = 0;
                                        if (file.exists()) {
                                            bitmap = getBitmapFromPath(file.getAbsolutePath());
                                            fileSize = BitmapUtils.calculateScale(file.length());
                                        }
                                        loadImgHandler.sendMessage(
                                                loadImgHandler.obtainMessage(2, null));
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
            // The progress dialog shown by the submit click is dismissed before the tip appears.
            dismissDialog();
            showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip10));
        }
    }

    //向服务器上传证件照
    private void toUploadIDCard2() {
        // Same as the first upload but marked STUDENT_02, and on success it moves on to
        // requestSubmit instead of loading another photo.
        if (bitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img2));
            final HttpClient client = new HttpClient();
            RequestParams params = new RequestParams();
            params.put("fileName", "android" + new Date().getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
            outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            outPacket.setImageType(UploadSceneEbmenu.STUDENT_02.getCode());
            Requestsecurity fbpRequest = new Requestsecurity();
            String map = PostRequest.getPostString(outPacket.getFunctionName(),
                    fbpRequest, outPacket);
            params.put("body", map);
            try {
                params.put("file", BitmapUtils.compressToStream(bitmap, fileSize));
            } catch (Exception e) {
                e.printStackTrace();
            }
            client.post(Contant.UPLOAD_FILE, params,
                    new UploadCallback<Object>() {
                        @Override
                        public void onSuccess(Object t) {
                            super.onSuccess(t);
                            dismissDialog();
                            // The last photo is freed once its upload answers, before the reply is
                            // parsed, so the bitmap is released even when the reply is rejected.
                            if (bitmap != null) {
                                bitmap.recycle();
                                bitmap = null;
                            }
                            String response = (String) t;
                            InPacketuploadImageEntity opp =
                                    (InPacketuploadImageEntity) getInPacketEntity(
                                            outPacket.getFunctionName(), response.toString());
                            // The form is submitted only after both photos have been accepted.
                            if (praseResult(opp)) {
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
     * Sends the card number, plus device details when all three device strings were returned by
     * the card-swipe screen, plus location when the app holds an address. A successful reply shows
     * a result dialog whose button closes the activity.
     */
    private void requestSendAddCertification() {
        final OutPacketsuperAuthEntity outPacket = new OutPacketsuperAuthEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setCreditCard(bankNumber.getText().toString());

        // Device fields are sent as a set or not at all: one empty value leaves all three unset.
        if (StringUtil.isNotEmpty(deviceModel)
                && StringUtil.isNotEmpty(deviceType)
                && StringUtil.isNotEmpty(devicePasam)) {
            outPacket.setPsamCode(devicePasam);//psam code
            outPacket.setDeviceModel(deviceModel);//device model
            outPacket.setDeviceType(deviceType);//device type

        }

        // Coordinates are joined as longitude, then a colon, then latitude, for example
        // 120.1:30.2.
        if (BankApp.getInstance().getAddressDetail() != null) {
            outPacket
                    .setCoord(BankApp.getInstance().getAddressDetail().getLongitude()
                            + ":"
                            + BankApp.getInstance().getAddressDetail().getLatitude());
            outPacket.setCity(BankApp.getInstance().getAddressDetail().getCity());
            outPacket.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
            outPacket.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            outPacket.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
            outPacket.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
        }
        Requestsecurity fbpRequest = new Requestsecurity();
        String map = PostRequest.getPostString(outPacket.getFunctionName(),
                fbpRequest, outPacket);
        // No progress dialog is shown here, although the response still calls dismissDialog.
        startDoHttp(1, Contant.MODULE_USER, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        InPacketsuperAuthEntity opp =
                                (InPacketsuperAuthEntity) getInPacketEntity(
                                        outPacket.getFunctionName(), response.toString());
                        if (praseResult(opp)) {
                            showPayResultDialog(getString(R.string.module_store_realnamme_attestation_result_msg_audit_info),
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


    /**
     * Runs only when a reader was created during this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mposDevice != null) {
            mposDevice.connect();
        }
    }

    /*
     *将照片变为bitmap上传到服务器，准备上传的线程
     */
    Handler loadImgHandler = new Handler() {
        // Code 1 starts the first upload and code 2 the second. Any other code, or a null message,
        // is ignored.
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                // 依次上传两张照片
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
     * Holds the photo being uploaded. It is shared by the worker threads that fill it and the
     * upload methods that read and recycle it, so only one upload step can use it at a time.
     */
    Bitmap bitmap = null;
    /**
     * Value from BitmapUtils.calculateScale for the current file's length, passed to
     * compressToStream together with bitmap.
     */
    float fileSize = 0;

    /**
     * Only hideBottomPop reads it, and it dismisses the popup only when one exists and is showing.
     */
    PopupWindow mBottomPop;

    private void hideBottomPop() {
        if (mBottomPop != null && mBottomPop.isShowing()) {
            mBottomPop.dismiss();
        }
    }

    /**
     * Updated by switchTopbtn for every index it receives.
     */
    int mLastClickedIndex = 0;

    /**
     * No view ids are handled, so a click routed to this listener has no effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }

    }

    private static final int code = 2000;
    /**
     * Request code that onActivityResult matches for results that carry a card number and device
     * strings.
     */
    private final int REQUEST_FOR_CARDNO = 1909;

    /**
     * Loads the tips text and education options for medalNO. A successful reply with an empty or
     * missing list still clears beans. A rejected reply leaves beans and tips as they were.
     */
    public void requestInit() {
        final OutPacketapplyMedalInitEntity outPacket = new OutPacketapplyMedalInitEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setMedalNo(medalNO);
        Requestsecurity fbpRequest = new Requestsecurity();
        String map = PostRequest.getPostString(outPacket.getFunctionName(),
                fbpRequest, outPacket);
        LogFactory.d("test1", "map:" + map);
        startDoHttp(1, Contant.MODULE_USER, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String t) {
                        dismissDialog();
                        LogFactory.d("test1", "response:" + t);
                        InPacketapplyMedalInitEntity opp =
                                (InPacketapplyMedalInitEntity) getInPacketEntity(
                                        outPacket.getFunctionName(), t.toString());
                        if (praseResult(opp)) {
                            InPacketapplyMedalInitBody body = opp.getResponsebody();
                            if (body != null && body.getTips() != null && !ValueUtil.isStrEmpty(body.getTips())) {
                                tips.setText(body.getTips());
                            }

                            List<EducationListBean> list = body != null ? body.getEducationList() : null;
                            // removeAll on the list itself empties it, which has the same effect
                            // as clear.
                            if (beans != null && beans.size() > 0) {
                                beans.removeAll(beans);
                            }
                            // Each education entry becomes a GoodsList with the entry's name and
                            // id and an empty price.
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
     * Education options filled by requestInit or requestInitLocal. Both empty it before adding, so
     * repeated calls do not pile up entries.
     */
    List<GoodsList> beans = new ArrayList<>();

    //学历
    private void requestInitLocal() {
        // Fills beans with four fixed degree levels. They have names and empty prices but no ids,
        // unlike the entries built by requestInit.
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
     * requestInit runs on every resume, including the return from the camera, so tips and beans
     * are refreshed each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //initial bean;
        requestInit();
    }

    /**
     * Empty until installViews reads the launch extra. Sent by both requestInit and requestSubmit.
     */
    private String medalNO = "";

    /**
     * Decodes the whole file through its file descriptor and returns null when the file cannot be
     * opened or decoding fails. The stream is closed in finally on both the success and failure
     * paths.
     */
    private Bitmap getBitmapFromPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // 300 KB scratch buffer that BitmapFactory uses while decoding this one file.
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
            // An IOException from getFD is printed and bmp stays null, so the caller sees the same
            // result as a missing file.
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
     * Sends the trimmed school, college and student number under medalNO. The text is read again
     * from the fields, so edits made during the uploads are included.
     */
    public void requestSubmit() {
        final OutPacketmedalApplyEntity outPacket = new OutPacketmedalApplyEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setMedalNo(medalNO);
        ParamsBean bean = new ParamsBean();
        bean.setSchool(et002.getText().toString().trim());
        bean.setCollege(et003.getText().toString().trim());
        bean.setStuNum(et004.getText().toString().trim());
        outPacket.setParams(bean);
        Requestsecurity fbpRequest = new Requestsecurity();
        String map = PostRequest.getPostString(outPacket.getFunctionName(),
                fbpRequest, outPacket);
        LogFactory.d("test1", "map:" + map);
        startDoHttp(1, Contant.MODULE_USER, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String t) {
                        dismissDialog();
                        LogFactory.d("test1", "response:" + t);
                        InPacketmedalApplyEntity opp =
                                (InPacketmedalApplyEntity) getInPacketEntity(
                                        outPacket.getFunctionName(), t.toString());
                        // Toasts the server's message and closes the screen, but only when that
                        // message is non-empty. An accepted reply with no message leaves the
                        // activity open.
                        if (praseResult(opp)) {
                            String err = opp.getResponsehead().getRespMsg();
                            if (ValueUtil.isStrNotEmpty(err)) {
                                CommonUtils.showToast(err);
                                finish();
                            }

                        }
                    }
                });
    }
}
