/*
 * Runs a credit card holder self-verification screen. It reads the card's identity from intent
 * extras, shows the card and its bank, checks the reserved phone number (plus validity and CVV2
 * when authType is "1"), and posts an authentication request that hands off to
 * StoreCreditCardAuthOpenActivity on success. A card-reader path powers on a reader, reads its
 * serial on a worker thread, checks or registers it with the server, then starts a swipe; hardware
 * results return through uiHandler message codes. A two-photo upload chain shares photoBitmap and
 * photoSizeKb, with imageHandler moving from the front upload to the back upload, which ends by
 * calling submitCardAuth.
 */
package com.gallatix.bank.module.store;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.ebmenu.UploadSceneEbmenu;
import com.gallatix.bank.entity.transcode.ejyhadddevice.InPacketaddDeviceEntity;
import com.gallatix.bank.entity.transcode.ejyhadddevice.OutPacketaddDevicetEntity;
import com.gallatix.bank.entity.transcode.ejyhauthcreditcard.InPacketauthCreditCardEntity;
import com.gallatix.bank.entity.transcode.ejyhauthcreditcard.OutPacketauthCreditCardEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.BankListBean;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.InPacketgetBankListBody;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.DeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.InPacketgetDeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.OutPacketgetDeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhsuperauth.InPacketsuperAuthEntity;
import com.gallatix.bank.entity.transcode.ejyhsuperauth.OutPacketsuperAuthEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.InPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.ejyhuploadimage.OutPacketuploadImageEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.MposPayActivity;
import com.gallatix.bank.module.user.account.LoginCache;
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

import lib.net.http.HttpClient;
import lib.net.http.request.RequestParams;
import lib.net.http.request.UploadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 信用卡本人认证
 */

public class StoreCreditCardAuthSelfActivity extends TitleBarActivity implements View.OnClickListener {
    private static final int UNUSED_REQUEST_CODE = 2000;
    /**
     * Reader created by selectDevice; null until a device is chosen, and read later by worker
     * threads and by onDestroy.
     */
    PosDevice posDevice;
    /**
     * Filled by loadDeviceList on success and appended to by addDeviceToServer;
     * checkDeviceRegistered treats null or empty as no registered reader.
     */
    List<DeviceListEntity> deviceList;
    private Button submitButton;
    private ImageView mark1Image, mark2Image;
    private ViewGroup layout1, layout2;
    private TextView bankNumberText, bankNameText;
    private ImageView bankLogoView;

    private TextView userNameText, cardNumberText;
    private ViewFlipper viewFlipper;
    /**
     * Being final with a constant initializer makes this a compile-time constant, which is what
     * lets it serve as a switch case label in onActivityResult.
     */
    private final int selectDeviceRequestCode = 0x512;
    SwiperImageHelper swiperImageHelper;
    /**
     * Last state passed to setViewState; only 0 and 1 change the screen.
     */
    int viewState;
    String psamCode;
    /**
     * Filled from the reader screen's result; submitSuperAuth sends them only when all three are
     * non-empty, so the empty defaults mean the device fields are left out.
     */
    String deviceModel = "", deviceType = "", devicePsam = "";
    private String orgNo = "";
    private String cardSeq = "";
    private String cardNumber = "";
    private String cardName = "";

    private EditText phoneEdit, validityEdit, cvv2Edit;
    private String cardType;
    /**
     * "1" makes validity and CVV2 required and sent; "2" hides both rows; any other value,
     * including null when extras are missing, shows the rows but neither requires nor sends them.
     */
    private String authType;
    private ImageView validateImage, cvv2Image;
    private View validateLayout, cvv2Layout;
    /**
     * Replaced by a fresh window on every showHelpPopup call.
     */
    PopupWindow popupWindow;
    View popupContent;

