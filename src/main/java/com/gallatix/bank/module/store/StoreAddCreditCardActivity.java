/*
 * Lets the user add a credit card by typing or reading its number, entering the holder name and
 * choosing the issuing bank, then posting it to the user module. installViews starts two
 * background requests: queryDeviceList sets hasDevices and queryAuditResult prefills the holder
 * name. onResume fetches the bank list that showBankPopup uses to filter its entries. The
 * title-bar button either opens MposPayActivity directly or first shows a model picker, and the
 * card number that comes back goes through applyPendingCardNo. On page 1 a reader is chosen and
 * powered on, and its serial number and card number come back through deviceHandler to
 * checkDeviceRegistered and applyPendingCardNo; submitCreditCard validates the fields, posts them,
 * and on success fills the public static fields before finishing.
 */
package com.gallatix.bank.module.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhaddbankcard.InPacketaddBankCardEntity;
import com.gallatix.bank.entity.transcode.ejyhaddbankcard.OutPacketaddBankCardEntity;
import com.gallatix.bank.entity.transcode.ejyhaddcreditcard.InPacketaddCreditCardEntity;
import com.gallatix.bank.entity.transcode.ejyhaddcreditcard.OutPacketaddCreditCardEntity;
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
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.MposPayActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutOption;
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
import com.gallatix.bank.view.mpos.SwiperImageHelper;
import com.gallatix.bank.widget.adapter.BankListAdapter;
import com.gallatix.bank.view.mpos.DeviceAdapter;
import com.gallatix.bank.widget.entity.BankListEntity;
import com.gallatix.bank.widget.entity.MyDeviceEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so the bank selector, the save button and the open-bank row
 * wired in registerEvents all go through one switch in onClick.
 */
