/*
 * Runs the company-certification medal form. The user enters a company name and photographs two
 * documents into the mark1 and mark2 views; submit then uploads both images one after the other
 * and sends the medal application. Submission is a chain: a worker thread decodes the first photo
 * into the shared bitmap and fileSize fields and posts what 1 to loadImgHandler. That upload's
 * success loads the second photo and posts what 2, and the second upload's success calls
 * requestSubmit. A separate card-reader path picks a device from deviceList, powers it on, reads
 * its serial, registers it with the server if needed and requests a card, with results arriving
 * through mHandler.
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
import lib.net.http.HttpClient;
import lib.net.http.request.UploadCallback;
import lib.net.http.request.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CompanyLegalPersonCertifyAuthenticationActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Holds the company name: check rejects an empty trimmed value and requestSubmit sends the
     * trimmed text as the company parameter.
     */
    private EditText et002;
    private EditText et003;
    /**
     * Filled by requestInit with the server's tips text, but only when that text is non-empty, so
     * otherwise the layout's own text stays.
     */
    private TextView tips;
    private Button submit;

    /**
     * Photo target for the business licence; its view id is the key used in paths and photos for
     * the first upload.
     */
    private ImageView mark1;
    /**
     * Photo target for the organisation code certificate; its view id keys the second upload.
     */
    private ImageView mark2;

    /**
     * Shows the card number read by the reader, and requestSendAddCertification sends its text as
     * the credit card.
     */
    private TextView bankNumber;

    private ViewFlipper flipper;

    private static final int code = 2000;

    /**
     * Medal number taken from the launching intent; requestInit and requestSubmit both send it, so
     * each server call refers to the same medal.
     */
    private String medalNO = "";

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The third title-bar button stays hidden here; switchTopbtn later shows it and sets its
        // text for the chosen page.
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("企业认证勋章");
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_company_legal_authentication_view);
        // Reads the "SceneCode" extra; getExtras() returns null when the intent carries no extras,
        // so this activity must be started with that extra set.
        medalNO = (String) getIntent().getExtras().get("SceneCode");
        submit = (Button) findViewById(R.id.bt_module_store_realnamme_attestation_save_upload);

        mark1 = (ImageView) findViewById(R.id.mark1);
        mark2 = (ImageView) findViewById(R.id.mark2);
        bankNumber = (TextView) findViewById(R.id.bank_number);
        flipper = (ViewFlipper) findViewById(R.id.super_viewflipper);
        // The helper that shows the reader state images (waiting, not plugged in) is created once
        // here and reused by startMpos, splashCard, setDeviceDate and mHandler.
        mMposView = new SwiperImageHelper(mContext);

    }

    @Override
    protected void registerEvents() {
        // These lookups need the layout set in installViews to be inflated already; requestInit
        // later writes into tips.
        tips = (TextView) findViewById(R.id.tips);
        et002 = (EditText) findViewById(R.id.et002);
        et003 = (EditText) findViewById(R.id.et003);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing runs unless check passes, so both photo entries exist in photos before
                // any upload starts.
                if (check()) {
                    showProgress(null);
                    // Decoding the full-size file happens on a worker thread; the result is handed
                    // back through loadImgHandler so the upload and its dialogs run on the thread
                    // that owns the handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // The file name was stored under mark1's id by ShowPickDialog when
                            // that photo was taken.
                            String path = paths.get(mark1.getId());
                            File file = new File(StoragePaths.getPicDir(), path);
                            // The previous image is recycled before the field is replaced, so
                            // repeated submits do not keep old full-size bitmaps alive.
                            if (bitmap != null) {
                                bitmap.recycle();
                                bitmap = null;
                            }
                            bitmap = null;
                            fileSize = 0.0f;
                            // When the file is gone, bitmap stays null and toUploadIDCard1 takes
                            // its else branch, dismissing the progress and showing a tip instead
                            // of uploading.
                            if (file.exists()) {
                                bitmap = getBitmapFromPath(file.getAbsolutePath());
                                // fileSize is derived from the file length in bytes and is later
                                // passed to compressToStream together with the bitmap.
                                fileSize = BitmapUtils.calculateScale(file.length());
                            }
                            // what 1 selects toUploadIDCard1 in loadImgHandler; the message object
                            // is unused.
                            loadImgHandler.sendMessage(loadImgHandler.obtainMessage(1, null));
                        }
                    }).start();

                }
            }

        });
        // Registers both photo views with setImagesShow, so picking a photo for either one sets
        // index to that view's id for ShowPickDialog and setPicToView.
        List<View> imageViews = new ArrayList<>();
        imageViews.add(mark1);
        imageViews.add(mark2);
        setImagesShow(imageViews);
    }

    /**
     * Checks in order: company name, then licence photo, then certificate photo, stopping at the
     * first gap with its own toast, so only one message shows per tap.
     */
    private boolean check() {
        if (ValueUtil.isStrEmpty(et002.getText().toString().trim())) {
            CommonUtils.showToast("请输入公司名称");
            return false;
        }
        // photos gets an entry only in setPicToView after a decoded image was put on the view, so
        // a taken but unloaded photo still fails here.
        if (photos.get(mark1.getId()) == null) {
            showToast("请添加营业执照");
            return false;
        } else if (photos.get(mark2.getId()) == null) {
            showToast("请添加组织机构代码证");
            return false;
        }
        return true;
    }

    @Override
    public void ShowPickDialog() {
        // Launches the camera for the view whose id is in index, writing straight into the picture
        // directory.
        isNeedLock = false;
        // The name is the current time in milliseconds plus ".jpg"; a clock of 1234567 ms gives
        // "1234567.jpg". Storing it in paths under index lets setPicToView and the upload workers
        // find the same file by view id.
        String filename = new Date().getTime() + ".jpg";
        paths.put(index, filename);
        // 默认修改的view的来源为拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(StoragePaths.getPicDir(), filename)));
        // Request code 4 is not handled in this class's onActivityResult switch, so the result
        // goes on to super.onActivityResult.
        startActivityForResult(intent, 4);
    }

    @Override
    protected void setPicToView(Intent picdata) {
        // Without registered image views there is no target, so the result is ignored.
        if (images == null || images.size() <= 0) {
            return;
        }
        String path = paths.get(index);
        // If the camera wrote no file (for example the user cancelled), the view and photos stay
        // as they were and check keeps failing for that slot.
        if (!new File(StoragePaths.getPicDir() + File.separator + path).exists()) {
            return;
        }
        View view = findViewById(index);
        Bitmap srcBitmap = null;
        // The example card drawable is decoded only to read its width and height, which become the
        // target size for the sampled decode; it is recycled right after.
        Bitmap screenBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_card_example);
        int viewWidth = screenBitmap.getWidth();
        int viewHeight = screenBitmap.getHeight();
        // Decoding with a sample size bounded by the example's size keeps the preview small; the
        // full-size file is decoded again at upload time by getBitmapFromPath.
        srcBitmap = BitmapUtils.decodeSampledFile(StoragePaths.getPicDir() + File.separator + path, viewWidth, viewHeight);
        screenBitmap.recycle();
        BitmapDrawable bd = new BitmapDrawable(srcBitmap);
        // An ImageView gets the picture as its image and any other view gets it as its background;
        // both branches record the bitmap in photos, which is what check looks at.
        if (view != null && view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(bd);
            photos.put(index, srcBitmap);
        } else if (view != null) {
            view.setBackgroundDrawable(bd);
            photos.put(index, srcBitmap);
        }
    }

    /**
     * Slot 1 hides mark1 and slot 2 hides mark2; any other number does nothing.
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
     * Uploads the licence photo held in bitmap; it runs from loadImgHandler after the worker in
     * the submit listener has filled bitmap and fileSize.
     */
    private void toUploadIDCard1() {
        if (bitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img1));
            HttpClient client = new HttpClient();
            RequestParams params = new RequestParams();
            // The upload name is "android" plus the current milliseconds, so a clock of 1234567
            // gives "android1234567"; the type is always sent as "png".
            params.put("fileName", ("android" + new Date().getTime()));
            params.put("fileType", "png");
            final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
            outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            // COMPANY_01 marks this image as the first company document; toUploadIDCard2 sends
            // COMPANY_02 so the server can tell the two apart.
            outPacket.setImageType(UploadSceneEbmenu.COMPANY_01.getCode());
            Requestsecurity requestsecurity = new Requestsecurity();
            // The JSON body is built from the packet's function name and a fresh Requestsecurity,
            // the same way as every other request in this class.
            String body = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
            params.put("body", body);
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
                            // The callback's result is cast to String and parsed with the same
                            // function name as the outgoing packet; praseResult decides whether
                            // the chain goes on.
                            String result = (String) t;
                            InPacketuploadImageEntity cEntity = (InPacketuploadImageEntity) getInPacketEntity(
                                    outPacket.getFunctionName(), result.toString());
                            boolean success = praseResult(cEntity);
                            if (success) {
                                showProgress(null);
                                // On success the second photo is loaded on a worker thread just
                                // like the first one; the worker recycles the first bitmap before
                                // replacing it, so the upload has already taken its data from the
                                // stream built earlier.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        String path = paths.get(mark2.getId());
                                        File file = new File(StoragePaths.getPicDir(), path);
                                        if (bitmap != null) {
                                            bitmap.recycle();
                                            bitmap = null;
                                        }
                                        bitmap = null;
                                        fileSize = 0.0f;
                                        if (file.exists()) {
                                            bitmap = getBitmapFromPath(file.getAbsolutePath());
                                            fileSize = BitmapUtils.calculateScale(file.length());
                                        }
                                        // what 2 makes loadImgHandler call toUploadIDCard2, the
                                        // next link of the chain.
                                        loadImgHandler.sendMessage(loadImgHandler.obtainMessage(2, null));
                                    }
                                }).start();


                            }
                        }

                        // A network failure ends the chain here with a toast; nothing is retried,
                        // and pressing submit again restarts from the first photo.
                        @Override
                        public void onFailure(Throwable e, int errorNo,
                                              String strMsg) {
                            super.onFailure(e, errorNo, strMsg);
                            dismissDialog();
                            showToast(ValueUtil
                                    .getString(R.string.string_store_RN_super_att_tip09));
                        }
                    });
        } else {
            // Reached when the file was missing or could not be decoded; the progress opened by
            // the submit listener is closed before the tip shows.
            dismissDialog();
            showDialogTip(ValueUtil
                    .getString(R.string.string_store_RN_super_att_tip10));
        }
    }

    /**
     * Second link of the upload chain, for the certificate photo, using the same request layout as
     * toUploadIDCard1 but image type COMPANY_02.
     */
    private void toUploadIDCard2() {
        if (bitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img2));
            HttpClient client = new HttpClient();
            RequestParams params = new RequestParams();
            params.put("fileName", ("android" + new Date().getTime()));
            params.put("fileType", "png");
            final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
            outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            outPacket.setImageType(UploadSceneEbmenu.COMPANY_02.getCode());
            Requestsecurity requestsecurity = new Requestsecurity();
            String body = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
            params.put("body", body);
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
                            // The bitmap is recycled as soon as the response arrives, whether or
                            // not the server accepted it, since no later step reads it.
                            if (bitmap != null) {
                                bitmap.recycle();
                                bitmap = null;
                            }
                            String result = (String) t;
                            InPacketuploadImageEntity cEntity = (InPacketuploadImageEntity) getInPacketEntity(
                                    outPacket.getFunctionName(), result.toString());
                            boolean success = praseResult(cEntity);
                            if (success) {
                                // Only after both images were accepted is the medal application
                                // sent.
                                requestSubmit();
                            }
                        }

                        @Override
                        public void onFailure(Throwable e, int errorNo,
                                              String strMsg) {
                            super.onFailure(e, errorNo, strMsg);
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
     * Shared between the upload workers, which assign it, and the main-thread upload methods,
     * which read it after the handler message; the posted message orders the write before the
     * read.
     */
    Bitmap bitmap = null;
    /**
     * Scale value from BitmapUtils.calculateScale of the photo file's byte length, paired with
     * bitmap for compressToStream.
     */
    float fileSize = 0;


    /**
     * Decides whether the current reader is already known to the server: a match in deviceList
     * goes straight to splashCard, while no match, a null list or an empty list registers the
     * device first.
     */
    private void beforeSplashCard() {
        boolean isDeviceToDb = false;
        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceListEntity deviceListEntity : deviceList) {
                // The comparison is against the code the reader reports (getFirmwareVersion), the
                // same code requestAddDevice registers.
                if (deviceListEntity.getPsamCode().equals(mposDevice.getFirmwareVersion())) {
                    isDeviceToDb = true;
                    break;
                }
            }
        }
        if (isDeviceToDb) {
            splashCard();
        } else {
            requestAddDevice();
        }
    }

    /**
     * Written by getPsam with the reader's serial number, the same string carried in the what 6
     * message.
     */
    String psam;
    /**
     * Known devices for this login; requestDeviceList replaces it, requestAddDevice appends to it,
     * and refreshDevice and beforeSplashCard read it.
     */
    List<DeviceListEntity> deviceList;

    /**
     * Registers the connected reader with the server; on success it adds a matching local entry to
     * deviceList, so a later beforeSplashCard for the same reader goes straight to splashCard
     * without another request.
     */
    private void requestAddDevice() {
        //终端上报
        final OutPacketaddDevicetEntity opde = new OutPacketaddDevicetEntity();
        opde.setDeviceModel(mposDevice.getDeviceModel().getModel());
        opde.setDeviceType(mposDevice.getDeviceModel().getConnectionType());
        opde.setPsamCode(mposDevice.getFirmwareVersion());//终端号
        opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());//登录号
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketaddDeviceEntity deviceEntity = (InPacketaddDeviceEntity) getInPacketEntity(opde.getFunctionName(), response.toString());
                new Gson();
                // Only a successful response proceeds to splashCard; on failure the progress is
                // closed and the flow stops here.
                if (praseResult(deviceEntity)) {
                    DeviceListEntity deviceListEntity = new DeviceListEntity();
                    // The local entry copies the same firmware version code that was sent, which
                    // is the value beforeSplashCard compares against.
                    deviceListEntity.setPsamCode(mposDevice.getFirmwareVersion());
                    deviceListEntity.setDeviceModel(mposDevice.getDeviceModel().getModel());
                    deviceListEntity.setDeviceType(mposDevice.getDeviceModel().getConnectionType());
                    deviceListEntity.setDeviceName(mposDevice.getDeviceModel().getDescription());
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
     * Shared end of both card-reading paths (reader message 4 and the REQUEST_FOR_CARDNO result):
     * shows the success toast, returns to page 0 and puts cardNo into bankNumber.
     */
    private void getCardNoAndFlipperToPage() {
        dismissDialog();
        CommonUtils.showToast(ValueUtil
                .getString(R.string.string_store_RN_super_att_tip03));
        switchTopbtn(0);
        bankNumber.setText(cardNo);
    }

    /**
     * Receives the card reader's callbacks; it is passed to MposFactory.create, so the device
     * posts here. Created as a field initializer, it is bound to the looper of the thread building
     * the activity.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // what 1 is a reader error: its text is shown and the view falls back to the
                // not-plugged-in image.
                case 1:
                    dismissDialog();
                    showDialogTip((String) msg.obj);
                    mMposView.loadNotPluginImage();
                    break;
                // what 4 carries the card number read by the reader.
                case 4:
                    dismissDialog();
                    cardNo = (String) msg.obj;
                    getCardNoAndFlipperToPage();
                    break;
                // what 6 is posted by getPsam with the serial string read from the reader.
                case 6:
                    // 终端号为空则提示，否则检查设备是否已上报后再刷卡
                    if (StringUtil.isEmpty((String) msg.obj)) {
                        showDialogTip(ValueUtil
                                .getString(R.string.string_store_RN_super_att_tip01));
                    } else {
                        beforeSplashCard();
                    }
                    break;
                // what 7 and 8 only replace the progress text; 8 uses the message's string and 7 a
                // fixed resource string.
                case 7:
                    dismissDialog();
                    showProgress(ValueUtil
                            .getString(R.string.string_store_RN_super_att_tip02));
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
     * Last page selected through switchTopbtn, 0 or 1.
     */
    int mLastClickedIndex = 0;
    private ViewGroup showImage1;
    private ViewGroup showImage2;
    /**
     * Request code for a card-number result; the extras are read under the MposPayActivity simple
     * name and the three device keys.
     */
    private final int REQUEST_FOR_CARDNO = 1909;

    /**
     * Page 0 shows the form with all three title buttons; page 1 shows the reader page, hides the
     * left button and starts the reader from the current deviceList.
     */
    private void switchTopbtn(int position) {
        if (position == 0) {
            flipper.setDisplayedChild(0);
            mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
            mTitleBar
                    .getRightBtn()
                    .setText(
                            R.string.module_store_realnamme_attestation_getbank_card);
        } else if (position == 1) {
            flipper.setDisplayedChild(1);
            mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
            mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card_2);
            // refreshDevice creates and powers on a reader before startMpos checks whether it is
            // ready, so these two calls must stay in this order.
            refreshDevice(deviceList);
            startMpos();
        }
        mLastClickedIndex = position;
    }

    /**
     * Picture helper for reader states; mposDevice is created in setDeviceDate and stays null
     * until then.
     */
    SwiperImageHelper mMposView;
    PosDevice mposDevice;

    /**
     * Requests a card read from the reader; the call runs on a worker thread and its outcome comes
     * back as mHandler messages (1 on error, 4 with the card number).
     */
    private void splashCard() {
        mMposView.loadWaitingImage();
        dismissDialog();
        showProgress(getResources().getString(
                R.string.module_store_realnamme_pay_by_card_alert2));
        new Thread(new Runnable() {
            @Override
            public void run() {
                mposDevice.sendPayload("00", "00000000", "10000");
            }
        }).start();

    }

    /**
     * Request code for the device chooser; its result carries a MyDeviceEntity that selects and
     * starts a reader.
     */
    private final int REQUEST_DEVICE_TYPE = 1298;
    /**
     * Device details from a REQUEST_FOR_CARDNO result; requestSendAddCertification sends them only
     * when all three are non-empty, so their empty defaults leave them out.
     */
    String deviceModel = "", deviceType = "", devicePasam = "", cardNo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK, and request codes other than these two, change nothing
        // here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DEVICE_TYPE:
                    if (data != null && data.getExtras() != null) {
                        Serializable bean = data.getExtras().getSerializable("other page what select device action");
                        if (bean instanceof MyDeviceEntity) {
                            setDeviceDate(((MyDeviceEntity) bean).getmDeviceList());
                            startMpos();
                        }
                    }
                    break;
                case REQUEST_FOR_CARDNO: {
                    if (data != null) {//调用刷卡成功
                        cardNo = data.getStringExtra(MposPayActivity.class.getSimpleName());
                        deviceModel = data.getStringExtra("deviceModel");
                        deviceType = data.getStringExtra("deviceType");
                        devicePasam = data.getStringExtra("devicePasam");
                        getCardNoAndFlipperToPage();
                    }
                }
                break;
            }
        }
        // The parent call runs for every result, so codes that this switch does not match, such as
        // the camera request 4, still reach the parent handler.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With an entity, only the Aishua_5 model creates a reader, and any other model just shows a
     * tip. With null, the first registered model is used and the not-plugged-in image is shown
     * first.
     */
    public void setDeviceDate(DeviceListEntity mDeviceList) {
        if (mDeviceList != null) {
            if (mDeviceList.getDeviceModel().equals(MposType.Aishua_5.getModel())) {
                mposDevice = (AishuaPosDevice) MposFactory.create(MposType.Aishua_5, mContext, mHandler);
                mposDevice.powerOn();
            } else {
                CommonUtils.showToast(ValueUtil
                        .getString(R.string.string_store_RN_super_att_tip04));
            }
        } else {
            mMposView.loadNotPluginImage();
            MposType mposType = PosModelRegistry.allModels.get(0);
            mposDevice = (AishuaPosDevice) MposFactory.create(mposType, mContext, mHandler);
            mposDevice.powerOn();
        }
    }

    /**
     * Returns without reading the serial while no reader exists or it reports not ready, leaving
     * the not-plugged-in image on screen.
     */
    private void startMpos() {
        mMposView.loadNotPluginImage();
        if (mposDevice == null || !mposDevice.isDeviceReady()) {
            return;
        }
        getPsam();
    }

    /**
     * Reads the serial number on a worker thread and posts it as what 6, which leads to
     * beforeSplashCard or to a tip when it is empty.
     */
    private void getPsam() {
        showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip05));
        new Thread(new Runnable() {

            @Override
            public void run() {
                String str = mposDevice.getSerialNumber();
                psam = str;
                mHandler.sendMessage(mHandler.obtainMessage(6, str));
            }
        }).start();
    }

    /**
     * Loads this login's known readers into deviceList; a failed response leaves the earlier list
     * unchanged.
     */
    private void requestDeviceList() {
        final OutPacketgetDeviceListEntity opde = new OutPacketgetDeviceListEntity();
        opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());//登录号
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketgetDeviceListEntity deviceEntity = (InPacketgetDeviceListEntity) getInPacketEntity(opde.getFunctionName(), response.toString());
                new Gson();
                if (praseResult(deviceEntity)) {
                    deviceList = deviceEntity.getResponsebody().getDeviceList();
                }
            }
        });
    }

    /**
     * Picks the entry whose default flag is "1", else the first entry, else null when the list is
     * null or empty; for example, entries flagged "0","1","0" select the second one.
     */
    private void refreshDevice(List<DeviceListEntity> mDeviceList) {
        if (mDeviceList != null && mDeviceList.size() > 0) {
            for (DeviceListEntity bean : mDeviceList) {
                if ("1".equals(bean.getDefaultFlag())) {
                    setDeviceDate(bean);
                    return;
                }
            }
            setDeviceDate(mDeviceList.get(0));
        } else {
            setDeviceDate(null);
        }
    }

    /**
     * Sends the card-based certification: login, the card number shown in bankNumber, device
     * details when all present, and location details when the app has an address.
     */
    private void requestSendAddCertification() {
        final OutPacketsuperAuthEntity outPacket = new OutPacketsuperAuthEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());//登录号
        outPacket.setCreditCard(bankNumber.getText().toString());
        if (StringUtil.isNotEmpty(deviceModel)
                && StringUtil.isNotEmpty(deviceType)
                && StringUtil.isNotEmpty(devicePasam)) {
            outPacket.setPsamCode(devicePasam);//终端号
            outPacket.setDeviceModel(deviceModel);
            outPacket.setDeviceType(deviceType);
        }
        if(BankApp.getInstance().getAddressDetail() != null) {
            // Coordinates are sent as "longitude:latitude", so 120.5 and 30.25 become
            // "120.5:30.25".
            outPacket.setCoord(BankApp.getInstance().getAddressDetail().getLongitude() + ":" + BankApp.getInstance().getAddressDetail().getLatitude());//定位获取经纬度信息
            outPacket.setCity(BankApp.getInstance().getAddressDetail().getCity());//城市名称
            outPacket.setZone(BankApp.getInstance().getAddressDetail().getDistrict());//区
            outPacket.setProvince(BankApp.getInstance().getAddressDetail().getProvince());//省份
            outPacket.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());//SDK类型
            outPacket.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
        }
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                InPacketsuperAuthEntity outPacketsuperAuthEntity = (InPacketsuperAuthEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
                // On success a result dialog opens and its button closes the activity.
                if (praseResult(outPacketsuperAuthEntity)) {
                    String msg = getString(R.string.module_store_realnamme_attestation_result_msg_audit_info);
                    showPayResultDialog(msg, new View.OnClickListener() {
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

    View bottomPopRelativeView;
    ListView bankList;
    PopupWindow mBottomPop;

    /**
     * requestInit runs on every resume, including the return from the camera, so tips and beans
     * are fetched again each time the activity comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestInit();
    }

    /**
     * Education choices built from the server list (or the fixed set in requestInitLocal); each
     * entry keeps the name and id, and its price is always empty.
     */
    List<GoodsList> beans = new ArrayList<>();
    public void requestInit() {
        final OutPacketapplyMedalInitEntity outPacket = new OutPacketapplyMedalInitEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setMedalNo(medalNO);
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
        LogFactory.d("test1", "map:" + postString);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                InPacketapplyMedalInitEntity outPacketuploadImageEntity = (InPacketapplyMedalInitEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
                if (praseResult(outPacketuploadImageEntity)) {
                    InPacketapplyMedalInitBody inPacketapplyMedalInitBody = outPacketuploadImageEntity.getResponsebody();
                    // Tips replace the text view only when non-null and non-empty, so an empty
                    // server value keeps the previous text.
                    if (inPacketapplyMedalInitBody != null && inPacketapplyMedalInitBody.getTips() != null && !ValueUtil.isStrEmpty(inPacketapplyMedalInitBody.getTips())) {
                        tips.setText(inPacketapplyMedalInitBody.getTips());
                    }
                    List<EducationListBean> list = inPacketapplyMedalInitBody != null ? inPacketapplyMedalInitBody.getEducationList() : null;
                    if (beans != null && beans.size() > 0) {
                        // removeAll(beans) empties the list before refilling it, so repeated
                        // resumes do not pile up duplicate entries.
                        beans.removeAll(beans);
                    }
                    if(list != null && list.size() > 0) {
                        for (int i =0; i < list.size(); i++ ){
                            GoodsList goodsList = new GoodsList();
                            goodsList.setGoodsName(list.get(i).getName());
                            goodsList.setPrice("");
                            goodsList.setGoodsId(list.get(i).getId());
                            beans.add(goodsList);
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces beans with four fixed degree names that have no ids, instead of the server list.
     */
    private void requestInitLocal() {
        if (beans != null && beans.size() > 0) {
            beans.removeAll(beans);
        }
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
     * No view id is handled; the submit button has its own listener set in registerEvents.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }



    /**
     * Runs the upload steps on the thread that owns this handler after the worker threads finish
     * decoding: what 1 starts the licence upload and what 2 the certificate upload.
     */
    Handler loadImgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    toUploadIDCard1();
                    break;
                case 2:
                    toUploadIDCard2();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Decodes the full-size photo from its file descriptor with a 300 KB (1024 * 300 = 307200
     * bytes) temporary buffer; it returns null when opening or decoding fails, which the upload
     * methods treat as a missing image.
     */
    private Bitmap getBitmapFromPath(String path) {
        Bitmap map = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[1024 * 300];
        File file = new File(path);
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(file);
            if (fs != null) {
                map = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
                        options);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, so the descriptor is released even when decoding
            // throws.
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return map != null ? map : null;
    }

    private void showBottomPop() {
    }

    /**
     * Dismisses the bottom popup only if it exists and is showing, so calling it at any time is
     * harmless.
     */
    private void hideBottomPop() {
        if (mBottomPop != null && mBottomPop.isShowing()) {
            mBottomPop.dismiss();
        }
    }

    /**
     * Last step after both images were uploaded: sends the medal number and the trimmed company
     * name.
     */
    public void requestSubmit() {
        final OutPacketmedalApplyEntity outPacket = new OutPacketmedalApplyEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setMedalNo(medalNO);
        ParamsBean paramsBean = new ParamsBean();
        paramsBean.setCompany(et002.getText().toString().trim());
        outPacket.setParams(paramsBean);
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
        LogFactory.d("test1", "map:" + postString);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                InPacketmedalApplyEntity inPacketmedalApplyEntity = (InPacketmedalApplyEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
                if (praseResult(inPacketmedalApplyEntity)) {
                    String respMsg = inPacketmedalApplyEntity.getResponsehead().getRespMsg();
                    // The activity closes only when the server sends a non-empty response message;
                    // otherwise it stays open after the progress is dismissed.
                    if(ValueUtil.isStrNotEmpty(respMsg)) {
                        CommonUtils.showToast(respMsg);
                        finish();
                    }
                }
            }
        });

    }
}