    /**
     * Shows the first two title bar buttons and hides the third.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("信用卡本人认证");
    }

    /**
     * Only RESULT_OK results are acted on, while the base class call runs for every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case selectDeviceRequestCode:
                    if (data != null && data.getExtras() != null) {
                        // The picker screen must put its MyDeviceEntity under exactly this key;
                        // anything else is ignored.
                        Serializable serializable = data.getExtras().getSerializable("other page what select device action");
                        if (serializable instanceof MyDeviceEntity) {
                            MyDeviceEntity myDeviceEntity = (MyDeviceEntity) serializable;
                            // Wrapping the single chosen device in a list lets selectDefaultDevice
                            // pick it, since a one-entry list resolves to that entry whatever its
                            // default flag is.
                            List<DeviceListEntity> list = Collections.singletonList(myDeviceEntity.getmDeviceList());
                            selectDefaultDevice(list);
                            checkDeviceReadyAndStart();
                        }
                    }
                    break;
                case mposPayRequestCode:
                    if (data != null) {
                        // The card number comes back under the simple class name of
                        // MposPayActivity, and the device details under the three literal keys,
                        // which must match those that screen sets.
                        bankNumber = data.getStringExtra(MposPayActivity.class.getSimpleName());
                        deviceModel = data.getStringExtra("deviceModel");
                        deviceType = data.getStringExtra("deviceType");
                        devicePsam = data.getStringExtra("devicePasam");
                        showBankNumberResult();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only a device whose model equals the Aishua_5 model creates and powers on a reader; any
     * other model shows a toast and leaves posDevice unchanged. A null argument shows the
     * not-plugged image and builds a reader from the first model in PosModelRegistry.allModels.
     * uiHandler is passed to the factory so the reader's messages arrive there.
     */
    public void selectDevice(DeviceListEntity deviceListEntity) {
        if (deviceListEntity != null) {
            if (deviceListEntity.getDeviceModel().equals(MposType.Aishua_5.getModel())) {
                posDevice = (AishuaPosDevice) MposFactory.create(MposType.Aishua_5, mContext, uiHandler);
                posDevice.powerOn();
            } else {
                CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip04));
            }
        } else {
            swiperImageHelper.loadNotPluginImage();
            posDevice = (AishuaPosDevice) MposFactory.create(PosModelRegistry.allModels.get(0), mContext, uiHandler);
            posDevice.powerOn();
        }
    }

    /**
     * Resets the swiper image first, then returns silently when there is no reader or it is not
     * ready; otherwise it starts the chain of serial read, message 6, registration check and
     * swipe.
     */
    private void checkDeviceReadyAndStart() {
        swiperImageHelper.loadNotPluginImage();
        if (posDevice == null || !posDevice.isDeviceReady()) {
            return;// 没有插入设备
        }
        readPsamCode();// 准备发送获取psam指令
    }

    /**
     * The serial read talks to hardware, so it runs on a new thread, and the result is posted as
     * message 6 so the follow-up runs on uiHandler's thread; psamCode keeps the last value read.
     */
    private void readPsamCode() {
        showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip05));
        new Thread(new Runnable() {
            @Override
            public void run() {
                psamCode = posDevice.getSerialNumber();// 读取psam
                uiHandler.sendMessage(uiHandler.obtainMessage(6, psamCode));
            }
        }).start();
    }

    /**
     * Posts a device-list request for the current login id; only a response that praseResult
     * accepts replaces deviceList, so after a failure the previous list, or null, stays.
     */
    private void loadDeviceList() {
        final OutPacketgetDeviceListEntity deviceListEntity = new OutPacketgetDeviceListEntity();
        deviceListEntity.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity security = new Requestsecurity();
        String postString = PostRequest.getPostString(deviceListEntity.getFunctionName(), security, deviceListEntity);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                String response = (String) o;
                dismissDialog();
                LogFactory.d("test", "response" + response);
                // The response string is turned into the typed packet by matching on the request's
                // function name.
                InPacketgetDeviceListEntity packetgetDeviceListEntity = (InPacketgetDeviceListEntity) getInPacketEntity(deviceListEntity.getFunctionName(), response.toString());
                Gson gson = new Gson();
                if (praseResult(packetgetDeviceListEntity)) {
                    deviceList = packetgetDeviceListEntity.getResponsebody().getDeviceList();
                }
            }
        });
    }


    /**
     * The first entry whose default flag is "1" wins; otherwise the first entry is used. For flags
     * "0","1","1" the second entry is chosen. A null or empty list goes to selectDevice(null) and
     * the registry fallback.
     */
    private void selectDefaultDevice(List<DeviceListEntity> list) {
        if (list != null && list.size() > 0) {
            for (DeviceListEntity entity : list) {
                if ("1".equals(entity.getDefaultFlag())) {
                    selectDevice(entity);
                    return;
                }
            }
            selectDevice(list.get(0)); // 选中默认数据
        } else {
            selectDevice(null);
        }
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_store_crecit_auth_self_view_new);

        // Extras are read in order inside one try with an empty catch, so a missing extras bundle
        // or a non-String value stops at that line, and every later field keeps its default (""
        // for the card fields, null for cardType and authType).
        try {
            orgNo = (String) getIntent().getExtras().get("orgNo");
            cardSeq = (String) getIntent().getExtras().get("cardSeq");
            cardNumber = (String) getIntent().getExtras().get("cardNumber");
            cardName = (String) getIntent().getExtras().get("cardName");
            cardType = (String) getIntent().getExtras().get("cardType");
            authType = (String) getIntent().getExtras().get("authType"); //认证类型  1要效期  2不要
        } catch (Exception e) {
        }

        submitButton = (Button) findViewById(R.id.bt_module_store_realnamme_attestation_save_upload);
        phoneEdit = (EditText) findViewById(R.id.notice);
        validityEdit = (EditText) findViewById(R.id.notice1);
        cvv2Edit = (EditText) findViewById(R.id.notice2);
        validateLayout = findViewById(R.id.rl_validate);
        cvv2Layout = findViewById(R.id.rl_cvv2);

        // Only "2" hides the validity and CVV2 rows; validateInput and submitCardAuth check for
        // "1" separately.
        if ("2".equals(authType)) {
            validateLayout.setVisibility(View.GONE);
            cvv2Layout.setVisibility(View.GONE);
        }
        // Input caps are 11 characters for the phone, 4 for validity and 3 for CVV2.
        EditTextUtil.controlEditTextInputLength(phoneEdit, 11);
        EditTextUtil.controlEditTextInputLength(validityEdit, 4);
        EditTextUtil.controlEditTextInputLength(cvv2Edit, 3);

        // The layout view must be a SimpleDraweeView for this cast to succeed; showBankCard relies
        // on its setImageURI loading the logo.
        bankLogoView = (SimpleDraweeView) findViewById(R.id.bank_card_adapter_item_image);

        bankNameText = (TextView) findViewById(R.id.bank_card_adapter_item_bank_name);
        userNameText = (TextView) findViewById(R.id.bank_card_adapter_item_bank_card_user_name);
        cardNumberText = (TextView) findViewById(R.id.bank_card_adapter_item_bank_card_number);
        // Holder name and card number are shown exactly as received in the extras.
        userNameText.setText(cardName);
        cardNumberText.setText(cardNumber);

        mark1Image = (ImageView) findViewById(R.id.mark1);
        mark2Image = (ImageView) findViewById(R.id.mark2);

        bankNumberText = (TextView) findViewById(R.id.bank_number);
        viewFlipper = (ViewFlipper) findViewById(R.id.super_viewflipper);
        swiperImageHelper = new SwiperImageHelper(mContext);

        validateImage = (ImageView) findViewById(R.id.img_validate);
        cvv2Image = (ImageView) findViewById(R.id.img_cvv2);

        // Must run after orgNo is read and the bank views are bound, because showBankCard uses
        // both.
        showBankCard();
    }

    private List<BankListBean> bankList;

    /**
     * Parses the cached bank list JSON and keeps the last entry whose orgNo equals this card's
     * orgNo, because the loop never breaks. With no match an empty BankListBean stays, so the
     * fallback logo is used and the name is whatever an empty bean returns.
     */
    private void showBankCard() {
        String bankListJson = LoginCache.getInstance().getBankCardList();
        bankList = new Gson().fromJson(bankListJson, InPacketgetBankListBody.class).getBankList();
        BankListBean bankListBean = new BankListBean();
        for (BankListBean bbCard : bankList
                ) {
            if (bbCard.getOrgNo().equals(orgNo)) {
                bankListBean = bbCard;
            }
        }

        if (null != bankListBean.getBankLogo() && !bankListBean.getBankLogo().equals("")) {
            Uri uri = Uri.parse(bankListBean.getBankLogo());
            bankLogoView.setImageURI(uri);
        } else {
            Uri uri = Uri.parse("res://" + BankApp.getInstance().getApplicationInfo().packageName + "/2131165374");
            bankLogoView.setImageURI(uri);
        }
        bankNameText.setText(bankListBean.getBankName());
    }

    @Override
    protected void registerEvents() {
        // The submit button runs validation and then submitCardAuth directly; the photo upload
        // chain is not started from here.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    submitCardAuth();
                }
            }
        });
        // The two mark images are handed to the base class's setImagesShow as the photo targets.
        List<View> pickPhotoList = new ArrayList<View>();
        pickPhotoList.add(mark1Image);
        pickPhotoList.add(mark2Image);
        setImagesShow(pickPhotoList);


        // Both help icons route to this activity's onClick, which tells them apart by view id.
        cvv2Image.setOnClickListener(this);
        validateImage.setOnClickListener(this);
    }

    /**
     * 校验预留手机号、卡有效期与CVV2
     *
     * @return 是否通过校验
     */
    private boolean validateInput() {
        String phoneString = phoneEdit.getText().toString().trim();
        if (ValueUtil.isStrEmpty(phoneString)) {
            showToast("预留手机号不能为空");
            return false;
        }
        if (!EditTextUtil.validateMobile(phoneEdit.getText().toString().trim())) {
            CommonUtils.showToast("请输入正确的预留手机号");
            return false;
        }

        if ("1".equals(authType)) {
            if (ValueUtil.isStrEmpty(validityEdit.getText().toString().trim())) {
                showToast("卡有效期不能为空");
                return false;
            } else if (ValueUtil.isStrEmpty(cvv2Edit.getText().toString().trim())) {
                showToast("CVV2不能为空");
                return false;
            }
        }

        return true;
    }

    @Override
    public void ShowPickDialog() {
        isNeedLock = false;
        // The file name is the current time in milliseconds plus ".jpg", so a time of 123 ms gives
        // "123.jpg"; it is stored under the current index so setPicToView can find the same file.
        String newName = new Date().getTime() + ".jpg";
        paths.put(index, newName);
        // 指定拍照后存储的路径
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full-size picture straight to this file in the picture
        // directory; request code 4 comes back through the base class's result handling.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePaths.getPicDir(), newName)));
        startActivityForResult(intent, 4);
    }

    @Override
    protected void setPicToView(Intent data) {

        // Returns early when no image targets are registered or the expected file is missing.
        if (images == null || images.size() <= 0)
            return;
        String name = paths.get(index);
        File file = new File(StoragePaths.getPicDir() + File.separator
                + name);
        if (!file.exists()) {
            return;
        }
        // index is used as a view id here, so the key stored in paths must be the id of the target
        // view.
        View root = findViewById(index);
        // 以示例图的尺寸为目标加载照片
        Bitmap back1 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_card_example);
        int widthForImage = back1.getWidth();
        int heightForImage = back1.getHeight();
        Bitmap photo = BitmapUtils.decodeSampledFile(
                StoragePaths.getPicDir() + File.separator + name,
                widthForImage, heightForImage);
        back1.recycle();

        BitmapDrawable drawable = new BitmapDrawable(photo);
        // An ImageView gets the photo as its content and any other view as its background; in both
        // cases photos keeps the bitmap under the same index.
        if (root != null && root instanceof ImageView) {
            ((ImageView) root).setImageDrawable(drawable);
            photos.put(index, photo);

        } else if (root != null) {
            root.setBackgroundDrawable(drawable);
            photos.put(index, photo);
        }
    }

    /**
     * 1 hides the first mark image and 2 the second; any other number does nothing.
     */
    private void hideImageView(int number) {
        switch (number) {
            case 1:
                mark1Image.setVisibility(View.GONE);
                break;
            case 2:
                mark2Image.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 读取到的银行卡号
     */
    String bankNumber;

    /**
     * Also a compile-time constant, so it can be a case label in onActivityResult.
     */
    private final int mposPayRequestCode = 1909;

    /**
     * 刷卡设备回调Handler
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the error text carried in obj and puts the swiper image back to the
                // not-plugged state.
                case 1:
                    dismissDialog();
                    showDialogTip((String) msg.obj);
                    swiperImageHelper.loadNotPluginImage();
                    break;

                case 4:
                    dismissDialog();
                    bankNumber = (String) msg.obj;
                    showBankNumberResult();
                    break;
                // 读取psam结果
                case 6:
                    // An empty serial stops the chain with a tip; a non-empty one continues to the
                    // registration check.
                    if (StringUtil.isEmpty((String) msg.obj)) {
                        showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip01));
                    } else {
                        checkDeviceRegistered();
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

    /**
     * 依次上传两张照片
     */
    Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 1:
                        uploadFrontImage();
                        break;
                    case 2:
                        uploadBackImage();
                        break;
                }
            }
        }
    };

    /**
     * 检查是否已经注册
     */
    private void checkDeviceRegistered() {
        boolean isRegistered = false;

        if (deviceList != null && deviceList.size() > 0) {
            // 这边要校验下psam号
            for (DeviceListEntity deviceListEntity : deviceList) {
                if (deviceListEntity.getPsamCode().equals(posDevice.getFirmwareVersion())) {
                    isRegistered = true;
                    break;
                }
            }
        }
        if (isRegistered) {
            startTransaction();
        } else {
            addDeviceToServer();
        }
    }

    /**
     * Dismisses any progress dialog, switches to page 0 with its title buttons, then shows the
     * number read.
     */
    private void showBankNumberResult() {
        dismissDialog();
        CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip03));
        setViewState(0);
        bankNumberText.setText(bankNumber);
    }

    /**
     * State 0 shows page 0 with all three title buttons; state 1 shows page 1, hides the left
     * button, and at once picks a default device from deviceList and starts reading. Other values
     * change only viewState.
     */
    private void setViewState(int state) {
        if (state == 0) {
            viewFlipper.setDisplayedChild(0);
            mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
            mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card);
        } else if (state == 1) {
            viewFlipper.setDisplayedChild(1);
            mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
            mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card_2);
            selectDefaultDevice(deviceList);
            checkDeviceReadyAndStart();
        }
        viewState = state;
    }

    /**
     * Shows the waiting image and a progress message, then sends the payload on a new thread
     * because the call waits on the reader; its results come back through uiHandler, which the
     * reader was created with.
     */
    private void startTransaction() {
        swiperImageHelper.loadWaitingImage();
        dismissDialog();
        showProgress(getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The three arguments are passed to the reader exactly as written.
                posDevice.sendPayload("00", "00000000", "10000");
            }
        }).start();

    }

    /**
     * Registers the reader's model, connection type and firmware version (sent as the psam code)
     * for the current login.
     */
    private void addDeviceToServer() {
        final OutPacketaddDevicetEntity entity = new OutPacketaddDevicetEntity();
        entity.setDeviceModel(posDevice.getDeviceModel().getModel());
        entity.setDeviceType(posDevice.getDeviceModel().getConnectionType());
        entity.setPsamCode(posDevice.getFirmwareVersion());
        entity.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity security = new Requestsecurity();
        String postString = PostRequest.getPostString(entity.getFunctionName(), security, entity);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                String response = (String) o;
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketaddDeviceEntity packetaddDeviceEntity = (InPacketaddDeviceEntity) getInPacketEntity(entity.getFunctionName(), response.toString());
                Gson gson = new Gson();
                // On success a matching local entry is added so later checks find this reader
                // without reloading the list, and the swipe starts.
                if (praseResult(packetaddDeviceEntity)) {
                    DeviceListEntity device = new DeviceListEntity();
                    device.setPsamCode(posDevice.getFirmwareVersion());
                    device.setDeviceModel(posDevice.getDeviceModel().getModel());
                    device.setDeviceType(posDevice.getDeviceModel().getConnectionType());
                    device.setDeviceName(posDevice.getDeviceModel().getDescription());
                    if (deviceList == null) {
                        deviceList = new ArrayList<DeviceListEntity>();
                    }
                    deviceList.add(device);
                    startTransaction();
                }
            }
        });
    }

    /**
     * 向服务器提交认证
     */
    protected void submitCardAuth() {
        final OutPacketauthCreditCardEntity entity = new OutPacketauthCreditCardEntity();
        entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        entity.setCardSeq(cardSeq);
        entity.setMobile(phoneEdit.getText().toString().trim());

        if ("1".equals(authType)) {
            entity.setCvv2(cvv2Edit.getText().toString().trim());
            entity.setValidTime(validityEdit.getText().toString().trim());
        } else {
            entity.setCvv2("");
            entity.setValidTime("");
        }

        entity.setIdentifyId("");
        entity.setType(cardType);
        entity.setAuthType(authType);
        entity.setAddType("1");

        Requestsecurity security = new Requestsecurity();
        String postString = PostRequest.getPostString(entity.getFunctionName(), security, entity);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                String response = (String) o;
                dismissDialog();
                InPacketauthCreditCardEntity packet = (InPacketauthCreditCardEntity) getInPacketEntity(entity.getFunctionName(), response.toString());
                // The submit button is made clickable again whatever the result.
                submitButton.setClickable(true);
                if (praseResult(packet)) {
                    String tips1 = packet.getResponsebody().getTips1();
                    String tips2 = packet.getResponsebody().getTips2();
                    // The next screen gets the card details, phone and both tips; the card type
                    // goes under "card_Type" and the auth type under "authType". finish removes
                    // this screen so Back does not return to it.
                    Intent intent = new Intent(mContext, StoreCreditCardAuthOpenActivity.class).
                            putExtra("orgNo", orgNo).putExtra("cardSeq", cardSeq).putExtra("cardNumber", cardNumber).putExtra("cardName", cardName)
                            .putExtra("phone", phoneEdit.getText().toString().trim()).putExtra("tips1", tips1).putExtra("tips2", tips2).putExtra("card_Type", cardType).putExtra("authType", authType);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * 提交刷卡记录做本人认证
     */
    private void submitSuperAuth() {
        final OutPacketsuperAuthEntity entity = new OutPacketsuperAuthEntity();
        entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        // The card number comes from the text on screen, so it is whatever showBankNumberResult
        // last displayed.
        entity.setCreditCard(bankNumberText.getText().toString());
        if (StringUtil.isNotEmpty(deviceModel) && StringUtil.isNotEmpty(deviceType) && StringUtil.isNotEmpty(devicePsam)) {
            entity.setPsamCode(devicePsam);
            entity.setDeviceModel(deviceModel);
            entity.setDeviceType(deviceType);
        }
        // 定位信息
        if (BankApp.getInstance().getAddressDetail() != null) {
            // Coordinates are sent as "longitude:latitude", so 120.1 and 30.2 give "120.1:30.2";
            // all location fields are skipped when no address detail is available.
            entity.setCoord(BankApp.getInstance().getAddressDetail().getLongitude() + ":" + BankApp.getInstance().getAddressDetail().getLatitude()); // 经纬度
            entity.setCity(BankApp.getInstance().getAddressDetail().getCity());
            entity.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
            entity.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            entity.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
            entity.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
        }
        Requestsecurity security = new Requestsecurity();
        String postString = PostRequest.getPostString(entity.getFunctionName(), security, entity);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                String response = (String) o;
                dismissDialog();
                InPacketsuperAuthEntity packet = (InPacketsuperAuthEntity) getInPacketEntity(entity.getFunctionName(), response.toString());
                if (praseResult(packet)) {
                    // On success a result dialog is shown whose button closes this screen.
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

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (posDevice != null) {
            posDevice.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Needs photoBitmap to be set; otherwise it re-enables the button and shows a tip. The
     * multipart request carries a time-based file name, type "png", a JSON body marked with the
     * first upload scene code, and the bitmap compressed toward photoSizeKb. A compression failure
     * re-enables the button and stops.
     */
    private void uploadFrontImage() {
        if (photoBitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img1));
            HttpClient http = new HttpClient();
            RequestParams params = new RequestParams();
            params.put("fileName", "android" + new Date().getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity entity = new OutPacketuploadImageEntity();
            entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            entity.setImageType(UploadSceneEbmenu.ShortCutPaySelf01.getCode());
            final Requestsecurity security = new Requestsecurity();
            String body = PostRequest.getPostString(entity.getFunctionName(),
                    security, entity);
            params.put("body", body); // 写入json参数
            try {
                params.put("file", BitmapUtils.compressToStream(photoBitmap,
                        photoSizeKb));
            } catch (Exception e) {
                submitButton.setClickable(true);
                dismissDialog();
                return;
            }
            http.post(Contant.UPLOAD_FILE, params,
                    new UploadCallback<Object>() {

                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            dismissDialog();
                            String result = (String) o;
                            InPacketuploadImageEntity packet = (InPacketuploadImageEntity) getInPacketEntity(entity.getFunctionName(), result.toString());
                            if (praseResult(packet)) {
                                showProgress(null);
                                // After an accepted response, a worker thread frees the front
                                // bitmap and loads the second photo from disk, so the slow file
                                // read stays off the main thread.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // 此处读取sd卡耗时,启动线程处理
                                        String newName = paths.get(mark2Image.getId());
                                        File f = new File(StoragePaths.getPicDir(),
                                                newName);
                                        if (photoBitmap != null) {
                                            photoBitmap.recycle();
                                        }
                                        photoBitmap = null;
                                        photoSizeKb = 0;
                                        // If the second file is missing, photoBitmap stays null
                                        // and uploadBackImage shows the missing-photo tip.
                                        if (f.exists()) {
                                            photoBitmap = loadBitmapFromFile(f
                                                    .getAbsolutePath());
                                            photoSizeKb = BitmapUtils
                                                    .calculateScale(f.length());
                                        }
                                        // Message 2 makes imageHandler run uploadBackImage on its
                                        // own thread.
                                        imageHandler.sendMessage(imageHandler
                                                .obtainMessage(2, null));
                                    }
                                }).start();
                            } else {
                                // A rejected response only re-enables the button; praseResult is
                                // relied on for any message.
                                submitButton.setClickable(true);
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, int errCode,
                                              String msg) {
                            // A network failure re-enables the button, closes the progress dialog
                            // and shows a toast.
                            super.onFailure(error, errCode, msg);
                            submitButton.setClickable(true);
                            dismissDialog();
                            showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip09));
                        }
                    });

        } else {
            submitButton.setClickable(true);
            dismissDialog();
            showDialogTip(ValueUtil
                    .getString(R.string.string_store_RN_super_att_tip10));
        }
    }

    /**
     * Same request shape as the front upload, but with the second upload scene code; an accepted
     * response ends the chain by calling submitCardAuth.
     */
    private void uploadBackImage() {
        if (photoBitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img2));
            HttpClient http = new HttpClient();
            RequestParams params = new RequestParams();
            params.put("fileName", "android" + new Date().getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity entity = new OutPacketuploadImageEntity();
            entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            entity.setImageType(UploadSceneEbmenu.ShortCutPaySelf02.getCode());
            final Requestsecurity security = new Requestsecurity();
            String body = PostRequest.getPostString(entity.getFunctionName(),
                    security, entity);
            params.put("body", body); // 写入json参数
            try {
                params.put("file", BitmapUtils.compressToStream(photoBitmap,
                        photoSizeKb));
            } catch (Exception e) {
                e.printStackTrace();
                submitButton.setClickable(true);
                dismissDialog();
                return;
            }

            http.post(Contant.UPLOAD_FILE, params,
                    new UploadCallback<Object>() {

                        @Override
                        public void onSuccess(Object o) {
                            super.onSuccess(o);
                            dismissDialog();
                            // The bitmap is recycled before the response is checked, so it is
                            // freed whether the server accepts the upload or not.
                            if (photoBitmap != null) {
                                photoBitmap.recycle();
                                photoBitmap = null;
                            }
                            String result = (String) o;
                            InPacketuploadImageEntity packet = (InPacketuploadImageEntity) getInPacketEntity(entity.getFunctionName(), result.toString());
                            if (praseResult(packet)) {
                                submitCardAuth();
                            } else {
                                submitButton.setClickable(true);
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, int errCode,
                                              String msg) {
                            super.onFailure(error, errCode, msg);
                            dismissDialog();
                            submitButton.setClickable(true);
                            showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip09));
                        }
                    });
        } else {
            submitButton.setClickable(true);
            dismissDialog();
            showDialogTip(ValueUtil
                    .getString(R.string.string_store_RN_super_att_tip10));

        }
    }

    /**
     * Shared between the two upload steps and the loading thread; each step uploads whatever
     * bitmap is here when it runs.
     */
    Bitmap photoBitmap = null;
    /**
     * Size target passed to compressToStream; set from BitmapUtils.calculateScale of the file
     * length when the second photo is loaded.
     */
    float photoSizeKb = 0;

    @Override
    public void onClick(View v) {
        // Only the two help icons are handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.img_validate:
                showHelpPopup("0");
                break;
            case R.id.img_cvv2:
                showHelpPopup("1");
                break;
        }
    }

    //0:有效期示意图
    //1:CVV2示意图
    private void showHelpPopup(String type) {
        popupContent = LayoutInflater.from(this).inflate(R.layout.module_store_crecit_auth_popupwindow, null);
        ImageView imagePopup = (ImageView) popupContent.findViewById(R.id.img_popimage);
        if ("0".equals(type)) {
            imagePopup.setImageDrawable(getResources().getDrawable(R.drawable.credit_date));
        } else if ("1".equals(type)) {
            imagePopup.setImageDrawable(getResources().getDrawable(R.drawable.credit_cvv2));
        }
        Animation alphaAnimation = AnimationUtils.loadAnimation(this,
                R.anim.menushow);
        popupContent.setAnimation(alphaAnimation);

        // The popup is sized from the display: 90% of the width and two thirds of the height, so a
        // 1080 by 1920 screen gives 972 by 1280.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        //创建一个PopupWindow对象
        popupWindow = new PopupWindow(phoneEdit, width * 9 / 10, height * 2 / 3);
        popupWindow.setContentView(popupContent);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        //设置菜单显示的位置
        popupWindow.showAtLocation(phoneEdit, Gravity.CENTER, 0, 0);
        //设置背景半透明
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is dimmed to 0.4 alpha while the popup is up; the dismiss listener restores
        // it to 1.0.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);

        //监听关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        //监听触屏事件
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch reaching the popup closes it; returning false lets the touch continue
                // to normal handling.
                popupWindow.dismiss();
                return false;
            }
        });
    }

    /**
     * Decodes the whole file at full size through its file descriptor, with purgeable,
     * input-shareable options and a 300 KB (307200 byte) temporary buffer. A missing file or a
     * failed decode returns null, and the stream is closed in the finally block in every case once
     * it is open.
     */
    private Bitmap loadBitmapFromFile(String path) {

        Bitmap bitmap = null;
        // 通过文件描述符解码图片
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inDither = false;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inTempStorage = new byte[300 * 1024];

        File f = new File(path);
        FileInputStream fis;
        try {
            fis = new FileInputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        if (fis != null) {
            try {
                bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null,
                        opt);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    fis.close();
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

}