public class StoreAddCreditCardActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Request code for StoreChoseOpenBankActivity; its result arrives in onActivityResult under
     * the extra "selectOpenBank".
     */
    private static final int REQUEST_OPEN_BANK = 2000;

    /**
     * Public static fields outlive the activity, so the values submitCreditCard writes just before
     * finish() can still be read after it closes. This class only ever sets addCardSuccess to true
     * and never clears it.
     */
    public static boolean addCardSuccess = false;
    public static String holderType = "";
    public static String orgNo = "";
    public static String cardSeq = "";
    public static String cardNo = "";
    public static String bankName = "";
    /**
     * Static, so it would keep the previous screen's value; installViews resets it to "02" before
     * applying any "card_type" extra from the intent.
     */
    public static String cardType = "02";

    private ViewFlipper flipper;
    private ViewGroup depositCardTitle;
    private ViewGroup openBankLayout;
    private TextView bankNameView;
    private TextView openBankView;
    private Button saveButton;
    private EditText cardNumberInput;
    private EditText cardNameInput;
    /**
     * Server bank list, null until loadBankList succeeds. While it is null, showBankPopup filters
     * every local bank out and shows an empty list.
     */
    private InPacketgetBankListBody bankListBody;

    /**
     * Shared end point for a card number from MposPayActivity or from the reader (handler case 4).
     * It shows the tip, returns to page 0 so the number field is visible, then writes
     * pendingCardNo into it.
     */
    private void applyPendingCardNo() {
        CommonUtils.showToast(ValueUtil.getString(R.string.string_add_bank_card_tip03));
        setPage(0);
        cardNumberInput.setText(pendingCardNo);
    }

    /**
     * pendingCardNo holds the last card number received. psamCode is written on a worker thread in
     * readPsamCode and read on the main thread only after deviceHandler gets message 6.
     */
    String pendingCardNo;
    String psamCode;

    /**
     * A linear match of psamCode against each known device decides the next step: a match goes
     * straight to reading the card, and a null or empty list or no match registers the device
     * first.
     */
    private void checkDeviceRegistered() {
        boolean isRegistered = false;
        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceListEntity entity : deviceList) {
                if (entity.getPsamCode().equals(psamCode)) {
                    isRegistered = true;
                    break;
                }
            }
        }
        if (isRegistered) {
            startCardReading();
        } else {
            registerDevice();
        }
    }

    /**
     * The device fields are filled only when mposDevice exists, while the login ID is always sent.
     * On success the device is added to deviceList and reading starts; on failure praseResult
     * handles the feedback and reading does not begin.
     */
    private void registerDevice() {
        final OutPacketaddDevicetEntity request = new OutPacketaddDevicetEntity();
        if (mposDevice != null) {
            request.setDeviceModel(mposDevice.getDeviceModel().getModel());
            request.setDeviceType(mposDevice.getDeviceModel().getConnectionType());
            request.setPsamCode(psamCode);
        }
        request.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity s = new Requestsecurity();
        String requstString = PostRequest.getPostString(request.getFunctionName(),
                s, request);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, requstString, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response.toString());
                InPacketaddDeviceEntity inPacketEntity = (InPacketaddDeviceEntity) getInPacketEntity(request.getFunctionName(),
                        response.toString());
                Gson gson = new Gson();
                if (praseResult(inPacketEntity)) {
                    DeviceListEntity deviceListEntity = new DeviceListEntity();
                    deviceListEntity.setPsamCode(mposDevice.getFirmwareVersion());
                    deviceListEntity.setDeviceModel(mposDevice.getDeviceModel().getModel());
                    deviceListEntity.setDeviceType(mposDevice.getDeviceModel().getConnectionType());
                    deviceListEntity.setDeviceName(mposDevice.getDeviceModel().getDescription());
                    deviceList.add(deviceListEntity);
                    startCardReading();
                }
            }
        });
    }

    /**
     * Shows the waiting image and progress text, then sends the payload on a new thread so the
     * device call stays off the main thread. The card number comes back later as message 4 on
     * deviceHandler.
     */
    private void startCardReading() {
        mposView.loadWaitingImage();
        dismissDialog();
        showProgress(getResources().getString(R.string.module_store_realnamme_pay_by_card_alert2));
        //开始读卡
        new Thread(new Runnable() {
            @Override
            public void run() {
                mposDevice.sendPayload("00", "00000000", "10000");
            }
        }).start();
    }


    /**
     * Created in installViews; switched between the waiting image and the not-plugged image as the
     * reader state changes.
     */
    SwiperImageHelper mposView;

    /**
     * Set only by selectDevice; null until the page-1 path runs. deviceList is the
     * registered-device list checked by checkDeviceRegistered.
     */
    PosDevice mposDevice;
    List<DeviceListEntity> deviceList;

    /**
     * The bank popup and its list are rebuilt on each showBankPopup. creditCardBanks is the
     * filtered list that both the adapter and the item click handler index into.
     */
    PopupWindow bankPopup;
    View popupAnchor;
    ListView bankListView;
    List<BankListEntity> creditCardBanks;

    private final int REQUEST_SELECT_DEVICE = 1298;
    /**
     * Device details returned by MposPayActivity. submitBankCard sends them only when all three
     * are non-empty.
     */
    String deviceModel = "";
    String deviceType = "";
    String devicePsam = "";


    /**
     * The right button depends on hasDevices, which queryDeviceList sets asynchronously. Until
     * that response arrives it is false, so a tap then takes the model-picker path, or shows the
     * no-devices tip when PosModelRegistry.allModels is empty.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTitleBar.setTitleText(R.string.module_store_bank_add_credit_card_title);
        mTitleBar.setRightBtnRes(R.string.module_store_bank_add_card_right_title_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasDevices){
                    openMposPay();
                }else {
                    if (PosModelRegistry.allModels.size()<=0){
                        showDialogTip(getString(R.string.module_store_bank_no_devices_pay));
                    }else {
                        showDeviceDialog(PosModelRegistry.allModels);
                    }
                }
            }
        });
    }

    /**
     * Builds a model picker with a Bluetooth list and a USB list and opens on the USB list.
     * Choosing an item sets PosModelRegistry.selectedModel and opens MposPayActivity. The list is
     * capped at three rows in height so longer lists scroll.
     */
    private void showDeviceDialog(List<MposType> deviceList) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown; setting the window content afterwards replaces it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.mpos_device_select_alertview_);
        final DeviceAdapter bluetoothAdapter = new DeviceAdapter(mContext, PosModelRegistry.bluetoothModels);
        final DeviceAdapter usbAdapter = new DeviceAdapter(mContext, PosModelRegistry.usbModels);
        final ListView listView = (ListView) window.findViewById(R.id.alertview_list);
        listView.setAdapter(usbAdapter);

        RadioGroup deviceSwitch = (RadioGroup) window.findViewById(R.id.device_switch);
        final RadioButton bluetoothSwitch = (RadioButton) window.findViewById(R.id.bluetooeth_switch);
        final RadioButton voiceSwitch = (RadioButton) window.findViewById(R.id.voice_switch);

        // Switching tabs swaps the adapter and the click listener together, so a tapped position
        // always indexes the same model list the user sees.
        deviceSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == bluetoothSwitch.getId()) {
                    bluetoothSwitch.setTextColor(Color.WHITE);
                    voiceSwitch.setTextColor(Color.BLACK);
                    listView.setAdapter(bluetoothAdapter);
                    listView.setOnItemClickListener(new DeviceItemClickListener(PosModelRegistry.bluetoothModels, dialog));
                    bluetoothAdapter.notifyDataSetChanged();
                } else if (checkedId == voiceSwitch.getId()) {
                    bluetoothSwitch.setTextColor(Color.BLACK);
                    voiceSwitch.setTextColor(Color.WHITE);
                    listView.setAdapter(usbAdapter);
                    listView.setOnItemClickListener(new DeviceItemClickListener(PosModelRegistry.usbModels, dialog));
                    usbAdapter.notifyDataSetChanged();
                }
                // Measuring the first row with spec 0 (unspecified) gives its natural height, and
                // the list is fixed at three rows. For example, a 60 px row gives 180 px. Lists
                // shorter than three rows go back to wrap_content, so the list shrinks after
                // switching from a longer one.
                if (listView.getAdapter().getCount() >= 3) {
                    View item = listView.getAdapter().getView(0, null, listView);
                    item.measure(0, 0);
                    int itemHeight = item.getMeasuredHeight();
                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    params.height = itemHeight * 3;
                    listView.setLayoutParams(params);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    listView.setLayoutParams(params);
                }
            }
        });
        // Applies the same three-row cap to the initial USB list. No else branch is needed because
        // the XML layout params still apply at this point.
        if (listView.getAdapter().getCount() >= 3) {
            View item = listView.getAdapter().getView(0, null, listView);
            item.measure(0, 0);
            int itemHeight = item.getMeasuredHeight();
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = itemHeight * 3;
            listView.setLayoutParams(params);
        }
        // Must match the usbAdapter set above; a listener for the other list would map taps to the
        // wrong models.
        listView.setOnItemClickListener(new DeviceItemClickListener(PosModelRegistry.usbModels, dialog));
        Button alertButton = (Button) window.findViewById(R.id.alertview_btn);
        // The bottom button closes the picker and opens payment without touching
        // PosModelRegistry.selectedModel, so whatever value it already holds is used.
        alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                openMposPay();
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Request code for MposPayActivity. Its result carries the card number under MposPayActivity's
     * simple name and the device details under separate extras.
     */
    private final int REQUEST_MPOS_PAY = 1909;
    /**
     * The CheckoutOption is passed under the key MposPayActivity.class.getSimpleName(), the same
     * key used to read the returned card number in onActivityResult.
     */
    protected void openMposPay() {
        Intent it = new Intent(this, MposPayActivity.class);
        it.putExtra(MposPayActivity.class.getSimpleName(),
                new CheckoutOption(1, getString(R.string.module_store_bank_add_card_right_title_1)));
        startActivityForResult(it, REQUEST_MPOS_PAY);
    }

    /**
     * Holds the list the adapter shows so that position maps to the same MposType. It maps each
     * recognised type to a distinct selectedModel index from 1 to 14. A type not in the chain
     * leaves the index unchanged. In every case it closes the dialog and opens MposPayActivity.
     */
    private class DeviceItemClickListener implements AdapterView.OnItemClickListener {
        private List<MposType> devices;
        private AlertDialog dialog;

        public DeviceItemClickListener(List<MposType> devices, AlertDialog dialog) {
            this.devices = devices;
            this.dialog = dialog;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (devices.get(position).equals(MposType.Aishua_5)) {
                PosModelRegistry.selectedModel = 1;
            } else if (devices.get(position).equals(MposType.BlueTooth_1)) {
                PosModelRegistry.selectedModel = 2;
            } else if (devices.get(position).equals(MposType.BBpos)) {
                PosModelRegistry.selectedModel = 3;
            } else if (devices.get(position).equals(MposType.BBposBlue)) {
                PosModelRegistry.selectedModel = 4;
            } else if (devices.get(position).equals(MposType.ZFTBlue)) {
                PosModelRegistry.selectedModel = 5;
            } else if (devices.get(position).equals(MposType.XDL)) {
                PosModelRegistry.selectedModel = 6;
            } else if (devices.get(position).equals(MposType.BBposBlueHead)) {
                PosModelRegistry.selectedModel = 7;
            } else if (devices.get(position).equals(MposType.BBposBlue11)) {
                PosModelRegistry.selectedModel = 8;
            } else if (devices.get(position).equals(MposType.P27)) {
                PosModelRegistry.selectedModel = 9;
            } else if (devices.get(position).equals(MposType.BBposM361)) {
                PosModelRegistry.selectedModel = 10;
            } else if (devices.get(position).equals(MposType.Aishua_i21v)) {
                PosModelRegistry.selectedModel = 11;
            } else if (devices.get(position).equals(MposType.Aishua_i21bv)) {
                PosModelRegistry.selectedModel = 12;
            } else if (devices.get(position).equals(MposType.AnFuBlueHead)) {
                PosModelRegistry.selectedModel = 13;
            } else if (devices.get(position).equals(MposType.AnFuBlue)) {
                PosModelRegistry.selectedModel = 14;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            openMposPay();
        }
    }

    /**
     * Finds the views and limits the card number to 19 characters and the holder name to 12. It
     * then fires the device-list and audit requests without a progress dialog, so the screen stays
     * usable while they run.
     */
    @Override
    protected void installViews() {
        setContentView(R.layout.module_bank_add_credit_card_view);
        Intent intent = getIntent();
        cardType = "02";
        if (intent != null && intent.getStringExtra("card_type") != null) {
            cardType = intent.getStringExtra("card_type");
        }

        flipper =  findViewById(R.id.store_add_cards_flipper);

        this.depositCardTitle =  findViewById(R.id.iv_module_add_deposit_card_title_even);

        this.bankNameView =  findViewById(R.id.et_bank_name);
        this.saveButton =  findViewById(R.id.bt_module_store_add_cards_save);
        this.cardNumberInput =  findViewById(R.id.bankcard_number);
        EditTextUtil.controlEditTextInputLength(cardNumberInput, 19);
        this.cardNameInput =  findViewById(R.id.bankcard_name);
        EditTextUtil.controlEditTextInputLength(cardNameInput, 12);
        this.openBankLayout =  findViewById(R.id.to_choose_openbank);
        this.openBankView =  findViewById(R.id.open_bank);
        // Forces the soft keyboard visible whenever the card-number field gains focus, including
        // the focus requested in onWindowFocusChanged.
        cardNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b)
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
        mposView = new SwiperImageHelper(mContext);

        queryDeviceList();
        queryAuditResult();
    }


    /**
     * Runs on both focus gain and focus loss and refocuses the card-number field each time, for
     * example after the bank popup or a dialog closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        cardNumberInput.requestFocus();
        cardNumberInput.performClick();
    }

    /**
     * setPage(0) is called here because it uses the flipper, the save button and the title bar
     * found during setup, and it sets the right-button label for manual entry.
     */
    @Override
    protected void registerEvents() {
        this.depositCardTitle.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.openBankLayout.setOnClickListener(this);
        setPage(0);
    }


    /**
     * Mirrors the flipper child last chosen through setPage.
     */
    int currentPage = 0;


    /**
     * Page 0 is manual entry with the save button shown. Page 1 hides save and also picks the
     * default reader and tries to read its serial number. Any other value only updates
     * currentPage.
     */
    private void setPage(int page) {
        if (page == 0) {
            flipper.setDisplayedChild(0);
            saveButton.setVisibility(View.VISIBLE);
            mTitleBar.getRightBtn().setText(R.string.module_store_bank_add_card_right_title_1);
        } else if (page == 1) {
            flipper.setDisplayedChild(1);
            saveButton.setVisibility(View.INVISIBLE);
            mTitleBar.getRightBtn().setText(R.string.module_store_bank_add_card_right_title_2);
            chooseDefaultDevice(deviceList);
            onDeviceConnected();
        }
        currentPage = page;
    }

    /**
     * The bank title opens the bank popup and save submits the credit card. The open-bank row runs
     * only after a bank is chosen, and passes the bank's name and its code (the view's tag) to the
     * branch chooser.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_module_add_deposit_card_title_even: // 选择银行
                showBankPopup();
                break;
            case R.id.bt_module_store_add_cards_save: // 保存
                submitCreditCard();
                break;
            case R.id.to_choose_openbank: {
                if (isFilled(bankNameView.getText().toString())) {
                    Intent openbank = new Intent(mContext, StoreChoseOpenBankActivity.class).putExtra("bankName",
                            bankNameView.getText().toString()).putExtra("bankCode", (String) bankNameView.getTag());
                    startActivityForResult(openbank, REQUEST_OPEN_BANK);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Only RESULT_OK results are handled; super is called for every result whether or not one
     * matched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_OPEN_BANK: {
                    if (data != null) {
                        // A missing branch in an OK result is reported with a toast. The branch ID
                        // is kept in the tag and the name in the text.
                        BankBrankList bank = (BankBrankList) data.getSerializableExtra("selectOpenBank");
                        if (bank != null) {
                            openBankView.setText(bank.getBankBranchName());
                            openBankView.setTag(bank.getBankBranchId());
                        } else {
                            CommonUtils.showToast(ValueUtil.getString(R.string.string_add_bank_card_tip04));
                        }
                    }
                    break;
                }
                // After another screen returns a device, the model picker reopens and the reader
                // connection is checked again.
                case REQUEST_SELECT_DEVICE: {
                    if (data != null && data.getExtras() != null) {
                        Serializable entity = data.getExtras().getSerializable("other page what select device action");
                        if (entity instanceof MyDeviceEntity) {
                            MyDeviceEntity deviceEntity = (MyDeviceEntity) entity;
                            showDeviceDialog(PosModelRegistry.allModels);
                            onDeviceConnected();
                        }
                    }
                    break;
                }
                // Reads the card number and the device details back from MposPayActivity; the PSAM
                // extra is read under the key "devicePasam" exactly as spelled.
                case REQUEST_MPOS_PAY:
                    if (data != null){
                        pendingCardNo = data.getStringExtra(MposPayActivity.class.getSimpleName());
                        deviceModel = data.getStringExtra("deviceModel");
                        deviceType = data.getStringExtra("deviceType");
                        devicePsam = data.getStringExtra("devicePasam");
                        applyPendingCardNo();
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returns false for null or empty text and shows a toast; it gates opening the branch chooser
     * until a bank is picked.
     */
    private boolean isFilled(String str) {
        if (StringUtil.isEmpty(str)) {
            showToast(ValueUtil.getString(R.string.string_add_bank_card_tip05));
            return false;
        }
        return true;
    }

    /**
     * Works like submitCreditCard, but also sends the open-bank name and ID, fixes the card type
     * at "01", and adds the reader details when all three are present. On success it only toasts
     * and finishes, leaving the static result fields untouched.
     */
    private void submitBankCard() {
        final OutPacketaddBankCardEntity request = new OutPacketaddBankCardEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        request.setCardNo(cardNumberInput.getText().toString());
        request.setCardHolder(cardNameInput.getText().toString());
        request.setOpenBankName(openBankView.getText().toString());
        request.setOpenBankNo((String) openBankView.getTag());
        request.setOrgNo((String) bankNameView.getTag());
        request.setCardType("01");
        if (StringUtil.isNotEmpty(deviceModel) && StringUtil.isNotEmpty(deviceType) && StringUtil.isNotEmpty(devicePsam)) {
            request.setPsamCode(devicePsam);
            request.setDeviceModel(deviceModel);
            request.setDeviceType(deviceType);
        }
        if (validateBankCard(request)) {
            showProgress(ValueUtil.getString(R.string.string_add_bank_card_tip06));
            Requestsecurity s = new Requestsecurity();
            String requstString = PostRequest.getPostString(request.getFunctionName(),
                    s, request);
            LogFactory.d("test", "body:" + Contant.MODULE_USER);
            startDoHttp(1, Contant.MODULE_USER, requstString, new Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    handleResponse((String) o);
                }

                public void handleResponse(String response) {
                    dismissDialog();
                    LogFactory.d("test", "response" + response.toString());
                    InPacketaddBankCardEntity inPacketEntity = (InPacketaddBankCardEntity) getInPacketEntity(request.getFunctionName(),
                            response.toString());
                    Gson gson = new Gson();
                    LogFactory.d("test", "body" + gson.toJson(inPacketEntity.getResponsebody()));
                    LogFactory.d("test", "head" + gson.toJson(inPacketEntity.getResponsehead()));
                    if (praseResult(inPacketEntity)){
                        showToast(ValueUtil.getString(R.string.string_add_bank_card_tip07));
                        ((Activity) mContext).finish();
                    }
                }
            });
        }
    }

    /**
     * The org number comes from the bank name view's tag, which only the bank popup sets.
     * Validation runs before any network call. The response listener runs after this method
     * returns, so it reads request and bankNameView as they are at that time.
     */
    private void submitCreditCard() {
        final OutPacketaddCreditCardEntity request = new OutPacketaddCreditCardEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        request.setCardNo(cardNumberInput.getText().toString());
        request.setCardHolder(cardNameInput.getText().toString());
        request.setOrgNo((String) bankNameView.getTag());
        request.setType(cardType);
        if (validateCreditCard(request)) {
            showProgress(ValueUtil.getString(R.string.string_add_bank_card_tip06));
            Requestsecurity s = new Requestsecurity();
            String requstString = PostRequest.getPostString(request.getFunctionName(),
                    s, request);
            LogFactory.d("test", "body:" + Contant.MODULE_USER);
            startDoHttp(1, Contant.MODULE_USER, requstString, new Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    handleResponse((String) o);
                }

                public void handleResponse(String response) {
                    dismissDialog();
                    LogFactory.d("test", "response" + response.toString());
                    InPacketaddCreditCardEntity inPacketEntity = (InPacketaddCreditCardEntity) getInPacketEntity(request.getFunctionName(),
                            response.toString());
                    Gson gson = new Gson();
                    LogFactory.d("test", "body" + gson.toJson(inPacketEntity.getResponsebody()));
                    LogFactory.d("test", "head" + gson.toJson(inPacketEntity.getResponsehead()));
                    if (praseResult(inPacketEntity)) {
                        showToast(ValueUtil.getString(R.string.string_add_bank_card_tip07));
                        // The card sequence comes from the server and the other values from the
                        // submitted request; all are published before finish() so they are in
                        // place once the activity closes.
                        addCardSuccess = true;
                        cardSeq = inPacketEntity.getResponsebody().getCardSeq();
                        cardNo = request.getCardNo();
                        bankName = bankNameView.getText().toString();
                        orgNo = request.getOrgNo();
                        // Compares the holder name with the session's real name: a holder "A" with
                        // real name "A" gives "1", and any other holder gives "2".
                        holderType = ServiceLocator.getConfig().getDataProvider().getRealName().equals(request.getCardHolder()) ? "1" : "2";
                        ((Activity) mContext).finish();
                    }
                }
            });
        }
    }

    /**
     * Checks run in order and the first missing field wins: card number, holder name (shown as a
     * dialog, not a toast), bank org number, then open-bank name.
     */
    private boolean validateBankCard(OutPacketaddBankCardEntity requestEntity) {
        if (StringUtil.isEmpty(requestEntity.getCardNo())) {
            showToast(ValueUtil.getString(R.string.string_add_bank_card_tip08));
            return false;
        } else if (StringUtil.isEmpty(requestEntity.getCardHolder())) {
            showDialogTip(getResources().getString(R.string.module_store_bank_add_card_no_user));
            return false;
        } else if (StringUtil.isEmpty(requestEntity.getOrgNo())) {
            showToast(ValueUtil.getString(R.string.string_add_bank_card_tip09));
            return false;
        } else if (StringUtil.isEmpty(requestEntity.getOpenBankName())) {
            showToast(ValueUtil.getString(R.string.string_add_bank_card_tip10));
            return false;
        }
        return true;
    }

    /**
     * Same order as validateBankCard, without the open-bank check because credit cards are
     * submitted without a branch.
     */
    private boolean validateCreditCard(OutPacketaddCreditCardEntity requestEntity) {
        if (StringUtil.isEmpty(requestEntity.getCardNo())) {
            showToast(ValueUtil.getString(R.string.string_add_bank_card_tip08));
            return false;
        } else if (StringUtil.isEmpty(requestEntity.getCardHolder())) {
            showDialogTip(getResources().getString(R.string.module_store_bank_add_card_no_user));
            return false;
        } else if (StringUtil.isEmpty(requestEntity.getOrgNo())) {
            showToast(ValueUtil.getString(R.string.string_add_bank_card_tip09));
            return false;
        }
        return true;
    }

    /**
     * 隐藏银行弹出框
     */
    private void dismissBankPopup() {
        if (bankPopup != null && bankPopup.isShowing()) {
            bankPopup.dismiss();
        }
    }

    /**
     * 底部弹出银行列表
     */
    private void showBankPopup() {
        // Rebuilt only when no popup is showing. It keeps each local credit-card bank whose code
        // equals some orgNo in the server list, in local order. For example, local [A, B, C] with
        // server [C, A] gives [A, C]; a code listed twice by the server is added twice.
        hideKeyBoardNew(cardNumberInput);
        if (bankPopup == null || !bankPopup.isShowing()) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.pop_switch_bank_view, null);
            bankListView =  layout.findViewById(R.id.pop_list_view);
            creditCardBanks = BankListEntity.getCreditCardList();
            List<BankListEntity> tempBankList = new ArrayList<>();
            if (bankListBody != null){
                for (int i = 0; i < creditCardBanks.size(); i++) {
                    for (int j = 0; j < bankListBody.getBankList().size(); j++) {
                        if (creditCardBanks.get(i).getBanCode().equals(bankListBody.getBankList().get(j).getOrgNo())) {
                            tempBankList.add(creditCardBanks.get(i));
                        }
                    }
                }

            }

            // removeAll on the list itself empties it in place, so the same list object then holds
            // only the filtered banks that the adapter and click handler index.
            creditCardBanks.removeAll(creditCardBanks);
            creditCardBanks.addAll(tempBankList);
            BankListAdapter adapter = new BankListAdapter(creditCardBanks, StoreAddCreditCardActivity.this);
            bankListView.setAdapter(adapter);
            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clears the branch because a branch chosen under the previous bank no longer
                    // applies; the new bank code goes into the tag for submission and the branch
                    // chooser.
                    openBankView.setText("");
                    bankNameView.setText(creditCardBanks.get(position).getBankName());
                    bankNameView.setTag(creditCardBanks.get(position).getBanCode());
                    dismissBankPopup();
                }
            });

            // Focusable so it takes key input and back presses. A background drawable is set
            // because PopupWindow needs one for outside touches to dismiss it on older platform
            // versions.
            bankPopup = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            bankPopup.setBackgroundDrawable(transparentBackground());
            bankPopup.setWindowLayoutMode(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            bankPopup.setOutsideTouchable(true);


            // The popup is placed at the bottom of the screen with no offset, full width and as
            // tall as its content.
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View conentView = inflater.inflate(R.layout.base_activity, null);
            popupAnchor = conentView;

            bankPopup.showAtLocation(popupAnchor, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 将popupwindow背景设为透明
     *
     * @return Drawable
     */
    private Drawable transparentBackground() {
        // The oval shape is painted fully transparent, so its shape never shows; it exists only to
        // give the popup a background.
        ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
        bgdrawable.getPaint().setColor(getResources().getColor(android.R.color.transparent));
        return bgdrawable;
    }


    /**
     * Only the Aishua_5 model string leads to a device; any other model shows a toast and leaves
     * mposDevice as it was. A null entity falls back to the first model in
     * PosModelRegistry.allModels. powerOn starts the reader, which then reports through
     * deviceHandler.
     */
    public void selectDevice(DeviceListEntity deviceEntity) {
        if (deviceEntity != null) {
            if (deviceEntity.getDeviceModel().equals(MposType.Aishua_5.getModel())) {
                mposDevice = (AishuaPosDevice) MposFactory.create(MposType.Aishua_5, mContext, deviceHandler);
                mposDevice.powerOn();
            } else {
                CommonUtils.showToast(ValueUtil.getString(R.string.string_add_bank_card_tip11));
            }
        } else {
            mposView.loadNotPluginImage();
            mposDevice = (AishuaPosDevice) MposFactory.create(PosModelRegistry.allModels.get(0), mContext, deviceHandler);
            mposDevice.powerOn();
        }
    }

    /**
     * Created in a field initializer, so it binds to the creating thread's looper. Worker-thread
     * results (serial number, card number) therefore reach the UI on the main thread.
     */
    Handler deviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Replaces any current progress dialog with the text carried in the message.
                case 8: {
                    dismissDialog();
                    showProgress((String) msg.obj);
                    break;
                }
                // Shows the message text as a tip and resets the image to the not-plugged state.
                case 1: {
                    dismissDialog();
                    showDialogTip((String) msg.obj);
                    mposView.loadNotPluginImage();
                    break;
                }
                // Replaces any dialog with a fixed progress text.
                case 7: {
                    dismissDialog();
                    showProgress(ValueUtil.getString(R.string.string_add_bank_card_tip02));
                    break;
                }
                case 6: {// 读取到序列号后检查设备是否已绑定
                    String sn = (String) msg.obj;
                    // An empty or missing serial stops the flow here with a tip; registration and
                    // reading never start.
                    if (StringUtil.isEmpty(sn)) {
                        showDialogTip(ValueUtil.getString(R.string.string_add_bank_card_tip01));
                        return;
                    }
                    checkDeviceRegistered();
                    break;
                }
                // The message carries the card number read by the device, which is filled into the
                // form through applyPendingCardNo.
                case 4: {
                    dismissDialog();
                    pendingCardNo = (String) msg.obj;
                    applyPendingCardNo();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Resets the image, then reads the serial only when a device exists and reports ready;
     * otherwise the flow stops until it is called again.
     */
    private void onDeviceConnected() {
        mposView.loadNotPluginImage();
        if (mposDevice != null && mposDevice.isDeviceReady()) {
            readPsamCode();
        }
    }

    /**
     * Reads the serial on a worker thread, then posts it as message 6 so checkDeviceRegistered
     * runs on the main thread.
     */
    private void readPsamCode() {
        showProgress(ValueUtil.getString(R.string.string_add_bank_card_tip12));
        new Thread(new Runnable() {
            @Override
            public void run() {
                psamCode = mposDevice.getSerialNumber();
                deviceHandler.sendMessage(deviceHandler.obtainMessage(6, psamCode));
            }
        }).start();
    }


    /**
     * Prefills the holder name only when the call succeeds, the body result is "0000" and the real
     * name is not empty; otherwise the field is left alone. No progress dialog is shown.
     */
    private void queryAuditResult() {
        final OutPacketgetAuditResultEntity request = new OutPacketgetAuditResultEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity s = new Requestsecurity();
        String requstString = PostRequest.getPostString(request.getFunctionName(),
                s, request);
        startDoHttp(1, Contant.MODULE_USER, requstString, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                InPacketgetAuditResultEntity inPacketEntity = (InPacketgetAuditResultEntity) getInPacketEntity(request.getFunctionName(),
                        response.toString());
                Gson gson = new Gson();
                if ( praseResult(inPacketEntity)) {
                    if ("0000".equals(inPacketEntity.getResponsebody().getResult())) {
                        if (StringUtil.isNotEmpty(inPacketEntity.getResponsebody().getRealName()))
                            cardNameInput.setText(inPacketEntity.getResponsebody().getRealName());
                    }
                }
            }
        });
    }

    /**
     * Stays false until queryDeviceList gets a non-empty list; it is never set back to false.
     */
    private boolean hasDevices = false;

    /**
     * Only decides hasDevices. A failed request or an empty list leaves it false, which sends the
     * title button down the model-picker path.
     */
    private void queryDeviceList() {
        final OutPacketgetDeviceListEntity request = new OutPacketgetDeviceListEntity();
        request.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());

        Requestsecurity s = new Requestsecurity();
        String requstString = PostRequest.getPostString(request.getFunctionName(),
                s, request);
        startDoHttp(1, Contant.MODULE_USER, requstString, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                InPacketgetDeviceListEntity inPacketEntity = (InPacketgetDeviceListEntity) getInPacketEntity(request.getFunctionName(),
                        response.toString());
                if (praseResult(inPacketEntity)) {
                    List<DeviceListEntity> deviceList = inPacketEntity.getResponsebody().getDeviceList();
                    if (deviceList != null && deviceList.size() > 0) {
                        hasDevices = true;
                    }
                }

            }
        });
    }

    /**
     * Picks the first device whose defaultFlag is "1", otherwise the first device in the list. A
     * null or empty list passes null, which makes selectDevice fall back to the first registry
     * model.
     */
    private void chooseDefaultDevice(List<DeviceListEntity> deviceList) {
        if (deviceList != null && deviceList.size() > 0) {
            for (DeviceListEntity deviceEntity : deviceList) {
                if ("1".equals(deviceEntity.getDefaultFlag())) {
                    selectDevice(deviceEntity);
                    return;
                }
            }
            selectDevice(deviceList.get(0));
        } else {
            selectDevice(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reloads the bank list on every resume, including return from the branch chooser or
     * MposPayActivity, so bankListBody reflects the latest server answer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadBankList("3166");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mposDevice != null) {
            mposDevice.connect();
        }
    }

    /**
     * Shows a progress dialog that both the success and error listeners dismiss. Only a successful
     * praseResult replaces bankListBody, so a failed reload keeps the previous list.
     */
    private void loadBankList(String bankListType) {
        showProgress(getResources().getString(R.string.requesting));
        final OutPacketgetBankListEntity requestEntity = new OutPacketgetBankListEntity();
        requestEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        requestEntity.setBankType(bankListType);

        Requestsecurity s = new Requestsecurity();
        String requstString = PostRequest.getPostString(requestEntity.getFunctionName(),
                s, requestEntity);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, requstString, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response.toString());
                InPacketgetBankListEntity inPacketEntity = (InPacketgetBankListEntity) getInPacketEntity(requestEntity.getFunctionName(),
                        response.toString());
                if (praseResult(inPacketEntity)){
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
}
