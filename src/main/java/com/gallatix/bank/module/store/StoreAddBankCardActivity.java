/*
 * Collects the details needed to bind a debit card and submits them to the server: card holder,
 * card number (filled from a card-reader activity or typed by hand), issuing bank, branch, phone
 * number and a photo of the card. Most control runs through onClick. The save button validates the
 * form and decodes the photographed file on a worker thread. It then posts message 1 to handler,
 * which uploads the image on the main thread, and a successful upload calls submitBankCard to send
 * the add-card request. addCardMode, read from the intent, and handMode, set when the hand-entry
 * image is tapped, decide which card-number field validation, bank lookup and submission read.
 * onResume reloads the server bank list, which filters the bank picker popup.
 */
package com.gallatix.bank.module.store;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.ebmenu.UploadSceneEbmenu;
import com.gallatix.bank.entity.transcode.ejyhaddbankcard.InPacketaddBankCardEntity;
import com.gallatix.bank.entity.transcode.ejyhaddbankcard.OutPacketaddBankCardEntity;
import com.gallatix.bank.entity.transcode.ejyhadddevice.InPacketaddDeviceEntity;
import com.gallatix.bank.entity.transcode.ejyhadddevice.OutPacketaddDevicetEntity;
import com.gallatix.bank.entity.transcode.ejyhgetauditresult.InPacketgetAuditResultEntity;
import com.gallatix.bank.entity.transcode.ejyhgetauditresult.OutPacketgetAuditResultEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbankbranchlist.BankBrankList;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.BankListBean;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.InPacketgetBankListBody;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.InPacketgetBankListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.OutPacketgetBankListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.DeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.InPacketgetDeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.OutPacketgetDeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhquerybankbycardno.InPacketqueryBankByCardNoBody;
import com.gallatix.bank.entity.transcode.ejyhquerybankbycardno.InPacketqueryBankByCardNoEntity;
import com.gallatix.bank.entity.transcode.ejyhquerybankbycardno.OutPacketqueryBankByCardNoEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.InPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.OutPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.MposPayNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutOption;
import com.gallatix.bank.utils.DensityUtil;
import com.gallatix.bank.utils.bitmap.BitmapUtils;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.mpos.PosModelRegistry;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDevice;
import com.gallatix.bank.utils.regex.RegexUtil;
import com.gallatix.bank.utils.storage.StoragePaths;
import com.gallatix.bank.view.mpos.SwiperImageHelper;
import com.gallatix.bank.view.stepsview.StepsViewNew;
import com.gallatix.bank.widget.adapter.BankListAdapter;
import com.gallatix.bank.widget.entity.BankListEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Fields such as paths, photos, index, images and isNeedLock, and helpers such as startDoHttp,
 * showProgress, getInPacketEntity and praseResult, are not declared here and come from
 * TitleBarActivity or its ancestors.
 */
