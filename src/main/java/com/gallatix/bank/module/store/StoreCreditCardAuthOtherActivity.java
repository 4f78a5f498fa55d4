/*
 * Collects a credit card holder's reserved mobile number, 18-character ID number, optional expiry
 * and CVV2 and, for card type "02", five camera photos, then submits them for card authentication.
 * The save button validates input and, for type "02", starts a chain: a worker thread decodes one
 * photo into the shared cardBitmap and posts a message to uploadHandler, whose uploadPhotoN sends
 * it and on success decodes the next one. After the fifth upload, submitCardAuth posts the
 * authentication and opens the next screen. A separate card-reader path uses dialogHandler
 * messages to read the reader's serial number, register the reader if needed and read a card
 * number into bankNumberText. The cardBitmap and photoSize fields pass each decoded photo from a
 * worker thread to the main-thread upload step, so the steps must run strictly one after another.
 */
package com.gallatix.bank.module.store;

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
import android.view.View.OnClickListener;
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
 * Implements OnClickListener for the expiry and CVV2 help icons only; the save button gets its own
 * anonymous listener in registerEvents.
 */
public class StoreCreditCardAuthOtherActivity extends TitleBarActivity implements OnClickListener{
    private Button saveButton;

    /**
     * 添加照片
     */
    private ImageView photoSlot1;
    /**
     * Slots 1 to 5 are also the upload order: uploadPhoto1 sends slot 1's file, and each later
     * step sends the slot with the next number, so reordering these fields changes which image
     * goes with which upload type.
     */
    private ImageView photoSlot2;
    private ImageView photoSlot3;
    private ImageView photoSlot4;
    private ImageView photoSlot5;
    /**
     * 预留手机号预留号码
     */
    private EditText mobileEdit;
    /**
     * 卡有效期
     */
    private EditText validDateEdit;
    /**
     * cvv2
     */
    private EditText cvv2Edit;
    /**
     * 身份证号码
     */
    private EditText idCardEdit;
    /**
     * 信用卡有效期布局
     */
    private View validateLayout;
    /**
     * cvv2布局
     */
    private View cvv2Layout;
    /**
     * 信用卡有效期询问图片
     */
    private ImageView validateImage;
    /**
     * cvv2询问图片
     */
    private ImageView cvv2Image;
    /**
     * 身份证
     */
    private View identityCardLayout;
    /**
     * Shows the card number from the reader (dialogHandler message 4) or from the pay screen
     * result; submitSuperAuth sends its current text.
     */
    private TextView bankNumberText;
    private ImageView bankLogoImage;
    private TextView bankNameText;
    private TextView cardUserNameText;
    private TextView cardNumberText;

    /**
     * Child 0 is the entry form and child 1 is the card-reader screen; setViewState switches
     * between them and keeps viewState in step.
     */
    private ViewFlipper superViewFlipper;
    /**
     * Written by dialogHandler or onActivityResult just before onBankNumberReceived copies it into
     * bankNumberText.
     */
    String newBankNumber;

    /**
     * Assigned on the worker thread in fetchPsamCode and sent to dialogHandler in the same
     * message, so main-thread code should read the message value rather than this field.
     */
    String psamCode;
    private List<BankListBean> bankList;
    /**
     * Created in connectDevice with dialogHandler as its callback target; it is used both from the
     * main thread and from the worker threads in startCardReading and fetchPsamCode.
     */
    PosDevice cardReader;
    SwiperImageHelper mposLoadingView;

    /**
     * Devices registered to the login: replaced by queryDeviceList on success and extended by
     * addDevice, and may stay null if neither has run.
     */
    List<DeviceListEntity> deviceList;
    private View popupView;
    private PopupWindow popupWindow;

    /**
     * Must stay a final field with a constant initializer, because onActivityResult uses it as a
     * case label.
     */
    private final int requestSelectDevice = 1298;

