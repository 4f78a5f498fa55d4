/*
 * Runs the degree-certificate medal application screen. The user picks an education level from a
 * bottom popup filled by requestInit, types a school and a certificate number, and photographs the
 * certificate's outer and inner pages. Submit checks these fields, then decodes the first photo on
 * a worker thread and passes to the main thread through loadImgHandler message 1. That runs
 * toUploadIDCard1, which on success decodes the second photo and posts message 2 to run
 * toUploadIDCard2, which in turn calls requestSubmit. The shared bitmap and fileSize fields carry
 * each photo between those threads. A separate card-reader path runs setDeviceDate, then
 * startMpos, getPsam, handler message 6 and beforeSplashCard, and leads to a card number that is
 * shown on the flipper's first page.
 */
package com.gallatix.bank.module.medalapply;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DegreeAuthenticationActivity extends TitleBarActivity implements View.OnClickListener {
    private static final int code = 2000;
    /**
     * Card-reader device. It is assigned only in setDeviceDate; getPsam, splashCard,
     * requestAddDevice and beforeSplashCard all dereference it, so they must run after a device
     * has been created.
     */
    PosDevice apm;
    ListView bankList;
    /**
     * et001 shows the chosen education name and opens the popup when tapped, et002 holds the
     * school and et003 the certificate number; check and requestSubmit read et002 and et003
     * trimmed.
     */
    private EditText et001, et002, et003;
    private Button submit;
    /**
     * Image views for the certificate's outer and inner pages; their view ids are the keys into
     * the paths and photos maps that the camera and upload code share.
     */
    private ImageView mark1, mark2;
    private ViewFlipper flipper;
    private ViewGroup showImage1, showImage2;
    private TextView bankNumber;
    private LinearLayout showSelectDialog;
    private TextView tips;
    View bottomPopRelativeView;
    PopupWindow mBottomPop;
    /**
     * Request code for the device-selection result handled in onActivityResult.
     */
    private final int REQUEST_DEVICE_TYPE = 0x512;
    /**
     * Card number, filled either by handler message 4 or by the REQUEST_FOR_CARDNO result, and
     * shown in bankNumber by getCardNoAndFlipperToPage.
     */
    String cardNo;
    /**
     * These three stay empty unless a REQUEST_FOR_CARDNO result supplies them;
     * requestSendAddCertification sends them only when all three are non-empty.
     */
    String deviceModel = "";
    String deviceType = "";
    String devicePasam = "";
    /**
     * Id of the education entry picked in the popup; it stays empty until a pick, and check
     * refuses to submit while it is empty.
     */
    private String degreeID = "";
    /**
     * Medal number read from the "SceneCode" intent extra in installViews and sent with both the
     * init and the apply request.
     */
    private String medalNO = "";

    /**
     * Main-thread handler for the card-reader flow; it is also passed to MposFactory.create, and
     * getPsam posts message 6 to it from a worker thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Message 1 carries error text in obj: the tip is shown and the reader image is
                // reset to its not-plugged state.
                case 1:
                    dismissDialog();

                    showDialogTip((String) msg.obj);

                    mMposView.loadNotPluginImage();
                    break;
                // Message 4 carries the card number in obj and moves to the page that shows it.
                case 4:
                    dismissDialog();

                    cardNo = (String) msg.obj;
                    getCardNoAndFlipperToPage();
                    break;
                // Message 6 carries the serial number read in getPsam; when it is empty a tip is
                // shown, otherwise the device check in beforeSplashCard runs.
                case 6:
                    if (StringUtil.isEmpty((String) msg.obj)) {
                        showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip01));
                    } else {
                        beforeSplashCard();
                    }
                    break;
                // Message 7 swaps any open dialog for a fixed progress message.
                case 7:
                    dismissDialog();
                    showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip02));
                    break;
                case 8:
                    //显示提示信息
                    dismissDialog();
                    showProgress((String) msg.obj);
                    break;
            }
        }
    };
    /**
     * Draws the reader's state images; it is created in installViews, so it must exist before any
     * handler message or startMpos touches it.
     */
    SwiperImageHelper mMposView;
    /**
     * Devices bound to the login. It is null until requestDeviceList or requestAddDevice fills it,
     * and beforeSplashCard matches its psam codes against the reader's firmware version.
     */
    List<DeviceListEntity> deviceList;
    /**
     * Last index passed to switchTopbtn, recorded even for indexes other than 0 and 1.
     */
    int mLastClickedIndex = 0;
    /**
     * Serial number written on the getPsam worker thread and then posted to the handler as message
     * 6.
     */
    String psam;
    /**
     * Request code for a result that carries a card number plus device model, type and psam.
     */
    private final int REQUEST_FOR_CARDNO = 1909;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("学历认证勋章");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DEVICE_TYPE:
                    if (data != null && data.getExtras() != null) {
                        // The device choice comes back as a MyDeviceEntity under this exact extra
                        // key; any other type is ignored.
                        Serializable objSec = data.getExtras().getSerializable("other page what select device action");
                        if (objSec instanceof MyDeviceEntity) {
                            setDeviceDate(((MyDeviceEntity) objSec).getmDeviceList());
                            // Once the chosen device is created and powered on, startMpos reads
                            // its serial number if it reports ready.
                            startMpos();
                        }
                    }
                    break;
                case REQUEST_FOR_CARDNO:
                    if (data != null) {

                        // The card number is stored under MposPayActivity's simple class name as
                        // the extra key.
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
     * For a given entity, only the Aishua_5 model creates and powers on a device; any other model
     * shows a toast and leaves apm as it was. For null, the first model in
     * PosModelRegistry.allModels is used after the image is reset to not-plugged.
     */
    public void setDeviceDate(DeviceListEntity mDeviceEntity) {
        if (mDeviceEntity != null) {
            if (mDeviceEntity.getDeviceModel().equals(MposType.Aishua_5.getModel())) {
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
     * Each stored psamCode is compared with the reader's firmware version. A match goes straight
     * to splashCard; otherwise requestAddDevice registers the reader and calls splashCard on
     * success. With deviceList null or empty, for example, isExist stays false, so a registration
     * is always requested.
     */
    private void beforeSplashCard() {
        boolean isExist = false;
        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceListEntity entity : deviceList) {
                if (entity.getPsamCode().equals(apm.getFirmwareVersion())) {
                    isExist = true;
                    break;
                }
            }
        }
        if (isExist) {
            splashCard();
        } else {
            requestAddDevice();
        }
    }

    /**
     * Resets the reader image; the serial number is read only when a device exists and reports
     * ready, otherwise nothing else happens.
     */
    private void startMpos() {

        mMposView.loadNotPluginImage();

        if (apm != null && apm.isDeviceReady()) {
            //获取序列号和psam这里异步一下
            getPsam();
        }
    }

    /**
     * Shows a progress dialog that stays open until message 6 leads to a tip, to splashCard or to
     * requestAddDevice, each of which changes the dialog.
     */
    private void getPsam() {
        showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip05));
        // getSerialNumber is run off the main thread. The result, possibly empty, always comes back
        // through message 6.
        new Thread(new Runnable() {
            @Override
            public void run() {
                psam = apm.getSerialNumber();
                mHandler.sendMessage(mHandler.obtainMessage(6, psam));
            }
        }).start();
    }

    /**
     * Shows the waiting image and a swipe-card prompt; the card number then returns through
     * handler message 4, which dismisses this prompt.
     */
    private void splashCard() {
        mMposView.loadWaitingImage();
        dismissDialog();
        showProgress(getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));
        // sendPayload is called on a worker thread; the card number is expected back through the
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                apm.sendPayload("00", "00000000", "10000");
            }
        }).start();
    }

    /**
     * Registers the reader with the server using its model, connection type, firmware version and
     * login id. On success a matching entry is appended to deviceList, so the next
     * beforeSplashCard finds it without another request, and splashCard starts. If praseResult
     * fails, nothing further happens here.
     */
    private void requestAddDevice() {
        OutPacketaddDevicetEntity opde = new OutPacketaddDevicetEntity();
        opde.setDeviceModel(apm.getDeviceModel().getModel());
        opde.setDeviceType(apm.getDeviceModel().getConnectionType());
        opde.setPsamCode(apm.getFirmwareVersion());
        opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity rs = new Requestsecurity();
        // The request body is built from the packet's function name, a fresh Requestsecurity and
        // the packet itself; the same pattern is used for every request in this class.
        String map = PostRequest.getPostString(opde.getFunctionName(), rs, opde);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketaddDeviceEntity inP = getInPacketEntity(opde
                    .getFunctionName(), response.toString());
                Gson g = new Gson();
                if (praseResult(inP)) {
                    DeviceListEntity deviceListEntity = new DeviceListEntity();
                    deviceListEntity.setPsamCode(apm.getFirmwareVersion());
                    deviceListEntity.setDeviceModel(apm.getDeviceModel().getModel());
                    deviceListEntity.setDeviceType(apm.getDeviceModel().getConnectionType());
                    deviceListEntity.setDeviceName(apm.getDeviceModel().getDescription());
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
     * Replaces deviceList wholesale with the server's list when the response parses as a success;
     * on failure the old list is kept.
     */
    private void requestDeviceList() {
        OutPacketgetDeviceListEntity opde = new OutPacketgetDeviceListEntity();
        opde.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity rs = new Requestsecurity();
        String map = PostRequest.getPostString(opde.getFunctionName(), rs, opde);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketgetDeviceListEntity inP = getInPacketEntity(opde
                    .getFunctionName(), response.toString());
                Gson g = new Gson();
                if (praseResult(inP)) {
                    deviceList = inP.getResponsebody().getDeviceList();
                }
            }
        });

    }

    /**
     * Picks the device to use. The first entry whose defaultFlag is "1" wins; with none flagged
     * the first entry is used, and a null or empty list falls back to setDeviceDate(null). With
     * flags "0","1","1", for example, the second entry is chosen because the loop stops at the
     * first match.
     */
    private void refreshDevice(List<DeviceListEntity> deviceList) {
        if (deviceList == null || deviceList.size() <= 0) {
            setDeviceDate(null);
        } else {
            boolean isFind = false;
            for (DeviceListEntity entity : deviceList) {
                if ("1".equals(entity.getDefaultFlag())) {
                    isFind = true;
                    setDeviceDate(entity);
                    break;
                }
            }
            if (!isFind) {
                setDeviceDate(deviceList.get(0));
            }
        }
    }

    /**
     * Toasts success, returns to the flipper's first page and shows the card number there.
     */
    private void getCardNoAndFlipperToPage() {
        dismissDialog();
        CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip03));
        switchTopbtn(0);
        bankNumber.setText(cardNo);
    }

    /**
     * Index 0 shows page 0 with all three title buttons; index 1 shows page 1, hides the left
     * button, picks a device from deviceList and starts the reader. Any other index changes no
     * view and only updates mLastClickedIndex.
     */
    private void switchTopbtn(int index) {
        if (index == 0) {
            flipper.setDisplayedChild(0);
            mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
            mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card);
        } else if (index == 1) {
            flipper.setDisplayedChild(1);
            mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
            mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card_2);

            refreshDevice(deviceList);

            startMpos();
        }
        mLastClickedIndex = index;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void installViews() {
        // The intent must carry extras, since getExtras() is dereferenced directly to read
        // "SceneCode".
        setContentView(R.layout.module_degree_authentication_view);
        medalNO = (String) getIntent().getExtras().get("SceneCode");
        submit = (Button) findViewById(R.id.bt_module_store_realnamme_attestation_save_upload);
        mark1 = (ImageView) findViewById(R.id.mark1);
        mark2 = (ImageView) findViewById(R.id.mark2);
        bankNumber = (TextView) findViewById(R.id.bank_number);
        flipper = (ViewFlipper) findViewById(R.id.super_viewflipper);
        // The reader image helper is created here, before any card-reader path can reach it.
        mMposView = new SwiperImageHelper(mContext);
    }

    @Override
    protected void registerEvents() {
        showSelectDialog = (LinearLayout) findViewById(R.id.showSelectDialog);
        tips = (TextView) findViewById(R.id.tips);
        et001 = (EditText) findViewById(R.id.et001);
        et002 = (EditText) findViewById(R.id.et002);
        et003 = (EditText) findViewById(R.id.et003);
        showSelectDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomPop();
            }
        });
        et001.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomPop();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only after all fields pass check does the upload chain start, with the progress
                // dialog staying up across both uploads.
                if (check()) {
                    showProgress(null);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // paths maps a view id to the file name that ShowPickDialog generated
                            // for that view's photo.
                            String url = paths.get(mark1.getId());
                            File file = new File(StoragePaths.getPicDir(), url);
                            // Any previous bitmap is recycled before being replaced, so only one
                            // decoded photo is held at a time.
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            bitmap = null;
                            fileSize = 0;
                            if (file.exists()) {
                                bitmap = getBitmapFromPath(file.getAbsolutePath());
                                // fileSize is derived from the file's length by
                                // BitmapUtils.calculateScale and later passed to compressToStream
                                // along with the bitmap.
                                fileSize = BitmapUtils.calculateScale(file.length());
                            }
                            // Returns to the main thread to upload; if the file was missing,
                            // bitmap is null and toUploadIDCard1 shows a tip instead.
                            loadImgHandler.sendMessage(loadImgHandler.obtainMessage(1, null));
                        }
                    }).start();
                }
            }
        });
        // Hands both image views to the base class's image-picking setup.
        List<View> allIDCard = new ArrayList<>();
        allIDCard.add(mark1);
        allIDCard.add(mark2);
        setImagesShow(allIDCard);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Created in a field initializer, so it runs on the thread that constructs the activity;
     * message 1 starts the first upload and message 2 the second, and any other code is ignored.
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
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Photo currently being uploaded, written by worker threads and read by the upload methods; it
     * is recycled before each reuse and after the second upload succeeds.
     */
    Bitmap bitmap = null;
    float fileSize = 0;

    /**
     * Checks fields in a fixed order (education, school, certificate number, outer photo, inner
     * photo) and toasts only for the first one missing.
     */
    private boolean check() {
        String name = et002.getText().toString().trim();
        String id = et003.getText().toString().trim();
        if (ValueUtil.isStrEmpty(degreeID)) {
            CommonUtils.showToast("请选择您的学历");
            return false;
        } else if (ValueUtil.isStrEmpty(name)) {
            CommonUtils.showToast("请输入您的学校");
            return false;
        } else if (ValueUtil.isStrEmpty(id)) {
            CommonUtils.showToast("请输入您的学历证书编号");
            return false;
        } else if (photos.get(mark1.getId()) == null) {
            showToast("请添加学历外页");
            return false;
        } else if (photos.get(mark2.getId()) == null) {
            showToast("请添加学历内页");
            return false;
        }
        return true;
    }

    @Override
    public void ShowPickDialog() {
        isNeedLock = false; // 关闭锁屏
        // 保存到指定文件
        String filename = new Date().getTime() + ".jpg";
        // The name must be recorded before the camera starts; setPicToView and the upload threads
        // look the file up through this map.
        paths.put(index, filename);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePaths.getPicDir(), filename)));
        // Request code 4 is used for the camera result; this class's onActivityResult does not
        // handle it and forwards it to super.
        startActivityForResult(intent, 4);
    }

    @Override
    protected void setPicToView(Intent picdata) {
        if (images != null && images.size() > 0) {
            String path = paths.get(index);
            File file = new File(StoragePaths.getPicDir() + File.separator + path);
            if (file.exists()) {
                View view = findViewById(index);
                // The example drawable is decoded only to read its width and height as the target
                // size for sampling the photo, and is recycled right after.
                Bitmap mbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_card_example);
                int width = mbitmap.getWidth();
                int height = mbitmap.getHeight();
                Bitmap scaled = BitmapUtils.decodeSampledFile(StoragePaths.getPicDir() + File.separator + path, width, height);
                mbitmap.recycle();
                BitmapDrawable bd = new BitmapDrawable(scaled);
                if (view != null && view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(bd);
                    photos.put(index, scaled);
                } else if (view != null) {
                    view.setBackgroundDrawable(bd);
                    photos.put(index, scaled);
                }
            }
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
        }
    }

    /**
     * Posts the outer-page photo as a multipart upload with a time-based file name, a "png" file
     * type, the packet body and the compressed image stream. On success it decodes the inner-page
     * photo off the main thread and posts message 2; on failure it toasts. A null bitmap shows a
     * tip without sending.
     */
    private void toUploadIDCard1() {
        if (bitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img1));
            HttpClient client = new HttpClient();
            RequestParams params = new RequestParams();
            params.put("fileName", "android" + new Date().getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity outPacket = new OutPacketuploadImageEntity();
            outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            outPacket.setImageType(UploadSceneEbmenu.DegreeSubmit1.getCode());
            Requestsecurity rs = new Requestsecurity();
            String map = PostRequest.getPostString(outPacket.getFunctionName(), rs, outPacket);
            params.put("body", map);
            try {
                // If compression throws, the trace is printed and the request is still posted,
                // without the file part.
                params.put("file", BitmapUtils.compressToStream(bitmap, fileSize));
            } catch (Exception e) {
                e.printStackTrace();
            }
            client.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {
                @Override
                public void onSuccess(Object json) {
                    super.onSuccess(json);
                    dismissDialog();
                    String response = (String) json;
                    InPacketuploadImageEntity inP = getInPacketEntity(outPacket.getFunctionName(), response.toString());
                    // Only a successful parse moves on to the second photo; a failed parse ends
                    // the chain with the dialog dismissed.
                    if (praseResult(inP)) {
                        showProgress(null);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String url = paths.get(mark2.getId());
                                File file = new File(StoragePaths.getPicDir(), url);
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

                @Override
                public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                    super.onFailure(throwable, errorNo, strMsg);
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
     * Same upload as the first photo but with the second image type. On success the bitmap is
     * recycled before parsing, and a successful parse leads to requestSubmit.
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
            outPacket.setImageType(UploadSceneEbmenu.DegreeSubmit2.getCode());
            Requestsecurity rs = new Requestsecurity();
            final String map = PostRequest.getPostString(outPacket.getFunctionName(), rs, outPacket);
            params.put("body", map);
            try {
                params.put("file", BitmapUtils.compressToStream(bitmap, fileSize));
            } catch (Exception e) {
                e.printStackTrace();
            }
            client.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {
                @Override
                public void onSuccess(Object json) {
                    super.onSuccess(json);
                    dismissDialog();
                    // The bitmap is no longer needed once this upload has returned, so it is
                    // released here even if the parse fails.
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    String response = (String) json;
                    InPacketuploadImageEntity inP = getInPacketEntity(outPacket.getFunctionName(), response.toString());
                    if (praseResult(inP)) {
                        requestSubmit();
                    }
                }

                @Override
                public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                    super.onFailure(throwable, errorNo, strMsg);
                    dismissDialog();
                    showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip09));
                }
            });
        } else {
            dismissDialog();
            showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip10));
        }
    }

    @SuppressWarnings("unused")
    private void requestSendAddCertification() {
        final OutPacketsuperAuthEntity outPacket = new OutPacketsuperAuthEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setCreditCard(bankNumber.getText().toString());

        if (StringUtil.isNotEmpty(deviceModel) && StringUtil.isNotEmpty(deviceType) && StringUtil
            .isNotEmpty(devicePasam)) {
            outPacket.setPsamCode(devicePasam);
            outPacket.setDeviceModel(deviceModel);
            outPacket.setDeviceType(deviceType);
        }
        if (BankApp.getInstance().getAddressDetail() != null) {
            // Coordinates are sent as longitude, a colon, then latitude, for example
            // "120.15:30.28".
            outPacket.setCoord(BankApp.getInstance().getAddressDetail().getLongitude() + ":" + BankApp
                .getInstance().getAddressDetail().getLatitude());
            outPacket.setCity(BankApp.getInstance().getAddressDetail().getCity());
            outPacket.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
            outPacket.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            outPacket.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
            outPacket.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
        }

        Requestsecurity rs = new Requestsecurity();
        String map = PostRequest.getPostString(outPacket.getFunctionName(), rs, outPacket);
        startDoHttp(1, Contant.MODULE_USER, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                // 解析结果
                InPacketsuperAuthEntity inPacketEntity = getInPacketEntity(outPacket.getFunctionName(),
                    response.toString());
                if (praseResult(inPacketEntity)) {
                    showPayResultDialog(getString(R.string.module_store_realnamme_attestation_result_msg_audit_info), new View
                        .OnClickListener() {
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
        // Reloads the education list on every resume, including the return from the camera.
        super.onResume();
        requestInit();
    }


    /**
     * Sends the login id and medal number. On success it shows the server tips if they are
     * non-empty and rebuilds beans from the education list, mapping each name to goodsName and id
     * to goodsId with an empty price. If the body is null, nothing changes.
     */
    public void requestInit() {
        final OutPacketapplyMedalInitEntity outPacket = new OutPacketapplyMedalInitEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setMedalNo(medalNO);
        Requestsecurity rs = new Requestsecurity();
        String map = PostRequest.getPostString(outPacket.getFunctionName(), rs, outPacket);
        LogFactory.d("test1", "map:" + map);
        startDoHttp(1, Contant.MODULE_USER, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                InPacketapplyMedalInitEntity inPacketEntity = getInPacketEntity(outPacket.getFunctionName(),
                    response.toString());
                if (praseResult(inPacketEntity)) {
                    InPacketapplyMedalInitBody body = inPacketEntity.getResponsebody();
                    if (body != null) {
                        if (body.getTips() != null && !ValueUtil.isStrEmpty(body.getTips())) {
                            tips.setText(body.getTips());
                        }
                        List<EducationListBean> li = body.getEducationList();
                        if (beans != null && beans.size() > 0) {
                            // removeAll(beans) empties the list in place, so the same list object
                            // stays shared with any adapter built on it.
                            beans.removeAll(beans);
                        }
                        if (li != null && li.size() > 0) {
                            // Education entries are copied in server order, so popup positions
                            // match the order of the response.
                            for (int i = 0;
                                 i < li.size(); i++) {
                                GoodsList bean = new GoodsList();
                                bean.setGoodsName(li.get(i).getName());
                                bean.setPrice("");
                                bean.setGoodsId(li.get(i).getId());
                                beans.add(bean);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces beans with four fixed education names and empty prices; no goodsId is set on these
     * entries.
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
     * Backing list for the education popup. It is rebuilt in place by requestInit and read by
     * showBottomPop's adapter and item-click handler by position.
     */
    List<GoodsList> beans = new ArrayList<GoodsList>();

    /**
     * Decodes a file through its descriptor with dithering off, the purgeable flags set and a 300
     * KB temp buffer (1024 * 300 bytes). It returns null when the file cannot be opened or
     * decoding fails, and the stream is closed in finally on both paths.
     */
    private Bitmap getBitmapFromPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[1024 * 300];
        final File file = new File(path);
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        Bitmap bitmap = null;
        try {
            if (fs != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
            }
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
        if (bitmap != null) {

        } else {

            return null;
        }
        return bitmap;
    }

    /**
     * Dismisses the popup only if one exists and is showing.
     */
    private void hideBottomPop() {
        if (mBottomPop != null && mBottomPop.isShowing()) {
            mBottomPop.dismiss();
        }
    }

    /**
     * Hides the keyboard, then builds a new popup only when none is showing, so repeated taps do
     * not stack popups. Each new popup wraps beans in a fresh adapter; a tap on an item copies
     * that entry's name into et001 and its id into degreeID, then closes the popup.
     */
    private void showBottomPop() {
        hideKeyBoardNew(et001);
        if (mBottomPop == null || !mBottomPop.isShowing()) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.degree_pop, null);
            bankList = (ListView) view.findViewById(R.id.pop_list_view);
            DegreeAdapter adapter = new DegreeAdapter(beans, this);
            bankList.setAdapter(adapter);
            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    et001.setText(beans.get(position).getGoodsName());
                    degreeID = beans.get(position).getGoodsId();
                    hideBottomPop();
                }
            });

            // -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT, so the popup spans the
            // full width and is as tall as its content; the final true makes it focusable.
            mBottomPop = new PopupWindow(view, -1, -2, true);
            mBottomPop.setWindowLayoutMode(-1, -2);
            mBottomPop.setOutsideTouchable(true);
            // This freshly inflated layout is used only as the parent-view argument to
            // showAtLocation.
            bottomPopRelativeView = LayoutInflater.from(mContext).inflate(R.layout.base_activity, null);
            mBottomPop.setFocusable(true);
            // A non-null background is set; on older platform versions a PopupWindow dismisses on
            // outside touch only when it has one.
            mBottomPop.setBackgroundDrawable(new BitmapDrawable());
            mBottomPop.showAtLocation(bottomPopRelativeView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Sends the medal number with the school, the chosen education id and the certificate number.
     * The activity closes only when the response parses as a success and carries a non-empty
     * message, which is toasted first.
     */
    public void requestSubmit() {
        final OutPacketmedalApplyEntity outPacket = new OutPacketmedalApplyEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        outPacket.setMedalNo(medalNO);
        ParamsBean bean = new ParamsBean();
        bean.setSchool(et002.getText().toString().trim());
        bean.setEducationNo(degreeID);
        bean.setCertificateNo(et003.getText().toString().trim());
        outPacket.setParams(bean);
        Requestsecurity rs = new Requestsecurity();
        String map = PostRequest.getPostString(outPacket.getFunctionName(), rs, outPacket);
        LogFactory.d("test1", "map:" + map);
        startDoHttp(1, Contant.MODULE_USER, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                InPacketmedalApplyEntity inPacketEntity = getInPacketEntity(outPacket.getFunctionName(),
                    response.toString());
                if (praseResult(inPacketEntity)) {
                    String msg = inPacketEntity.getResponsehead().getRespMsg();
                    if (ValueUtil.isStrNotEmpty(msg)) {
                        CommonUtils.showToast(msg);
                        finish();
                    }
                }
            }
        });

    }


}