public class StoreAddBankCardActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * cardHolderInput may be prefilled by queryAuditResult. bankCardNumberInput receives numbers
     * from the reader. handCardNumberInput is the field read whenever addCardMode or handMode is
     * 1.
     */
    private EditText cardHolderInput, bankCardNumberInput, handCardNumberInput;
    private EditText phoneInput;
    /**
     * bankNameView shows the bank name, and its tag holds the bank code sent as OrgNo.
     * openBankView shows the branch name, and its tag holds the branch id sent as OpenBankNo.
     */
    private TextView bankNameView, openBankView;
    private ViewGroup modeSwitchLayout, openBankLayout, bankCardNumberLayout, handBankCardNumberLayout;
    private Button saveButton;
    private ViewFlipper viewFlipper;
    private ImageView frontCardImage, exampleCardImage, handCardImage, handDeleteButton;

    private RelativeLayout stepLayout;
    private StepsViewNew stepsView;
    private LinearLayout psamHintLayout, cardLayout;
    private TextView psamHintText;
    //1:换绑卡
    private int addCardMode = -1;
    /**
     * Set to 1 only in onClick when the hand-entry image is tapped. Nothing in this class sets it
     * back, so hand-entry behaviour lasts for the rest of the activity's life.
     */
    private int handMode = -1;
    /**
     * True when a number came from the reader in swipe mode, or when the hand field holds at least
     * 12 characters. It decides whether tapping the bank row looks the bank up by card number or
     * opens the picker popup. onClick clears it before each lookup.
     */
    private boolean cardNumberValid;
    /**
     * Latest bank list from queryBankList. It stays null until the first successful response, and
     * while it is null the picker popup shows an empty list.
     */
    private InPacketgetBankListBody bankListBody;
    /**
     * Scale from BitmapUtils.calculateScale for the photo file's length, later passed to
     * compressToStream when uploading.
     */
    private float cardBitmapSize;
    /**
     * Written by the save worker thread and read on the main thread by uploadCardImage once
     * message 1 arrives. The worker recycles it before each re-decode, and onDestroy recycles it
     * too.
     */
    private Bitmap cardBitmap;
    /**
     * Set to true only by queryDeviceList when the server reports at least one device. Nothing in
     * this class sets it back to false.
     */
    private boolean deviceAvailable = false;
    /**
     * cardNumber and the three device strings come from the reader's result in onActivityResult.
     * submitBankCard sends the device values only when all three are non-empty.
     */
    String cardNumber, deviceType = "", deviceModel = "", devicePsam = "";
    /**
     * Searched by psamCode in checkDeviceBound and appended to by registerDevice. queryDeviceList
     * keeps its own local list and does not write this field.
     */
    List<DeviceListEntity> deviceList;
    String psamCode;

    // mpos 插刷卡初始化对象参数
    SwiperImageHelper mposView;
    PosDevice mposDevice;
    private final int cameraRequestCode = 1298;

    /**
     * Must equal the case label 256 in onRequestPermissionsResult; changing one without the other
     * leaves the camera unlaunched after a grant.
     */
    private int permissionRequestCode = 256;
    /**
     * Identifies results coming back from the branch picker, StoreChoseOpenBankActivity.
     */
    private static final int OPEN_BANK_REQUEST_CODE = 2000;
    /**
     * Shared by both reader launches, the swipe option and the hand-entry option. Both results
     * therefore land in the same branch of onActivityResult and then in showInputTip.
     */
    private final int mposRequestCode = 1909;
    int state = 0;
    /**
     * Created during construction on the main thread, so its messages run there. The save worker
     * thread sends what=1 after decoding the photo, which moves uploadCardImage and its view
     * changes back onto the UI thread. Other message codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 1:
                        uploadCardImage();
                        break;
                }
            }
        }

    };

    /**
     * Applies a reader result to the screen in one of three ways. In change mode (addCardMode 1)
     * the number goes into the hand field. In hand mode it is only shown as a hint, so the user
     * must still type the number and pass the 12-character rule. Otherwise it fills the swipe
     * field and is marked valid.
     */
    private void showInputTip() {
        if (addCardMode == 1) {
            CommonUtils.showToast(ValueUtil.getString(R.string.string_add_bank_card_tip03));
            handCardNumberInput.setText(cardNumber);
        } else if (handMode == 1) {
            CommonUtils.showToast(ValueUtil.getString(R.string.string_add_bank_card_tip031));
            // An empty number from the reader hides the hint row instead of showing a blank hint.
            if (TextUtils.isEmpty(cardNumber)) {
                psamHintLayout.setVisibility(View.GONE);
            } else {
                psamHintText.setText(cardNumber);
                psamHintLayout.setVisibility(View.VISIBLE);
            }

        } else {
            CommonUtils.showToast(ValueUtil.getString(R.string.string_add_bank_card_tip03));
            bankCardNumberInput.setText(cardNumber);
            // Marks the number valid so the next tap on the bank row queries the bank by this
            // number rather than opening the list.
            cardNumberValid = true;
        }
    }

    /**
     * Looks for a device whose psam code equals psamCode. A match goes straight to
     * startPsamBinding. A null or empty list, or no match, goes to registerDevice first, which
     * continues to the binding step on success.
     */
    private void checkDeviceBound() {
        boolean isBound = false;
        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceListEntity deviceListEntity : deviceList) {
                if (deviceListEntity.getPsamCode().equals(psamCode)) {
                    isBound = true;
                    break;
                }
            }
        }
        if (isBound) {
            startPsamBinding();
        } else {
            registerDevice();
        }
    }

    /**
     * Sends an add-device request for the connected reader. Model, connection type and psam code
     * are filled only when mposDevice exists, and the login id is always set. On a successful
     * response a matching entry is appended to deviceList and the binding step starts; on failure
     * nothing further happens.
     */
    private void registerDevice() {
        final OutPacketaddDevicetEntity deviceRequest = new OutPacketaddDevicetEntity();
        if (mposDevice != null) {
            deviceRequest.setDeviceModel(mposDevice.getDeviceModel().getModel());
            deviceRequest.setDeviceType(mposDevice.getDeviceModel().getConnectionType());
            deviceRequest.setPsamCode(psamCode);
        }
        deviceRequest.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity requesrsecurity = new Requestsecurity();
        String boby = PostRequest.getPostString(deviceRequest.getFunctionName(), requesrsecurity, deviceRequest);
        showProgress(null);
        // The response arrives on the main thread through the Volley listener, so the progress
        // dialog is dismissed here before parsing.
        startDoHttp(1, Contant.MODULE_USER, boby, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dismissDialog();
                LogFactory.d("test", "response" + s);
                // The response text is parsed into the entity type that matches the request's
                // function name, and then cast to the add-device response type.
                InPacketaddDeviceEntity inPacketEntity = (InPacketaddDeviceEntity) getInPacketEntity(deviceRequest
                                .getFunctionName(),
                        s.toString());

                if (praseResult(inPacketEntity)) {
                    DeviceListEntity deviceListEntity = new DeviceListEntity();
                    // The local entry takes its psam field from getFirmwareVersion(). Later calls
                    // to checkDeviceBound compare psamCode against that stored value.
                    deviceListEntity.setPsamCode(mposDevice.getFirmwareVersion());
                    deviceListEntity.setDeviceModel(mposDevice.getDeviceModel().getModel());
                    deviceListEntity.setDeviceType(mposDevice.getDeviceModel().getConnectionType());
                    deviceListEntity.setDeviceName(mposDevice.getDeviceModel().getDescription());
                    deviceList.add(deviceListEntity);
                    startPsamBinding();
                }
            }

        });
    }

    /**
     * Shows the reader's waiting image and swaps any open dialog for a progress message. It then
     * sends the fixed payload from a new thread so that device communication does not run on the
     * main thread.
     */
    private void startPsamBinding() {
        mposView.loadWaitingImage();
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
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText(R.string.module_store_bank_add_card_title);
        if (addCardMode == 1) {
            mTitleBar.setRightBtnRes(R.string.module_store_bank_add_card_right_title_3,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startMposCardReading();
                        }
                    });
        }

    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_bank_add_card_view);
        // An absent extra gives -1, which every check in this class treats as normal mode.
        addCardMode = getIntent().getIntExtra("addcardischange", -1);
        viewFlipper = (ViewFlipper) findViewById(R.id.store_add_cards_flipper);
        cardHolderInput = (EditText) findViewById(R.id.bankcard_name);
        bankCardNumberLayout = (ViewGroup) findViewById(R.id.ll_add_bankcard_number);
        bankCardNumberInput = (EditText) findViewById(R.id.bankcard_number);
        handBankCardNumberLayout = (ViewGroup) findViewById(R.id.ll_add_bankcard_number_hand);
        handCardNumberInput = (EditText) findViewById(R.id.bankcard_number_hand);
        handDeleteButton = (ImageView) findViewById(R.id.iv_hand_delete);
        stepsView = (StepsViewNew) findViewById(R.id.sv_rz_step);
        stepLayout = (RelativeLayout) findViewById(R.id.rl_step);
        psamHintLayout = (LinearLayout) findViewById(R.id.ll_psam_hint);
        psamHintText = (TextView) findViewById(R.id.tv_psam_hint_content);
        cardLayout = (LinearLayout) findViewById(R.id.ll_card);
        handCardImage = (ImageView) findViewById(R.id.iv_hand_card);
        handCardImage.setOnClickListener(this);

        // Also disables the hand-entry image, so in change mode handMode cannot be switched on
        // through that image.
        if (addCardMode == 1) {//如果是换绑添加银行卡，则开启小键盘手动输入的银行卡号
            bankCardNumberLayout.setVisibility(View.GONE);
            stepLayout.setVisibility(View.GONE);
            handBankCardNumberLayout.setVisibility(View.VISIBLE);
            handCardImage.setClickable(false);
        } else {
            stepLayout.setVisibility(View.VISIBLE);
            // Titles and subtitles are paired by position. setCompletedPosition(1) is passed to
            // the step view together with them.
            String[] titles = {"实名认证", "绑定储蓄卡", "超级认证"};
            String subTitles[] = {"", "(必须是本人储蓄卡)", "(返现用户需进入)"};
            stepsView.setTitles(titles).setSubTitles(subTitles).setThumbColor(getResources().getColor(R.color.titlebar_global))
                    .setBarColor(getResources().getColor(R.color.login_register_background_grey))
                    .setTextColor(R.color.black_little)
                    .setCompletedPosition(1);
        }

        phoneInput = (EditText) findViewById(R.id.bankcard_phone);

        modeSwitchLayout = (ViewGroup) findViewById(R.id.iv_module_add_deposit_card_title_even);
        bankNameView = (TextView) findViewById(R.id.et_bank_name);
        openBankLayout = (ViewGroup) findViewById(R.id.to_choose_openbank);
        openBankView = (TextView) findViewById(R.id.open_bank);
        frontCardImage = (ImageView) findViewById(R.id.iv_card_zheng);
        exampleCardImage = (ImageView) findViewById(R.id.iv_card_example);

         /* set card image size */
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Two images share the screen width less 40dp. For example, a 1080px-wide screen where
        // 40dp is 120px gives (1080 - 120) / 2 = 480px for each image.
        int imageWidth = (dm.widthPixels - DensityUtil.dip2px(this, 40.0F)) / 2;
        // Integer division happens before the multiply, which keeps roughly an 8:5 card shape. 480
        // gives 60 * 5 = 300, and 485 also gives 300, not 303.
        int imageHeight = (imageWidth / 8) * 5;
        ViewGroup.LayoutParams layoutParams1 = frontCardImage.getLayoutParams();
        layoutParams1.width = imageWidth;
        layoutParams1.height = imageHeight;
        frontCardImage.setLayoutParams(layoutParams1);

        ViewGroup.LayoutParams layoutParams2 = exampleCardImage.getLayoutParams();
        layoutParams2.width = imageWidth;
        layoutParams2.height = imageHeight;
        exampleCardImage.setLayoutParams(layoutParams2);

        saveButton = (Button) findViewById(R.id.bt_module_store_add_cards_save);
        mposView = new SwiperImageHelper(mContext);
        // Hands frontCardImage to the inherited setImagesShow. Its view id is the key later used
        // in paths by the save worker and in photos by validateForm.
        List<View> waitViews = new ArrayList<>();
        waitViews.add(frontCardImage);
        setImagesShow(waitViews);
        queryAuditResult();
    }

    @Override
    protected void registerEvents() {
        bankCardNumberLayout.setOnClickListener(this);
        bankCardNumberInput.setOnClickListener(this);
        modeSwitchLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        openBankLayout.setOnClickListener(this);
        handCardNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty field shows the delete button and re-applies the 12-character rule.
                // For example, 11 digits give false and 12 or more give true. Emptying the field
                // only hides the button and leaves cardNumberValid unchanged.
                if (!TextUtils.isEmpty(s)) {
                    handDeleteButton.setVisibility(View.VISIBLE);
                    if (s.length() >= 12) {
                        cardNumberValid = true;
                        LogFactory.d("test", "达到12位");
                    } else {
                        cardNumberValid = false;
                        LogFactory.d("test", "没有12位");
                    }
                } else {
                    handDeleteButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Gaining focus re-applies the same empty and 12-character check to the current text.
        // Losing focus leaves the flag as it is.
        handCardNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String cardNumber = handCardNumberInput.getText().toString();
                    if (!TextUtils.isEmpty(cardNumber) && cardNumber.length() >= 12) {
                        cardNumberValid = true;
                        LogFactory.d("test", "获取焦点,有点击事件");
                    } else {
                        LogFactory.d("test", "获取焦点,无点击事件");
                        cardNumberValid = false;
                    }
                } else {
                    LogFactory.d("test", "没有焦点");
                }

            }
        });
        // Clearing the field also invalidates the number, so the next tap on the bank row opens
        // the list instead of a lookup.
        handDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handCardNumberInput.setText("");
                cardNumberValid = false;
            }
        });
    }

    // 窗口获取焦点或失去焦点时都会被调用，初始化时获取焦点也会被调用
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void ShowPickDialog() {
        requestCameraPermission();
    }

    /**
     * On API 23 and later, if the camera permission is missing, it asks for it and returns; the
     * camera is then launched from onRequestPermissionsResult once the permission is granted.
     * Older platforms, and already-granted cases, launch immediately.
     */
    private void requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, permissionRequestCode);
                return;
            } else {
                launchCamera();
            }
        } else {
            launchCamera();
        }
    }

    /**
     * Clears the inherited isNeedLock flag before leaving for the camera. It names the output file
     * after the current millisecond time, records that name in paths under the current index, and
     * asks the camera to write the full image into the picture directory. The request code 4 is
     * not handled in this class's onActivityResult, which passes it on to super.
     */
    private void launchCamera() {
        isNeedLock = false;
        // The name is the epoch milliseconds plus ".jpg", so each shot gets a new file and the
        // paths entry for this index is replaced.
        String filename = new Date().getTime() + ".jpg";
        paths.put(index, filename);//添加最新拍摄的图片
        Intent imageCaptureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        //下面这句指定调用相机拍照后的照片存储的路径
        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(StoragePaths.getPicDir(), filename)));
        startActivityForResult(imageCaptureIntent, 4);
    }

    @Override
    protected void setPicToView(final Intent picdata) {
        if (picdata != null) {
            Uri img = picdata.getData();
            if(img == null){
                Bundle bundle = picdata.getExtras();
                if(bundle != null){
                    Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
                    if (bitmap == null) {
                        // A missing thumbnail returns without storing anything, so validateForm
                        // will still report that no photo was taken.
                        return;
                    }
                    View show = this.findViewById(index);
                    Drawable d = new BitmapDrawable(bitmap);

                    // An ImageView receives the picture as its image drawable; any other kind of
                    // view receives it as its background.
                    if (show != null && show instanceof ImageView) {
                        ((ImageView) show).setImageDrawable(d);
                        photos.put(index, bitmap);

                    } else if (show != null) {
                        show.setBackgroundDrawable(d);
                        photos.put(index, bitmap);
                    }
                }
            }
            else{
                ContentResolver resolver = getContentResolver();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(resolver,img);
                    View show = this.findViewById(index);
                    Drawable d = new BitmapDrawable(bitmap);

                    if (show != null && show instanceof ImageView) {
                        ((ImageView) show).setImageDrawable(d);
                        photos.put(index, bitmap);

                    } else if (show != null) {
                        show.setBackgroundDrawable(d);
                        photos.put(index, bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else if (images != null && images.size() > 0) {
            String path = paths.get(index);
            if(new File(StoragePaths.getPicDir() + File.separator + path).exists()){
                View show = this.findViewById(index);
                // Decodes a sampled version sized to the target view's measured width and height,
                // rather than the full camera resolution.
                Bitmap bitmap = BitmapUtils.decodeSampledFile(StoragePaths.getPicDir() + File.separator + path, show.getMeasuredWidth(),
                        show.getMeasuredHeight());
                Drawable d = new BitmapDrawable(bitmap);

                if (show != null && show instanceof ImageView) {
                    ((ImageView) show).setImageDrawable(d);
                    photos.put(index, bitmap);

                } else if (show != null) {
                    show.setBackgroundDrawable(d);
                    photos.put(index, bitmap);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bankcard_number:
            case R.id.ll_add_bankcard_number:
                if (deviceAvailable) {//判断设备是否可发送交易,否则弹框提示
                    startMposCardReading();
                } else {
                    // Even when no device was reported, the reader still opens if PosModelRegistry
                    // lists any model. A dialog appears only when both checks fail.
                    if (PosModelRegistry.allModels.size() > 0) {
                        startMposCardReading();
                    } else {
                        showDialogTip(getString(R.string.module_store_bank_no_devices_pay));
                    }
                }
                break;
            //保存数据
            case R.id.bt_module_store_add_cards_save:
                // Hand mode skips validateForm and the photo upload and submits directly. Field
                // checks there come only from validateBankCardEntity, which does not require a
                // photo.
                if (handMode == 1) {
                    submitBankCard();
                } else {
                    if (validateForm()) {
                        showProgress(null);
                        // The button is disabled and greyed until the upload fails, the photo is
                        // missing, or submitBankCard starts, each of which restores it.
                        saveButton.setClickable(false);
                        saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_gry_gallatix));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The file name stored by launchCamera under the front image's id.
                                // The save path needs a photo taken through launchCamera with that
                                // index.
                                String path = paths.get(frontCardImage.getId());
                                File file = new File(StoragePaths.getPicDir(), path);
                                // The previous bitmap is recycled before replacement, so repeated
                                // saves do not keep two decoded photos in memory.
                                if (cardBitmap != null) {
                                    cardBitmap.recycle();
                                }
                                cardBitmap = null;
                                cardBitmapSize = 0;
                                // A missing file leaves cardBitmap null; uploadCardImage then
                                // shows a tip and re-enables the button.
                                if (file.exists()) {
                                    cardBitmap = decodeBitmapFile(file.getAbsolutePath());
                                    cardBitmapSize = BitmapUtils.calculateScale(file.length());
                                }
                                // Hands control back to the main thread, where handler calls
                                // uploadCardImage.
                                handler.sendMessage(handler.obtainMessage(1, null));
                            }
                        }).start();
                    }
                }
                break;
            case R.id.iv_hand_card:
                // Hand mode is turned on before the reader opens with option 4. The layout switch
                // below runs after 1000 ms on the main looper, whether or not the reader screen is
                // still in front.
                handMode = 1;
                Intent intent = new Intent(this, MposPayNewActivity.class);
                CheckoutOption checkoutOption = new CheckoutOption(4, getString(R.string.module_store_bank_add_card_right_title_4));
                intent.putExtra("pay_type", checkoutOption);
                startActivityForResult(intent, mposRequestCode);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the card-photo area and the swipe row, and shows and focuses the
                        // hand field. From here the form is filled by typing the number.
                        cardLayout.setVisibility(View.GONE);
                        bankCardNumberLayout.setVisibility(View.GONE);
                        handBankCardNumberLayout.setVisibility(View.VISIBLE);
                        handCardNumberInput.requestFocus();
                    }
                }, 1000);

                break;
            // 修改发卡银行
            case R.id.iv_module_add_deposit_card_title_even:
                // With a valid number, the flag is cleared and the bank is looked up from the
                // field that matches the mode. For example, after a swipe the first tap queries by
                // number and a second tap opens the list, unless the number is made valid again.
                if (cardNumberValid) {
                    cardNumberValid = false;
                    if (handMode == 1 || addCardMode == 1) {
                        queryBankByCardNo(handCardNumberInput.getText().toString());
                    } else {
                        queryBankByCardNo(bankCardNumberInput.getText().toString());
                    }
                } else {
                    showBankPopup();
                }
                break;
            case R.id.to_choose_openbank:
                // The branch picker needs a bank first. It receives both the displayed name and
                // the bank code from the bank view's tag.
                if (validateBankName(bankNameView.getText().toString())) {
                    startActivityForResult((new Intent(mContext, StoreChoseOpenBankActivity.class))
                                    .putExtra("bankName", bankNameView.getText().toString())
                                    .putExtra("bankCode", (String) bankNameView.getTag()),
                            OPEN_BANK_REQUEST_CODE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == mposRequestCode) {//mpos返回的卡信息
                if (data != null) {
                    cardNumber = data.getStringExtra("addcardcardnumber");
                    deviceModel = data.getStringExtra("deviceModel");
                    deviceType = data.getStringExtra("deviceType");
                    // The psam value is read from the extra key exactly as spelled here, so the
                    // reader activity must send it under the same key.
                    devicePsam = data.getStringExtra("devicePasam");
                    showInputTip();
                }
            } else if (requestCode == OPEN_BANK_REQUEST_CODE) {
                if (data != null) {
                    BankBrankList line = (BankBrankList) data.getSerializableExtra("selectOpenBank");
                    if (line != null) {
                        openBankView.setText(line.getBankBranchName());
                        openBankView.setTag(line.getBankBranchId());
                    } else {
                        CommonUtils.showToast(ValueUtil.getString(R.string.string_add_bank_card_tip04));
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the reader with option 1 under the shared request code. handMode is not changed, so
     * the result is shown in whichever mode is current.
     */
    protected void startMposCardReading() {
        Intent intent = new Intent(this, MposPayNewActivity.class);
        CheckoutOption checkoutOption = new CheckoutOption(1, getString(R.string.module_store_bank_add_card_right_title_1));
        intent.putExtra("pay_type", checkoutOption);
        startActivityForResult(intent, mposRequestCode);
    }

    /**
     * Rejects an empty bank name with a toast. It is used before the branch picker so that the
     * picker always receives a bank.
     */
    private boolean validateBankName(String bankName) {
        if (StringUtil.isEmpty(bankName)) {
            showToast(ValueUtil.getString(R.string.string_add_bank_card_tip05));
            return false;
        }
        return true;
    }

    /**
     * Decodes the whole file through its file descriptor. An unopened or failed decode only prints
     * the error and returns null, and the stream is closed in finally whether or not decoding
     * succeeded.
     */
    private Bitmap decodeBitmapFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // Gives the decoder a 640 * 480 = 307200-byte scratch buffer.
        options.inTempStorage = new byte[640 * 480];

        File file = new File(path);
        FileInputStream fs = null;

        try {
            fs = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        Bitmap bitmap = null;
        try {
            if (fs != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            return bitmap;
        } else {
            return null;
        }

    }

    /**
     * Runs on the main thread from handler. It builds a multipart request: a generated file name,
     * the type png, the signed request body tagged with the bank-card image type, and the bitmap
     * compressed by cardBitmapSize. It then posts this to the upload address. Success chains into
     * submitBankCard, and any failure restores the save button.
     */
    private void uploadCardImage() {
        if (cardBitmap != null) {
            showProgress((getString(R.string.module_store_realnamme_update_img1)));
            lib.net.http.HttpClient client = new lib.net.http.HttpClient();
            lib.net.http.request.RequestParams requestPrams = new lib.net.http.request.RequestParams();

            // The name is "android" followed by the current millisecond time.
            requestPrams.put("fileName", "android" + new Date().getTime());
            requestPrams.put("fileType", "png");
            final OutPacketuploadImageEntity imageRequest = new OutPacketuploadImageEntity();
            imageRequest.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            imageRequest.setImageType(UploadSceneEbmenu.BankCard.getCode());
            Requestsecurity requesrsecurity = new Requestsecurity();
            final String boby = PostRequest.getPostString(imageRequest.getFunctionName(), requesrsecurity, imageRequest);

            requestPrams.put("body", boby);
            try {
                // If compression throws, the error is only printed and the request is posted
                // without a file part.
                requestPrams.put("file", BitmapUtils.compressToStream(cardBitmap, cardBitmapSize));
            } catch (Exception e) {
                e.printStackTrace();
            }
            client.post(Contant.UPLOAD_FILE, requestPrams, new lib.net.http.request.UploadCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    super.onSuccess(result);
                    StoreAddBankCardActivity.this.dismissDialog();
                    String response = (String) result;

                    InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) StoreAddBankCardActivity.this.getInPacketEntity(
                            imageRequest.getFunctionName(), response.toString());
                    // A response that fails praseResult restores the button and stops; the card
                    // itself is sent only after the image is accepted.
                    if (StoreAddBankCardActivity.this.praseResult(inPacketEntity)) {
                        LogFactory.d("test", response);
                        submitBankCard();
                    } else {
                        saveButton.setClickable(true);
                        saveButton.setBackgroundDrawable(StoreAddBankCardActivity.this.getResources().getDrawable(R.drawable.btn_blue_gallatix));
                    }
                }

                @Override
                public void onFailure(Throwable t, int errCode, String errMsg) {
                    super.onFailure(t, errCode, errMsg);
                    StoreAddBankCardActivity.this.dismissDialog();
                    StoreAddBankCardActivity.this.showToast(ValueUtil.getString(R.string.string_photo_upload_errmsg));
                    saveButton.setClickable(true);
                    saveButton.setBackgroundDrawable(StoreAddBankCardActivity.this.getResources().getDrawable(R.drawable.btn_blue_gallatix));
                }
            });
        } else {
            // A null bitmap means the photo file was missing or could not be decoded, so no upload
            // is attempted.
            dismissDialog();
            showDialogTip(ValueUtil.getString(R.string.string_store_real_name_tip09));
            saveButton.setClickable(true);
            saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
        }
    }

    /**
     * Re-enables the save button first, so validation failures below leave it usable. It builds
     * the add-card request from the views: the card number comes from the hand field in change or
     * hand mode, and from the swipe field otherwise. The request is validated, then sent, and on
     * success the activity moves to the super-auth screen or closes.
     */
    private void submitBankCard() {
        showProgress(ValueUtil.getString(R.string.string_add_bank_card_tip06));
        saveButton.setClickable(true);
        saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_gallatix));
        final OutPacketaddBankCardEntity bankCardRequest = new OutPacketaddBankCardEntity();
        bankCardRequest.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        bankCardRequest.setCardHolder(cardHolderInput.getText().toString());
        if (addCardMode == 1 || handMode == 1) {
            bankCardRequest.setCardNo(handCardNumberInput.getText().toString());
        } else {
            bankCardRequest.setCardNo(bankCardNumberInput.getText().toString());
        }

        bankCardRequest.setMobile((phoneInput.getText().toString()));
        bankCardRequest.setOpenBankName(openBankView.getText().toString());
        // Both tag values are cast to String. They hold the branch id and bank code set by the
        // branch picker, the bank lookup or the bank popup.
        bankCardRequest.setOpenBankNo((String) openBankView.getTag());
        bankCardRequest.setOrgNo((String) bankNameView.getTag());
        // Every request sends the same fixed card type code.
        bankCardRequest.setCardType("01");
        // Sends the mode as text, for example "1" in change mode and "-1" when the intent carried
        // no mode.
        bankCardRequest.setIsChange(addCardMode + "");
        // Device details are attached only when all three came back from the reader; a partial set
        // sends none of them.
        if (StringUtil.isNotEmpty(deviceModel) && StringUtil.isNotEmpty(deviceType) && StringUtil.isNotEmpty(devicePsam)) {
            bankCardRequest.setPsamCode(devicePsam);
            bankCardRequest.setDeviceModel(deviceModel);
            bankCardRequest.setDeviceType(deviceType);
        }
        // A failed validation dismisses the progress dialog without any network call.
        if (validateBankCardEntity(bankCardRequest)) {
            Requestsecurity requesrsecurity = new Requestsecurity();
            String boby = PostRequest.getPostString(bankCardRequest.getFunctionName(), requesrsecurity, bankCardRequest);
            LogFactory.d("test", "body:" + Contant.MODULE_USER);
            startDoHttp(1, Contant.MODULE_USER, boby, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    dismissDialog();
                    LogFactory.d("test", "response" + s);
                    InPacketaddBankCardEntity inPacketEntity = (InPacketaddBankCardEntity) getInPacketEntity(bankCardRequest
                                    .getFunctionName(),
                            s.toString());
                    Gson g = new Gson();
                    // Logs the parsed response body and head as JSON before checking the result.
                    LogFactory.d("test", "body" + g.toJson(inPacketEntity.getResponsebody()));
                    LogFactory.d("test", "head" + g.toJson(inPacketEntity
                            .getResponsehead()));
                    if (praseResult(inPacketEntity)) {

                        String isSuper = inPacketEntity.getResponsebody().getIsSuper();
                        // Super-auth is offered only when the server returns "1" and this is not a
                        // change-of-card flow. Other results show the same toast and close this
                        // screen.
                        if (!TextUtils.isEmpty(isSuper) && isSuper.equals("1") && addCardMode != 1) {
                            showToast(ValueUtil.getString(R.string.string_add_bank_card_tip07));
                            Intent intent = new Intent(StoreAddBankCardActivity.this, StoreRNSuperAttNewActivity.class);
                            intent.putExtra("next", 1);
                            startActivity(intent);
                            finish();
                        } else {
                            showToast(ValueUtil.getString(R.string.string_add_bank_card_tip07));
                            ((Activity) mContext).finish();
                        }
                    }
                }

            });

        } else {
            dismissDialog();
        }
    }

    /**
     * Asks the server which bank issues the card number. A success with a bank name sets the name
     * and code tag; success without a name, or a failed result, blanks them. The branch is always
     * cleared and any open popup closed.
     */
    private void queryBankByCardNo(String cardNo) {
        showProgress(ValueUtil.getString(R.string.string_add_bank_card_tip06));
        final OutPacketqueryBankByCardNoEntity queryBankCardRequest = new OutPacketqueryBankByCardNoEntity();
        queryBankCardRequest.setCardNo(cardNo);
        Requestsecurity requesrsecurity = new Requestsecurity();
        String boby = PostRequest.getPostString(queryBankCardRequest.getFunctionName(), requesrsecurity,
                queryBankCardRequest);
        startDoHttp(1, Contant.MODULE_USER, boby, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dismissDialog();
                LogFactory.d("test", "queryBankByCardNoResponse" + s);
                InPacketqueryBankByCardNoEntity inPacketEntity = (InPacketqueryBankByCardNoEntity) getInPacketEntity(
                        queryBankCardRequest
                                .getFunctionName(),
                        s.toString());
                if (praseResult(inPacketEntity)) {
                    InPacketqueryBankByCardNoBody responsebody = inPacketEntity.getResponsebody();
                    String bankNa = responsebody.getBankName();
                    String orgNo = responsebody.getOrgNo();
                    // The branch belongs to the old bank, so it is cleared whenever the bank may
                    // change.
                    openBankView.setText("");
                    if (!TextUtils.isEmpty(bankNa)) {
                        bankNameView.setText(bankNa);
                        bankNameView.setTag(orgNo);
                    } else {
                        bankNameView.setText("");
                        bankNameView.setTag("");
                    }
                    dismissBankPopup();
                } else {
                    openBankView.setText("");
                    bankNameView.setText("");
                    bankNameView.setTag("");
                    dismissBankPopup();
                }

            }

        });
    }

    /**
     * Checks the fields of the request in a fixed order: card number, holder, bank code, branch
     * name, then mobile presence and format. It stops at the first failure with its own message.
     * The holder check uses a dialog and the others use toasts.
     */
    private boolean validateBankCardEntity(OutPacketaddBankCardEntity entity) {
        if (StringUtil.isEmpty(entity.getCardNo())) {
            showToast(ValueUtil.getString(R.string.string_add_bank_card_tip08));
            return false;
        }
        if (StringUtil.isEmpty(entity.getCardHolder())) {
            showDialogTip(getResources().getString(R.string.module_store_bank_add_card_no_user));
            return false;
        }
        if (StringUtil.isEmpty(entity.getOrgNo())) {
            showToast(ValueUtil.getString(R.string.string_add_bank_card_tip09));
            return false;
        }
        if (StringUtil.isEmpty(entity.getOpenBankName())) {
            showToast(ValueUtil.getString(R.string.string_add_bank_card_tip10));
            return false;
        }
        if (TextUtils.isEmpty(entity.getMobile())) {
            showToast(ValueUtil.getString(R.string.string_add_bank_card_tip16));
            return false;
        } else if (!RegexUtil.isMobile(entity.getMobile())) {
            showToast(getString(R.string.alert_mobile_not_checked));
            return false;
        }
        return true;
    }

    /**
     * Checks the on-screen fields in order. The holder comes first, then the card number from the
     * field that matches the mode. After that come the bank code tag, the branch name and the
     * phone number, and last a photo stored in photos under the front image's id. Each failure
     * shows its own message and returns false.
     */
    private boolean validateForm() {
        if (TextUtils.isEmpty(cardHolderInput.getText().toString())) {
            showDialogTip(getResources().getString(R.string.module_store_bank_add_card_no_user));
            return false;
        } else if (addCardMode == 1 || handMode == 1) {
            if (TextUtils.isEmpty(handCardNumberInput.getText().toString())) {
                showToast(ValueUtil.getString(R.string.string_add_bank_card_tip08));
                return false;
            }
        } else if (TextUtils.isEmpty(bankCardNumberInput.getText().toString())) {
            showToast(ValueUtil.getString(R.string.string_add_bank_card_tip08));
            return false;
        }
        // The tag is cast to String, and an empty tag, such as "" after a failed lookup, counts as
        // no bank chosen.
        if (TextUtils.isEmpty((String) bankNameView.getTag())) {
            showToast(ValueUtil.getString(R.string.string_add_bank_card_tip09));
            return false;
        }
        if (TextUtils.isEmpty(openBankView.getText().toString())) {
            showToast(ValueUtil.getString(R.string.string_add_bank_card_tip10));
            return false;
        }

        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            showToast(ValueUtil.getString(R.string.string_add_bank_card_tip16));
            return false;
        } else if (!RegexUtil.isMobile(phoneInput.getText().toString())) {
            showToast(getString(R.string.alert_mobile_not_checked));
            return false;
        } else if (photos.get(frontCardImage.getId()) == null) {
            showToast(ValueUtil.getString(R.string.string_add_bank_card_tip17));
            return false;
        }

        return true;
    }

    /**
     * bankPopup is created lazily by showBankPopup. bankList is the exact list object the adapter
     * and the item listener read.
     */
    PopupWindow bankPopup;
    ListView bankListView;
    List<BankListEntity> bankList;
    View popupAnchor;

    /**
     * Does nothing when the popup was never created or is already hidden, so callers need not
     * check first.
     */
    private void dismissBankPopup() {
        if (bankPopup != null && bankPopup.isShowing()) {
            bankPopup.dismiss();
        }
    }

    /**
     * Hides both keyboards. It then builds and shows the popup only when none is showing, starting
     * from the local bank list from BankListEntity and keeping only the banks whose code appears
     * as an OrgNo in bankListBody. For example, local [A, B, C] with server [C, A] gives [A, C],
     * in local order. A null bankListBody gives an empty list.
     */
    private void showBankPopup() {
        hideKeyBoardNew(bankCardNumberInput);
        hideKeyBoardNew(handCardNumberInput);
        if (bankPopup == null || !bankPopup.isShowing()) {
            LinearLayout layout = (LinearLayout)
                    LayoutInflater.from(mContext).inflate(R.layout.pop_switch_bank_view, null);

            bankListView = (ListView) layout.findViewById(R.id.pop_list_view);
            bankList = BankListEntity.getDemoDatas();
            ArrayList<BankListEntity> tempList = new ArrayList<BankListEntity>();
            if (bankListBody != null) {
                for (int i = 0; i < bankList.size(); i++) {
                    for (int j = 0; j < bankListBody.getBankList().size(); j++) {
                        if (bankList.get(i).getBanCode().equals(bankListBody.getBankList().get(j).getOrgNo())) {
                            tempList.add(bankList.get(i));
                        }
                    }
                }
            }
            // removeAll with the list itself empties it, and the filtered copy is then added to
            // the same object, so the adapter sees only the filtered banks.
            bankList.removeAll(bankList);
            bankList.addAll(tempList);
            BankListAdapter adapter = new BankListAdapter(bankList, this);
            bankListView.setAdapter(adapter);

            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a bank clears the branch, then shows the bank name and stores its
                    // code as the tag.
                    openBankView.setText("");

                    bankNameView.setText(bankList.get(position).getBankName());
                    bankNameView.setTag(bankList.get(position).getBanCode());
                    dismissBankPopup();
                }
            });
            // The true argument makes the popup focusable. setOutsideTouchable lets touches
            // outside it reach the popup's outside-touch handling.
            bankPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            bankPopup.setBackgroundDrawable(createPopupBackground());

            bankPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            bankPopup.setOutsideTouchable(true);
            popupAnchor = LayoutInflater.from(mContext).inflate(R.layout.base_activity, null);
            // Shows the popup at the bottom of the screen with zero offsets.
            bankPopup.showAtLocation(popupAnchor, Gravity.BOTTOM, 0, 0);
        }

    }

    /**
     * An oval shape painted fully transparent, so the background drawn behind the popup is
     * invisible.
     */
    private Drawable createPopupBackground() {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
        return drawable;
    }

    /**
     * 查询认证审核状态结果
     */
    private void queryAuditResult() {
        // Fetches the real-name audit result without a progress dialog. When the result code
        // equals "0000" and a real name is present, that name is written into the holder field;
        // any other outcome leaves the field as it was.
        final OutPacketgetAuditResultEntity auditRequest = new OutPacketgetAuditResultEntity();
        auditRequest.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity requesrsecurity = new Requestsecurity();
        String boby = PostRequest.getPostString(auditRequest.getFunctionName(), requesrsecurity, auditRequest);
        startDoHttp(1, Contant.MODULE_USER, boby, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                InPacketgetAuditResultEntity inPacketEntity = (InPacketgetAuditResultEntity) getInPacketEntity(auditRequest
                                .getFunctionName(),
                        s.toString());
                if (praseResult(inPacketEntity)) {
                    String state = inPacketEntity.getResponsebody().getResult();
                    if ("0000".equals(state)) {
                        if (StringUtil.isNotEmpty(inPacketEntity.getResponsebody().getRealName())) {
                            cardHolderInput.setText(inPacketEntity.getResponsebody().getRealName());
                        }
                    }
                }


            }


        });
    }

    /**
     * Asks the server for the user's devices and sets deviceAvailable when the list is non-empty.
     * An empty list or a failed result leaves the flag as it was.
     */
    private void queryDeviceList(){
        final OutPacketgetDeviceListEntity deviceListRequest = new OutPacketgetDeviceListEntity();
        deviceListRequest.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity requesrsecurity = new Requestsecurity();
        String boby = PostRequest.getPostString(deviceListRequest.getFunctionName(), requesrsecurity, deviceListRequest);
        startDoHttp(1, Contant.MODULE_USER, boby, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                InPacketgetDeviceListEntity inPacketEntity = (InPacketgetDeviceListEntity) getInPacketEntity(deviceListRequest
                                .getFunctionName(),
                        s.toString());
                if (praseResult(inPacketEntity)) {
                    // This local list shadows the field of the same name and is used only for the
                    // emptiness check.
                    List<DeviceListEntity> deviceList = inPacketEntity.getResponsebody().getDeviceList();
                    if (deviceList != null && deviceList.size() > 0) {
                        deviceAvailable = true;
                    }
                }
            }

        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bank type is passed as the fixed code "2166".
        queryBankList("2166");

    }

    /**
     * Shows progress and requests the bank list for the given type. A successful parse replaces
     * bankListBody. A failed parse keeps the previous body, and a network error is passed to
     * praseVolleyError after the dialog closes.
     */
    private void queryBankList(String bankType) {
        showProgress(getResources().getString(R.string.requesting));
        final OutPacketgetBankListEntity bankListRequest = new OutPacketgetBankListEntity();
        bankListRequest.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        bankListRequest.setBankType(bankType);
        Requestsecurity requesrsecurity = new Requestsecurity();
        String boby = PostRequest.getPostString(bankListRequest.getFunctionName(), requesrsecurity, bankListRequest);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, boby, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dismissDialog();
                LogFactory.d("test", "response" + s);
                InPacketgetBankListEntity inPacketEntity = (InPacketgetBankListEntity) getInPacketEntity(bankListRequest
                                .getFunctionName(),
                        s.toString());
                if (praseResult(inPacketEntity)) {
                    bankListBody = inPacketEntity.getResponsebody();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                praseVolleyError(error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mposDevice != null) {
            mposDevice.connect();
        }
        if (cardBitmap != null) {
            cardBitmap.recycle();
            cardBitmap = null;
            cardBitmapSize = 0;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissBankPopup();
            return true;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int grantResults[]) {
        switch (requestCode) {
            case 256:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    Toast.makeText(this, "相机权限禁用了。请务必开启相机权", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