    /**
     * These three come from the pay screen result and are sent by submitSuperAuth only when all
     * three are non-empty.
     */
    String deviceModel = "";
    String devicePsam = "";
    String deviceType = "";
    /**
     * Matched against each entry's orgNo in loadBankInfo to choose the logo and bank name.
     */
    private String orgNo = "";//银行code
    private String cardSeq = "";
    private String cardNumber = "";
    private String cardName = "";
    /**
     * "02" requires and uploads the five photos, and "05" submits straight away without photos.
     */
    private String cardType = "";//卡类型
    /**
     * "1" requires expiry and CVV2 and sends them; "2" hides those rows, and submitCardAuth then
     * sends them as empty strings.
     */
    private String authType = "";
    private static final int REQUEST_CODE_OTHER = 2000;
    /**
     * Created during activity construction, so it handles messages on the main thread; the reader
     * made in connectDevice and fetchPsamCode post here. msg.what 1 carries a failure text, 4 a
     * card number, 6 the serial number, and 7 and 8 switch the progress text.
     */
    Handler dialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj must be a String, since it is cast for the tip; the reader image is
                // reset so the screen shows no device.
                case 1://failed
                    dismissDialog();
                    showDialogTip((String) msg.obj);
                    mposLoadingView.loadNotPluginImage();
                    break;
                // The read card number arrives in msg.obj; onBankNumberReceived returns to the
                // form and shows it.
                case 4://success
                    dismissDialog();
                    newBankNumber = (String) msg.obj;
                    onBankNumberReceived();
                    break;
                // Posted by fetchPsamCode; an empty or null serial stops the flow with a tip,
                // otherwise the reader is checked against the registered device list.
                case 6:
                    // 读取到的设备序列号
                    String sn = (String) msg.obj;
                    if (StringUtil.isEmpty(sn)) {
                        showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip01));
                    } else {
                        checkDeviceAdded();
                    }
                    break;
                // Replaces any open dialog with a fixed progress text.
                case 7: //pos提示信息 显示dialog
                    dismissDialog();
                    showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip02));
                    break;
                // Same as case 7, but the progress text comes from the message.
                case 8: //pos提示信息 显示dialog
                    dismissDialog();
                    showProgress((String) msg.obj);
                    break;

            }
        }
    };
    /**
     * Last value passed to setViewState: 0 for the form, 1 for the reader screen.
     */
    int viewState = 0;

    /**
     * Looks for the connected reader among the registered devices by comparing each psam code with
     * the reader's firmware version; a match starts card reading at once, while no match, an empty
     * list or a null list registers the reader first through addDevice, which then starts reading
     * itself.
     */
    private void checkDeviceAdded() {
        boolean bfound = false;
        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceListEntity deviceListEntity : deviceList) {
                // Exact, case-sensitive match against the code the reader reports.
                if (deviceListEntity.getPsamCode().equals(cardReader.getFirmwareVersion())) {
                    bfound = true;
                    break;
                }
            }
        }
        if (bfound) {
            startCardReading();
        } else {
            addDevice();
        }
    }

    /**
     * Registers the connected reader with the server using its model, connection type, firmware
     * version as psam code and the login id. On success it appends a matching entry to deviceList,
     * so a later checkDeviceAdded finds it without another query, and then starts card reading; a
     * failed result shows nothing more here and does not read.
     */
    private void addDevice() {
        final OutPacketaddDevicetEntity addEntity = new OutPacketaddDevicetEntity();
        addEntity.setDeviceModel(cardReader.getDeviceModel().getModel());
        addEntity.setDeviceType(cardReader.getDeviceModel().getConnectionType());
        addEntity.setPsamCode(cardReader.getFirmwareVersion());
        addEntity.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity requestsecurity = new Requestsecurity();
        // Builds the request string from the function name, a fresh security object and the
        // entity; every request in this class is built the same way.
        String str = PostRequest.getPostString(addEntity.getFunctionName(), requestsecurity, addEntity);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, str, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketaddDeviceEntity inPacketEntity = (InPacketaddDeviceEntity) getInPacketEntity(
                        addEntity.getFunctionName(), response.toString());
                Gson gson = new Gson();
                if (praseResult(inPacketEntity)) {
                    DeviceListEntity device = new DeviceListEntity();
                    device.setPsamCode(cardReader.getFirmwareVersion());
                    device.setDeviceModel(cardReader.getDeviceModel().getModel());
                    device.setDeviceType(cardReader.getDeviceModel().getConnectionType());
                    device.setDeviceName(cardReader.getDeviceModel().getDescription());
                    // deviceList is still null when queryDeviceList never succeeded, so it is
                    // created on first use.
                    if (deviceList == null) {
                        deviceList = new ArrayList<DeviceListEntity>();
                    }
                    deviceList.add(device);
                    startCardReading();
                }
            }
        });
    }

    /**
     * Leaves the reader screen for the form (state 0) and shows the new card number; callers set
     * newBankNumber first.
     */
    private void onBankNumberReceived() {
        dismissDialog();
        CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip03));
        setViewState(0);
        bankNumberText.setText(newBankNumber);
    }

    /**
     * State 0 shows the form with all three title buttons and the first right-button label. State
     * 1 shows the reader screen, hides the left button, connects the default device and checks
     * whether it is ready. Any other value changes only viewState.
     */
    private void setViewState(int state) {
        if (state == 0) {
            superViewFlipper.setDisplayedChild(0);
            mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
            mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card);
        } else if (state == 1) {
            superViewFlipper.setDisplayedChild(1);
            mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
            mTitleBar.getRightBtn().setText(R.string.module_store_realnamme_attestation_getbank_card_2);
            // Creates the reader before refreshReaderStatus tests it; the reverse order would test
            // a null or stale reader.
            selectDefaultDevice(deviceList);
            refreshReaderStatus();
        }
        viewState = state;
    }

    /**
     * Shows the waiting image and a swipe prompt, then sends the read command on a new thread so
     * the device call does not block the UI thread; the outcome comes back through dialogHandler
     * as message 1 or 4.
     */
    private void startCardReading() {
        mposLoadingView.loadWaitingImage();
        dismissDialog();
        showProgress(getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));
        new Thread(new Runnable() {
            @Override
            public void run() {
                cardReader.sendPayload("00", "00000000", "10000");
            }
        }).start();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("信用卡他人认证");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestSelectDevice://选择设备
                    if (data != null && data.getExtras() != null) {
                        // The extras key must match the one the device selection screen uses; any
                        // other payload type is ignored.
                        Serializable serializable = data.getExtras().getSerializable("other page what select device action");
                        if (serializable instanceof MyDeviceEntity) {
                            // Wrapping the single device in a one-item list makes
                            // selectDefaultDevice connect it whether or not its default flag is
                            // "1".
                            selectDefaultDevice(Collections.singletonList(((MyDeviceEntity) serializable).getmDeviceList()));
                            refreshReaderStatus();
                        }
                    }
                    break;
                case requestMposPay:
                    if (data != null) {
                        // The card number is stored under the pay activity's simple class name,
                        // and the device keys must match what that screen puts, including
                        // "devicePasam".
                        newBankNumber = data.getStringExtra(MposPayActivity.class.getSimpleName());
                        deviceModel = data.getStringExtra("deviceModel");
                        deviceType = data.getStringExtra("deviceType");
                        devicePsam = data.getStringExtra("devicePasam");

                        onBankNumberReceived();
                    }
                    break;
            }
        }
        // Called for every result, including canceled ones and request codes not matched above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Supports only the Aishua_5 model for a given device; any other model shows a tip and leaves
     * cardReader as it was. A null device creates a reader for the first model in
     * PosModelRegistry.allModels. In both creating branches the reader is powered on right after
     * creation and reports through dialogHandler.
     */
    public void connectDevice(DeviceListEntity device) {
        if (device != null) {
            if (device.getDeviceModel().equals(MposType.Aishua_5.getModel())) {
                cardReader = (AishuaPosDevice) MposFactory.create(MposType.Aishua_5, mContext, dialogHandler);
                cardReader.powerOn();
            } else {
                CommonUtils.showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip04));
            }
        } else {
            mposLoadingView.loadNotPluginImage();
            cardReader = (AishuaPosDevice) MposFactory.create(PosModelRegistry.allModels
                    .get(0), mContext, dialogHandler);
            cardReader.powerOn();
        }
    }

    /**
     * Resets the image to "not plugged in" and asks for the serial number only when a reader
     * exists and reports ready; otherwise nothing more happens here.
     */
    private void refreshReaderStatus() {
        mposLoadingView.loadNotPluginImage();
        if (cardReader != null && cardReader.isDeviceReady()) {
            fetchPsamCode();
        }
    }

    /**
     * Reads the serial number on a worker thread, since the device call can block, and posts it as
     * message 6 so the main thread decides between a tip and checkDeviceAdded.
     */
    private void fetchPsamCode() {
        showProgress(ValueUtil.getString(R.string.string_store_RN_super_att_tip05));
        new Thread(new Runnable() {
            @Override
            public void run() {
                psamCode = cardReader.getSerialNumber();
                Message message = dialogHandler.obtainMessage(6, psamCode);
                dialogHandler.sendMessage(message);
            }
        }).start();
    }

    /***
     * 查询已经添加的设备列表
     *
     */

    private void queryDeviceList() {
        // Asks the server for the devices registered to this login; on a successful result
        // deviceList is replaced with the returned list, and on failure the old value stays.
        final OutPacketgetDeviceListEntity outPacket = new OutPacketgetDeviceListEntity();
        outPacket.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity requestsecurity = new Requestsecurity();
        String str = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, str, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketgetDeviceListEntity inPacketEntity = (InPacketgetDeviceListEntity) getInPacketEntity(
                        outPacket.getFunctionName(), response.toString());
                Gson gson = new Gson();
                if (praseResult(inPacketEntity)) {
                    deviceList = inPacketEntity.getResponsebody().getDeviceList();
                }

            }
        });
    }

    /**
     * Prefers the first device whose default flag is "1", then the first device, and falls back to
     * connectDevice(null) for a null or empty list. For example, [A flag "0", B flag "1"] connects
     * B, while [A flag "0"] connects A. The parameter shadows the field, so a one-item list from
     * onActivityResult leaves the field unchanged.
     */
    private void selectDefaultDevice(List<DeviceListEntity> deviceList) {
        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceListEntity deviceListEntity : deviceList) {
                if ("1".equals(deviceListEntity.getDefaultFlag())) {
                    connectDevice(deviceListEntity);
                    return;
                }
            }
            connectDevice(deviceList.get(0));
        } else {
            connectDevice(null);
        }
    }

    @Override
    protected void installViews() {
        // The six extras are read in one try block: a missing extras bundle is caught and leaves
        // all six at their empty-string defaults, while a single missing key sets that field to
        // null.
        setContentView(R.layout.module_store_crecit_auth_self_view_new);
        try {
            orgNo = (String) getIntent().getExtras().get("orgNo");
            cardSeq = (String) getIntent().getExtras().get("cardSeq");
            cardNumber = (String) getIntent().getExtras().get("cardNumber");
            cardName = (String) getIntent().getExtras().get("cardName");
            cardType = (String) getIntent().getExtras().get("cardType");
            authType = (String) getIntent().getExtras().get("authType");
        } catch (Exception e) {
        }

        saveButton = (Button) findViewById(R.id.bt_module_store_realnamme_attestation_save_upload);
        // Type "02" reveals the five photo areas that validateInput later requires.
        if (cardType.equals("02")) {
            findViewById(R.id.credit_card_other_img1).setVisibility(View.VISIBLE);
            findViewById(R.id.credit_card_other_img2).setVisibility(View.VISIBLE);
            findViewById(R.id.credit_card_other_img3).setVisibility(View.VISIBLE);
            findViewById(R.id.credit_card_other_img4).setVisibility(View.VISIBLE);
            findViewById(R.id.credit_card_other_img5).setVisibility(View.VISIBLE);
        }

        mobileEdit = (EditText) findViewById(R.id.notice);  //预留手机号码
        validDateEdit = (EditText) findViewById(R.id.notice1); //有效期
        cvv2Edit = (EditText) findViewById(R.id.notice2);//cvv2
        idCardEdit = (EditText) findViewById(R.id.id_card);//身份证
        validateLayout = findViewById(R.id.rl_validate);//信用卡有效期布局
        cvv2Layout = findViewById(R.id.rl_cvv2); //cvv2布局
        identityCardLayout = findViewById(R.id.rl_identity_card); //身份证布局

        // 信用卡有效期布局
        if ("2".equals(authType)) {
            // Type "2" hides the expiry and CVV2 rows; validateInput checks those fields only for
            // type "1", so hidden rows are never demanded.
            validateLayout.setVisibility(View.GONE);
            cvv2Layout.setVisibility(View.GONE);
        }
        // 身份证布局
        identityCardLayout.setVisibility(View.VISIBLE);

        // Caps input at 11 characters for the mobile number, 18 for the ID number, 4 for the
        // expiry and 3 for CVV2; this limits length only, and format checks happen in
        // validateInput.
        EditTextUtil.controlEditTextInputLength(mobileEdit,11);
        EditTextUtil.controlEditTextInputLength(idCardEdit,18);
        EditTextUtil.controlEditTextInputLength(validDateEdit,4);
        EditTextUtil.controlEditTextInputLength(cvv2Edit,3);
        bankLogoImage = (ImageView) findViewById(R.id.bank_card_adapter_item_image);
        bankNameText = (TextView) findViewById(R.id.bank_card_adapter_item_bank_name);
        cardUserNameText = (TextView) findViewById(R.id.bank_card_adapter_item_bank_card_user_name);
        cardNumberText = (TextView) findViewById(R.id.bank_card_adapter_item_bank_card_number);
        // Name and number come straight from the extras and may be empty or null.
        cardUserNameText.setText(cardName);
        cardNumberText.setText(cardNumber);

        photoSlot1 = (ImageView) findViewById(R.id.mark1);//身份证正面照
        photoSlot2 = (ImageView) findViewById(R.id.mark2);//身份证背面照
        photoSlot3 = (ImageView) findViewById(R.id.mark3);//手持身份证照
        photoSlot4 = (ImageView) findViewById(R.id.mark4);//银行卡正面照
        photoSlot5 = (ImageView) findViewById(R.id.mark5);//手持银行卡照

        bankNumberText = (TextView) findViewById(R.id.bank_number);
        superViewFlipper = (ViewFlipper) findViewById(R.id.super_viewflipper);
        // Drives the reader-status image shown while connecting and reading.
        mposLoadingView = new SwiperImageHelper(mContext);
        cvv2Image = (ImageView) findViewById(R.id.img_cvv2);
        validateImage = (ImageView) findViewById(R.id.img_validate);
        // Must run after the bank logo and name views are bound, since it writes to both.
        loadBankInfo();
    }

    /**
     * Parses the bank list cached at login and takes the last entry whose orgNo equals orgNo,
     * because the loop does not stop at the first match. With no match the empty bean is used, so
     * the fallback logo is shown and the name is set from a bean with no bank name.
     */
    private void loadBankInfo() {
        String jsonString = LoginCache.getInstance().getBankCardList();
        Gson gson = new Gson();
        InPacketgetBankListBody body = gson.fromJson(jsonString, InPacketgetBankListBody.class);
        bankList = body.getBankList();

        BankListBean bankListBean = new BankListBean();
        for (BankListBean bank : bankList) {
            if (bank.getOrgNo().equals(orgNo)) {
                bankListBean = bank;
            }
        }
        // A non-empty logo string is parsed directly as a URI for the image view.
        if (bankListBean.getBankLogo() != null && !bankListBean.getBankLogo().equals("")) {
            Uri tagUri = Uri.parse(bankListBean.getBankLogo());
            bankLogoImage.setImageURI(tagUri);
        } else {
            // Builds a resource URI from the app's package name and a fixed resource number.
            Uri uri2 = Uri.parse("res://" + BankApp.getInstance().getApplicationInfo().packageName + "/2131165374");
            bankLogoImage.setImageURI(uri2);
        }

        bankNameText.setText(bankListBean.getBankName());
    }

    /**
     * Wires the save button, registers the five photo slots and adds the two help icons.
     */
    @Override
    protected void registerEvents() {
        // 保存上传
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "05" validates and submits the authentication directly, with no photos and
                // without disabling the button.
                if (cardType.equals("05")) {
                    if (validateInput()) {
                        submitCardAuth();
                    }
                } else {
                    // The button is disabled before the upload chain so a second tap cannot start
                    // a parallel chain; every failure path and the final response enable it again.
                    saveButton.setClickable(false);
                    if (validateInput()) {
                        showProgress(null);
                        // Decodes slot 1's captured file on a worker thread; the file name was
                        // recorded in paths under the slot's view id when the camera was launched.
                        Thread thread1 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String filename = paths.get(photoSlot1.getId());
                                File file = new File(StoragePaths.getPicDir(), filename);
                                // Frees the bitmap from any earlier run before replacing it.
                                if (cardBitmap != null) {
                                    cardBitmap.recycle();
                                }
                                cardBitmap = null;
                                photoSize = 0;
                                if (file.exists()) {
                                    cardBitmap = decodeBitmap(file.getAbsolutePath());
                                    // photoSize is derived from the file's byte length and later
                                    // controls compression in uploadPhoto1.
                                    photoSize = BitmapUtils.calculateScale(file.length());
                                }
                                // Message 1 makes uploadHandler run uploadPhoto1 on the main
                                // thread; a missing file leaves cardBitmap null, and that step
                                // then ends the chain with a tip.
                                uploadHandler.sendMessage(uploadHandler.obtainMessage(1, null));
                            }
                        });
                        // Only card type "02" starts the upload chain.
                        if (cardType.equals("02")) {
                            thread1.start();
                        }
                    } else {
                        // Invalid input re-enables the button so the user can correct it and
                        // retry.
                        saveButton.setClickable(true);
                    }
                }
            }
        });
        List<View> list = new ArrayList<View>();
        list.add(photoSlot1);
        list.add(photoSlot2);
        list.add(photoSlot3);
        list.add(photoSlot4);
        list.add(photoSlot5);
        setImagesShow(list);
        validateImage.setOnClickListener(this);
        cvv2Image.setOnClickListener(this);

    }

    /**
     * Checks fields in order and stops at the first problem with a toast: mobile non-empty and
     * valid, ID non-empty and passing the 18-character check, expiry and CVV2 non-empty when
     * authType is "1", then, for type "02", a stored bitmap for each of the five slots.
     */
    private boolean validateInput() {
        if (ValueUtil.isStrEmpty((mobileEdit.getText().toString().trim()))) {
            showToast("预留手机号不能为空");
            return false;
        } else if (!EditTextUtil.validateMobile(mobileEdit.getText().toString().trim())) {
            CommonUtils.showToast("请输入正确的预留手机号");
            return false;
        }
        if (ValueUtil.isStrEmpty((idCardEdit.getText().toString().trim()))) {
            showToast("身份证号码不能为空");
            return false;
        } else if (!StringUtil.validatecard18(idCardEdit.getText().toString().trim())) {
            CommonUtils.showToast("身份证号错误");
            return false;
        }
        if ("1".equals(authType)) {
            if (ValueUtil.isStrEmpty((validDateEdit.getText().toString().trim()))) {
                showToast("卡有效期不能为空");
                return false;
            }
            if (ValueUtil.isStrEmpty((cvv2Edit.getText().toString().trim()))) {
                showToast("CVV2不能为空");
                return false;
            }
        }

        if (cardType.equals("02")) {
            // photos is filled by setPicToView under the slot's view id, so a slot whose capture
            // did not produce a file still fails here.
            if (photos.get(photoSlot1.getId()) == null) {
                showToast("身份证正面照不能为空");
                return false;
            }
            if (photos.get(photoSlot2.getId()) == null) {
                showToast("身份证背面照不能为空");
                return false;
            }
            if (photos.get(photoSlot3.getId()) == null) {
                showToast("手持身份证正面照不能为空");
                return false;
            }
            if (photos.get(photoSlot4.getId()) == null) {
                showToast("银行卡正面照不能为空");
                return false;
            }
            if (photos.get(photoSlot5.getId()) == null) {
                showToast("手持银行卡照不能为空");
                return false;
            }
        }
        return true;
    }


    /**
     * Names the photo with the current time in milliseconds plus ".jpg" and records it in paths
     * under index, the view id of the slot being filled, then asks the camera app to write the
     * picture to that file under request code 4. Retaking a slot overwrites its paths entry, so
     * the uploads use the latest file.
     */
    @Override
    public void ShowPickDialog() {


        isNeedLock = false;
        String photoPath = new Date().getTime() + ".jpg";
        paths.put(index, photoPath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 拍照
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(StoragePaths.getPicDir(), photoPath)));
        startActivityForResult(intent, 4);// 拍照后返回
    }

    /**
     * Runs after a capture and does nothing unless images is non-empty and the expected file
     * exists, so a canceled capture stores nothing.
     */
    @Override
    protected void setPicToView(Intent picdata) {

        if (images != null && images.size() > 0) {
            String path = paths.get(index);
            if (new File(StoragePaths.getPicDir() + File.separator + path).exists()) {
                View pv = findViewById(index);
                // This sample drawable is decoded only for its width and height, which set the
                // sampling size for the preview.
                Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_card_example);
                int mWidth = mBitmap.getWidth();
                int mHeight = mBitmap.getHeight();
                // The preview is sampled down to the sample image's size; the full file is decoded
                // again later for upload.
                Bitmap bitmap = BitmapUtils.decodeSampledFile(StoragePaths.getPicDir()
                        + File.separator + path, mWidth, mHeight);
                mBitmap.recycle();
                BitmapDrawable draw = new BitmapDrawable(bitmap);
                if (pv != null && pv instanceof ImageView) {
                    ((ImageView) pv).setImageDrawable(draw);
                    // The same sampled bitmap is shown and stored, and its presence is what
                    // validateInput checks.
                    photos.put(index, bitmap);
                } else if (pv != null) {
                    // Views that are not ImageViews receive the photo as their background.
                    pv.setBackgroundDrawable(draw);
                    photos.put(index, bitmap);
                }

            }
        }
    }

    /**
     * Handles indexes 1 and 2 only; any other value changes nothing.
     */
    private void hidePhotoSlot(int index) {
        switch (index) {
            case 1:
                photoSlot1.setVisibility(View.GONE);
                break;
            case 2:
                photoSlot2.setVisibility(View.GONE);
                break;

        }
    }

    /*******************************************************
     * 上传图片
     *****************************************************/
    private void uploadPhoto1() {

        // First of five chained upload steps, each using the shared cardBitmap and photoSize. It
        // posts a multipart request whose body names the upload type ShortCutPayOther01. On
        // success it decodes slot 2 on a worker thread and posts message 2. A null bitmap, a
        // compression error, a failed result or a network failure ends the chain and enables the
        // button again, and the next tap starts over at photo 1.
        if (cardBitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img1));
            final HttpClient httpClient = new HttpClient();
            RequestParams params = new RequestParams();
            // The file name is "android" followed by the current time in milliseconds, so
            // consecutive uploads get different names.
            params.put("fileName", "android" + new Date().getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity uploadEntity = new OutPacketuploadImageEntity();
            uploadEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            uploadEntity.setImageType(UploadSceneEbmenu.ShortCutPayOther01.getCode());
            Requestsecurity requestsecurity = new Requestsecurity();
            String businesscontent = PostRequest.getPostString(uploadEntity.getFunctionName(),
                    requestsecurity, uploadEntity);
            params.put("body", businesscontent);

            try {
                // Compresses the bitmap at the scale computed from its file size; an error here
                // aborts before any request is sent.
                params.put("file", BitmapUtils.compressToStream(cardBitmap, photoSize));
            } catch (Exception e) {
                e.printStackTrace();
                saveButton.setClickable(true);
                dismissDialog();
                return;
            }
            httpClient.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {

                @Override
                public void onSuccess(Object response) {
                    super.onSuccess(response);
                    dismissDialog();
                    InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(
                            uploadEntity.getFunctionName(), (String) response);
                    // A failed business result stops the chain here without starting the next
                    // decode.
                    if (praseResult(inPacketEntity)) {
                        showProgress(null);
                        // The next photo is decoded off the main thread; the finished bitmap
                        // reaches the next step only through the message posted at the end.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String filename = paths.get(photoSlot2.getId());
                                File file = new File(StoragePaths.getPicDir(), filename);
                                // This photo has already been uploaded, so its bitmap is freed
                                // before the next file is decoded into the same field.
                                if (cardBitmap != null) {
                                    cardBitmap.recycle();
                                }
                                cardBitmap = null;
                                photoSize = 0;
                                if (file.exists()) {
                                    cardBitmap = decodeBitmap(file.getAbsolutePath());
                                    photoSize = BitmapUtils.calculateScale(file.length());
                                }
                                uploadHandler.sendMessage(uploadHandler.obtainMessage(2, null));
                            }
                        });
                        thread.start();
                    } else {
                        saveButton.setClickable(true);
                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    saveButton.setClickable(true);
                    dismissDialog();
                    showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip09));
                }
            });
        } else {
            // Reached when the decode thread found no file or could not decode it.
            dismissDialog();
            saveButton.setClickable(true);
            showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip10));
        }

    }

    /**
     * Second step: same as uploadPhoto1 but with upload type ShortCutPayOther02, and on success it
     * decodes slot 3 and posts message 3.
     */
    private void uploadPhoto2() {
        if (cardBitmap != null) {

            showProgress(getString(R.string.module_store_realnamme_update_img2));
            final HttpClient httpClient = new HttpClient();
            RequestParams params = new RequestParams();
            params.put("fileName", "android" + new Date().getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity uploadEntity = new OutPacketuploadImageEntity();
            uploadEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());

            uploadEntity.setImageType(UploadSceneEbmenu.ShortCutPayOther02.getCode());
            Requestsecurity requestsecurity = new Requestsecurity();
            String businesscontent = PostRequest.getPostString(uploadEntity.getFunctionName(),
                    requestsecurity, uploadEntity);
            params.put("body", businesscontent);
            try {
                params.put("file", BitmapUtils.compressToStream(cardBitmap, photoSize));
            } catch (Exception e) {
                e.printStackTrace();
                saveButton.setClickable(true);
                dismissDialog();
                return;
            }
            httpClient.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {

                @Override
                public void onSuccess(Object response) {
                    super.onSuccess(response);
                    dismissDialog();
                    InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(
                            uploadEntity.getFunctionName(), (String) response);
                    if (praseResult(inPacketEntity)) {
                        showProgress(null);
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String filename = paths.get(photoSlot3.getId());
                                File file = new File(StoragePaths.getPicDir(), filename);
                                if (cardBitmap != null) {
                                    cardBitmap.recycle();
                                }
                                cardBitmap = null;
                                photoSize = 0;
                                if (file.exists()) {
                                    cardBitmap = decodeBitmap(file.getAbsolutePath());
                                    photoSize = BitmapUtils.calculateScale(file.length());
                                }
                                uploadHandler.sendMessage(uploadHandler.obtainMessage(3, null));
                            }
                        });
                        thread.start();
                    } else {
                        saveButton.setClickable(true);
                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    dismissDialog();
                    saveButton.setClickable(true);
                    showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip09));
                }
            });
        } else {
            dismissDialog();
            saveButton.setClickable(true);
            showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip10));
        }

    }

    /**
     * Third step: upload type ShortCutPayOther03, then decodes slot 4 and posts message 4.
     */
    private void uploadPhoto3() {
        if (cardBitmap != null) {

            showProgress(getString(R.string.module_store_realnamme_update_img3));
            final HttpClient httpClient = new HttpClient();

            RequestParams params = new RequestParams();
            params.put("fileName", "android" + new Date().getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity uploadEntity = new OutPacketuploadImageEntity();
            uploadEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());

            uploadEntity.setImageType(UploadSceneEbmenu.ShortCutPayOther03.getCode());
            Requestsecurity requestsecurity = new Requestsecurity();
            String businesscontent = PostRequest.getPostString(uploadEntity.getFunctionName(),
                    requestsecurity, uploadEntity);
            params.put("body", businesscontent);
            try {
                params.put("file", BitmapUtils.compressToStream(cardBitmap, photoSize));
            } catch (Exception e) {
                e.printStackTrace();
                saveButton.setClickable(true);
                dismissDialog();
                return;
            }
            httpClient.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {

                @Override
                public void onSuccess(Object response) {
                    super.onSuccess(response);
                    dismissDialog();
                    InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(
                            uploadEntity.getFunctionName(), (String) response);
                    if (praseResult(inPacketEntity)) {
                        showProgress(null);
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String filename = paths.get(photoSlot4.getId());
                                File file = new File(StoragePaths.getPicDir(), filename);
                                if (cardBitmap != null) {
                                    cardBitmap.recycle();
                                }
                                cardBitmap = null;
                                photoSize = 0;
                                if (file.exists()) {
                                    cardBitmap = decodeBitmap(file.getAbsolutePath());
                                    photoSize = BitmapUtils.calculateScale(file.length());
                                }
                                uploadHandler.sendMessage(uploadHandler.obtainMessage(4, null));
                            }
                        });
                        thread.start();
                    } else {
                        saveButton.setClickable(true);
                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    dismissDialog();
                    saveButton.setClickable(true);
                    showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip09));
                }
            });
        } else {
            dismissDialog();
            saveButton.setClickable(true);
            showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip10));
        }

    }

    /**
     * Fourth step: upload type ShortCutPayOther04, then decodes slot 5 and posts message 5.
     */
    private void uploadPhoto4() {
        if (cardBitmap != null) {

            showProgress(getString(R.string.module_store_realnamme_update_img4));
            final HttpClient httpClient = new HttpClient();
            RequestParams params = new RequestParams();
            params.put("fileName", "android" + new Date().getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity uploadEntity = new OutPacketuploadImageEntity();
            uploadEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());

            uploadEntity.setImageType(UploadSceneEbmenu.ShortCutPayOther04.getCode());
            Requestsecurity requestsecurity = new Requestsecurity();
            String businesscontent = PostRequest.getPostString(uploadEntity.getFunctionName(),
                    requestsecurity, uploadEntity);
            params.put("body", businesscontent);
            try {
                params.put("file", BitmapUtils.compressToStream(cardBitmap, photoSize));
            } catch (Exception e) {
                e.printStackTrace();
                saveButton.setClickable(true);
                dismissDialog();
                return;
            }
            httpClient.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {

                @Override
                public void onSuccess(Object response) {
                    super.onSuccess(response);
                    dismissDialog();
                    InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(
                            uploadEntity.getFunctionName(), (String) response);
                    if (praseResult(inPacketEntity)) {
                        showProgress(null);
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String filename = paths.get(photoSlot5.getId());
                                File file = new File(StoragePaths.getPicDir(), filename);
                                if (cardBitmap != null) {
                                    cardBitmap.recycle();
                                }
                                cardBitmap = null;
                                photoSize = 0;
                                if (file.exists()) {
                                    cardBitmap = decodeBitmap(file.getAbsolutePath());
                                    photoSize = BitmapUtils.calculateScale(file.length());
                                }
                                uploadHandler.sendMessage(uploadHandler.obtainMessage(5, null));
                            }
                        });
                        thread.start();
                    } else {
                        saveButton.setClickable(true);
                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    dismissDialog();
                    saveButton.setClickable(true);
                    showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip09));
                }
            });
        } else {
            dismissDialog();
            saveButton.setClickable(true);
            showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip10));
        }

    }

    /**
     * Last step: uploads slot 5 with type ShortCutPayOther05 and, on success, submits the card
     * authentication instead of decoding another file.
     */
    private void uploadPhoto5() {
        if (cardBitmap != null) {
            showProgress(getString(R.string.module_store_realnamme_update_img5));
            final HttpClient httpClient = new HttpClient();
            RequestParams params = new RequestParams();
            params.put("fileName", "android" + new Date().getTime());
            params.put("fileType", "png");
            final OutPacketuploadImageEntity uploadEntity = new OutPacketuploadImageEntity();
            uploadEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());

            uploadEntity.setImageType(UploadSceneEbmenu.ShortCutPayOther05.getCode());
            Requestsecurity requestsecurity = new Requestsecurity();
            String businesscontent = PostRequest.getPostString(uploadEntity.getFunctionName(),
                    requestsecurity, uploadEntity);
            params.put("body", businesscontent);
            try {
                params.put("file", BitmapUtils.compressToStream(cardBitmap, photoSize));
            } catch (Exception e) {
                e.printStackTrace();
                saveButton.setClickable(true);
                dismissDialog();
                return;
            }
            httpClient.post(Contant.UPLOAD_FILE, params, new UploadCallback<Object>() {

                @Override
                public void onSuccess(Object response) {
                    super.onSuccess(response);
                    dismissDialog();
                    // No further photo follows, so the bitmap is freed as soon as the upload
                    // returns, whatever the result.
                    if (cardBitmap != null) {
                        cardBitmap.recycle();
                        cardBitmap = null;
                    }
                    InPacketuploadImageEntity inPacketEntity = (InPacketuploadImageEntity) getInPacketEntity(
                            uploadEntity.getFunctionName(), (String) response);
                    if (praseResult(inPacketEntity)) {
                        submitCardAuth();
                    } else {
                        saveButton.setClickable(true);
                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    dismissDialog();
                    saveButton.setClickable(true);
                    showToast(ValueUtil.getString(R.string.string_store_RN_super_att_tip09));
                }
            });
        } else {
            dismissDialog();
            saveButton.setClickable(true);
            showDialogTip(ValueUtil.getString(R.string.string_store_RN_super_att_tip10));
        }


    }

    /**
     * Sends the login id, card sequence, mobile number, ID number, card type and auth type, with
     * CVV2 and expiry only when authType is "1" and as empty strings otherwise. Any response
     * dismisses the dialog and re-enables the button. On success the next screen opens with the
     * card details and the two tip texts from the response, and this screen finishes.
     */
    protected void submitCardAuth() {
        final OutPacketauthCreditCardEntity body = new OutPacketauthCreditCardEntity();
        body.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        body.setCardSeq(cardSeq);
        body.setMobile(mobileEdit.getText().toString().trim());//预留手机号码
        if ("1".equals(authType)) {
            body.setCvv2(cvv2Edit.getText().toString().trim());//cvv2
            body.setValidTime(validDateEdit.getText().toString().trim());//信用卡有效期
        } else {
            body.setCvv2("");//cvv2
            body.setValidTime("");//信用卡有效期
        }
        body.setIdentifyId(idCardEdit.getText().toString().trim());//身份证
        body.setType(cardType);
        body.setAuthType(authType);
        body.setAddType("2");

        Requestsecurity requestsecurity = new Requestsecurity();
        String businesscontent = PostRequest.getPostString(body.getFunctionName(),
                requestsecurity, body);
        startDoHttp(1, Contant.MODULE_USER, businesscontent,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        saveButton.setClickable(true);
                        InPacketauthCreditCardEntity entity = (InPacketauthCreditCardEntity) getInPacketEntity(
                                body.getFunctionName(), response.toString());
                        if (praseResult(entity)) {
                            saveButton.setClickable(true);
                            String tips1 = "";
                            String tips2 = "";
                            tips1 = entity.getResponsebody().getTips1();
                            tips2 = entity.getResponsebody().getTips2();
                            // The next screen receives the card type under "card_Type" and the
                            // mobile number under "phone", so these keys must match what that
                            // screen reads.
                            startActivity(new Intent(mContext, StoreCreditCardAuthOpenActivity.class)
                                            .putExtra("orgNo",orgNo)
                                            .putExtra("cardSeq",cardSeq)
                                            .putExtra("cardNumber",cardNumber)
                                            .putExtra("cardName",cardName)
                                            .putExtra("phone",mobileEdit.getText().toString().trim())
                                            .putExtra("tips1",tips1)
                                            .putExtra("tips2",tips2)
                                            .putExtra("card_Type",cardType)
                                            .putExtra("authType",authType)
                                    );
                            // Finishing here means Back from the next screen does not return to
                            // this form.
                            finish();
                        } else {
                            saveButton.setClickable(true);
                        }
                    }
                });
    }

    /**
     * Sends the card number shown in bankNumberText, adds the reader details only when all three
     * were set from the pay screen, and adds location fields when an address is available. On
     * success a result dialog appears, and its button finishes the activity.
     */
    private void submitSuperAuth() {
        final OutPacketsuperAuthEntity superAuthEntity = new OutPacketsuperAuthEntity();
        superAuthEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        superAuthEntity.setCreditCard(bankNumberText.getText().toString());
        if (StringUtil.isNotEmpty(deviceModel) && StringUtil.isNotEmpty(deviceType) && StringUtil.isNotEmpty(devicePsam)) {
            superAuthEntity.setPsamCode(devicePsam);
            superAuthEntity.setDeviceModel(deviceModel);
            superAuthEntity.setDeviceType(deviceType);
        }

        if (BankApp.getInstance().getAddressDetail() != null) {
            // Coordinates are sent as longitude, a colon, then latitude; for example 116.4 and
            // 39.9 become "116.4:39.9".
            superAuthEntity.setCoord(BankApp.getInstance().getAddressDetail().getLongitude()
                    + ":" + BankApp.getInstance().getAddressDetail().getLatitude());
            superAuthEntity.setCity(BankApp.getInstance().getAddressDetail().getCity());
            superAuthEntity.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
            superAuthEntity.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            superAuthEntity.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
            superAuthEntity.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
        }

        Requestsecurity requestsecurity = new Requestsecurity();
        String businesscontent = PostRequest.getPostString(superAuthEntity.getFunctionName(),
                requestsecurity, superAuthEntity);
        startDoHttp(1, Contant.MODULE_USER, businesscontent,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        InPacketsuperAuthEntity body = (InPacketsuperAuthEntity) getInPacketEntity(
                                superAuthEntity.getFunctionName(), response.toString());
                        if (praseResult(body)) {
                            showPayResultDialog(getString(R.string.module_store_realnamme_attestation_result_msg_audit_info),
                                    new OnClickListener() {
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
        // The reader call runs only when connectDevice created a reader during this activity's
        // life.
        super.onDestroy();
        if (cardReader != null) {
            cardReader.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Request code for the pay screen; it must stay a final field with a constant initializer
     * because it is a case label in onActivityResult.
     */
    private final int requestMposPay = 1909;

    /**
     * Created on the main thread, so the upload steps run there even though the decode threads
     * post the messages; what 1 to 5 selects uploadPhoto1 to uploadPhoto5, and other values are
     * ignored.
     */
    Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case 1:
                        uploadPhoto1();
                        break;
                    case 2:
                        uploadPhoto2();
                        break;
                    case 3:
                        uploadPhoto3();
                        break;
                    case 4:
                        uploadPhoto4();
                        break;
                    case 5:
                        uploadPhoto5();
                        break;
                }
            }
        }
    };
    /**
     * Holds one decoded photo at a time, handed from a decode thread to the next upload step;
     * photoSize is that photo's compression scale from its file length.
     */
    Bitmap cardBitmap = null;
    float photoSize = 0;

    /**
     * The CVV2 icon shows the CVV2 help image (tag "1") and the expiry icon shows the expiry help
     * image (tag "0").
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_cvv2:
                showHelpPopup("1");
                break;
            case R.id.img_validate:
                showHelpPopup("0");
                break;
        }
    }

    /**
     * Shows a help image in a centered popup sized to nine tenths of the screen width and two
     * thirds of its height; on a 1080 by 1920 display that is 972 by 1280. The window behind dims
     * to alpha 0.4 and returns to 1.0 on dismiss. A tag other than "0" or "1" leaves the layout's
     * own image.
     */
    private void showHelpPopup(String tag) {
        popupView = LayoutInflater.from(this).inflate(
                R.layout.module_store_crecit_auth_popupwindow, null);
        ImageView imgPopup = (ImageView) popupView.findViewById(R.id.img_popimage);

        if ("0".equals(tag)) {
            imgPopup.setImageDrawable(getResources().getDrawable(R.drawable.credit_date));

        } else if ("1".equals(tag)) {
            imgPopup.setImageDrawable(getResources().getDrawable(R.drawable.credit_cvv2));
        }
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.menushow);
        popupView.setAnimation(anim);

        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        // The view given here as content is replaced by popupView on the next line; mobileEdit
        // also serves as the parent view for showAtLocation.
        popupWindow = new PopupWindow(mobileEdit, width * 9 / 10, height * 2 / 3);
        popupWindow.setContentView(popupView);
        popupWindow.setFocusable(true);
        // A background drawable is set together with outside-touchable so that touches outside the
        // popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(mobileEdit, Gravity.CENTER, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;// 透明度
        getWindow().setAttributes(lp);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        // 触摸时关闭弹窗
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            // Any touch closes the popup; returning false lets the event continue to normal
            // handling.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return false;
            }
        });
    }

    /**
     * Decodes the file at full size through its file descriptor, using a 300 KB temporary buffer.
     * It returns null when the file cannot be opened or decoded, and the stream is closed in every
     * case.
     */
    private Bitmap decodeBitmap(String cardPath) {


        Bitmap mBitmap = null;


        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inDither = false;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        newOpts.inTempStorage = new byte[300 * 1024];
        File file = new File(cardPath);
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            if (fs != null) {
                mBitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, newOpts);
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


        return mBitmap;

    }
}
