/*
 * Drives a card reader from choosing a model through reading a card and, for payments and balance
 * queries, through the key fetch, PIN entry, optional signature and the mposPayment upload.
 * connectDevice chooses between a PosDevice created directly, which reports through handler, and a
 * Bluetooth PosDeviceManager, which reports through blueHandler. blueHandler renumbers its
 * messages and forwards them into handler, so the card number (4) and the packed message (5) are
 * handled in one place. onCardRead either returns the card to the caller or fetches the POS key
 * and asks for a PIN; the encrypted PIN goes back to the reader, whose packed message leads to
 * PaySignActivity or, for queries, straight to submitPayment. ksn, cardNumber, packer and
 * payRequest are filled one step at a time and read by later steps, so the steps must run in this
 * order.
 */
package com.gallatix.bank.module.paycheckout;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.anfu.anf01.lib.bluetooth4.AfBleDevice;
import com.dynamicode.p27.lib.bluetooth4.DcBleDevice;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetmposkey.InPacketgetMposKeyEntity;
import com.gallatix.bank.entity.transcode.ejyhgetmposkey.OutPacketgetMposKeyEntity;
import com.gallatix.bank.entity.transcode.ejyhmpospayment.InPacketmposPaymentBody;
import com.gallatix.bank.entity.transcode.ejyhmpospayment.InPacketmposPaymentEntity;
import com.gallatix.bank.entity.transcode.ejyhmpospayment.OutPacketmposPaymentEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.pay.PayElcTicketPageResult;
import com.gallatix.bank.module.pay.PaySignActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutOption;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.utils.mpos.KeyValuePair;
import com.gallatix.bank.utils.mpos.MposBuilder;
import com.gallatix.bank.utils.mpos.MposExtendedRequest;
import com.gallatix.bank.utils.mpos.MposPayController;
import com.gallatix.bank.utils.mpos.MposRequest;
import com.gallatix.bank.utils.mpos.PosModelRegistry;
import com.gallatix.bank.utils.mpos.bluetooth2.LastDeviceStore;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDevice;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDeviceManager;
import com.gallatix.bank.utils.mpos.factory.MposFactory;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.gallatix.bank.view.mpos.SwiperImageHelper;
import com.itron.android.bluetooth.DeviceInfo;
import com.itron.android.bluetooth.DeviceSearchListener;
import com.renritec.bluetooth.ibridge.BluetoothIBridgeDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 刷卡页面：选刷卡器、刷卡读卡号。pay_type 的 code：0 取设备信息，1 取卡号，2 刷卡支付，3 余额查询，4 手输卡号时取设备信息。
 * 2、3 之外读到卡就带卡号和设备型号、类型、psam 返回；2 再取 POS 密钥、输密码、签名，上送 mposPayment 后打开电子小票；
 * 3 按查询（处理码 31，无金额）刷卡，取 POS 密钥、输密码后不签名上送 mposPayment，应答后回到余额查询页。
 * 蓝牙刷卡器先搜索，列出搜到的设备，连上点选的一台并读出 psam 后才能刷卡。
 */
public class MposPayNewActivity extends TitleBarActivity {

    /**
     * Its result, the model number under "swipe_device_pay", is handled in onActivityResult.
     */
    protected static final int REQUEST_CHOOSE_DEVICE = 0x512;
    /**
     * On RESULT_OK the signature comes back under PAY_SIGN_KEY and is passed to submitPayment.
     */
    protected static final int REQUEST_PAY_SIGN = 0x513;
    /** PaySignActivity 返回签名所用的 key */
    private static final String PAY_SIGN_KEY = "get pay sign intent key";

    /**
     * Its code decides the mode through isPay and isQuery. A null option is neither, so a read
     * card is returned to the caller.
     */
    protected CheckoutOption payType;
    /**
     * Sent as the order number; orderNumber passes only its last 8 characters to the reader.
     */
    protected String billNumber;
    protected String transType;
    protected String feeType;
    protected String payScene;
    /**
     * Shown on screen and sent to mposPayment as received; swipeAmount removes the dot for the
     * reader.
     */
    protected String amountMoney;
    protected String mccId;
    protected String fid;
    protected String fname;
    /**
     * Defaults to -1 and is only forwarded to the receipt page.
     */
    protected int swipeFrom;
    /**
     * True only when the extra "swipe_cloud" is exactly "1"; it is passed to both factory calls.
     */
    private boolean cloudFlash;

    private TextView amountText;
    private TextView statusText;
    private Button chooseButton;
    private Button swipeButton;
    private SwiperImageHelper imageHelper;

    /**
     * After connectDevice, at most one of device and blueDevice is non-null, and startSwipe checks
     * blueDevice first.
     */
    protected PosDevice device;
    /**
     * Set on both the direct and the Bluetooth path, and cleared when the factory cannot build the
     * model. onCardRead and submitPayment read its model and connection type without a null check.
     */
    protected MposType deviceModel;
    protected String cardNumber;
    /**
     * Filled by handler message 6, which for Bluetooth readers is the forwarded psam. It is
     * cleared in closeBlueDevice and sent as psamNo.
     */
    private String ksn;
    /**
     * The packed transaction from message 5, sent as mposXml.
     */
    private String payRequest;

    protected PosDeviceManager blueDevice;
    /**
     * The Bluetooth read result; sendBlueCommand puts the PIN block and random into it when it is
     * an MposExtendedRequest.
     */
    private MposRequest packer;
    /**
     * Entries are "name\nmac" strings shared with blueAdapter, so a list position indexes straight
     * into this list.
     */
    private final List<String> blueDevices = new ArrayList<String>();
    private BlueDeviceAdapter blueAdapter;

    /** 刷卡器的消息：1 失败提示，2/8/9 进度，3 已插入，4 卡号，5 组好的交易报文，6 KSN，7 刷卡失败 */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null payload becomes an empty string, so every case can use text.
            String text = msg.obj == null ? "" : msg.obj.toString();
            switch (msg.what) {
                // Failure text: the progress dialog closes and the text replaces the status.
                case 1:
                    dismissDialog();
                    statusText.setText(text);
                    break;
                // The reader is present, so the swipe picture is shown.
                case 3:
                    statusText.setText(text);
                    imageHelper.loadSwiperImage();
                    break;
                case 4:
                    dismissDialog();
                    // An empty card number shows a tip and returns, leaving cardNumber and the
                    // flow unchanged.
                    if (ValueUtil.isStrEmpty(text)) {
                        showDialogTip(getString(R.string.string_MposReader_tip01));
                        return;
                    }
                    cardNumber = text;
                    onCardRead();
                    break;
                case 5:
                    dismissDialog();
                    // payRequest is stored before branching, because submitPayment reads it in
                    // both branches.
                    payRequest = text;
                    if (isQuery()) { // 余额查询不签名，直接上送
                        submitPayment(null);
                        break;
                    }
                    // The signature page gets ksn, fee type, MCC and amount; its result returns
                    // under REQUEST_PAY_SIGN.
                    startActivityForResult(new Intent(mContext, PaySignActivity.class)
                            .putExtra("device_pasam", ksn)
                            .putExtra("fee_type", feeType)
                            .putExtra("swipe_mccid", mccId)
                            .putExtra("amount_money", amountMoney), REQUEST_PAY_SIGN);
                    break;
                case 6:
                    // The KSN is only stored here, with no change on screen.
                    ksn = text;
                    break;
                case 7:
                    // Swipe failure: a toast, and the picture goes back to "not plugged in".
                    dismissDialog();
                    CommonUtils.showToast(text);
                    imageHelper.loadNotPluginImage();
                    break;
                case 2: // 刷卡器的提示（如不支持云闪付）也关掉等待框
                    // There is no break: code 2 also falls into default, so its text reaches the
                    // status line. Codes 8, 9 and unknown codes only set the text.
                    dismissDialog();
                default:
                    statusText.setText(text);
                    break;
            }
        }
    };

    /** 蓝牙刷卡器的消息：10 搜到的设备，3 已连接，4 psam，5 读到的卡，6 组好的交易报文，其余同上 */
    private Handler blueHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    // The payload is a list of found devices from one of several driver types.
                    // Each known type is reduced to a name and an address, and other objects are
                    // skipped.
                    for (Object found : (List<?>) msg.obj) {
                        if (found instanceof DcBleDevice) {
                            addBlueDevice(((DcBleDevice) found).getName(), ((DcBleDevice) found).getAddress());
                        } else if (found instanceof AfBleDevice) {
                            addBlueDevice(((AfBleDevice) found).getName(), ((AfBleDevice) found).getAddress());
                        } else if (found instanceof BluetoothDevice) {
                            addBlueDevice(((BluetoothDevice) found).getName(), ((BluetoothDevice) found).getAddress());
                        } else if (found instanceof BluetoothIBridgeDevice) {
                            addBlueDevice(((BluetoothIBridgeDevice) found).getDeviceName(), ((BluetoothIBridgeDevice) found).getDeviceAddress());
                        } else if (found instanceof KeyValuePair) {
                            addBlueDevice(((KeyValuePair) found).getKey(), ((KeyValuePair) found).getValue());
                        }
                    }
                    break;
                case 3:
                    statusText.setText(msg.obj == null ? "" : msg.obj.toString());
                    // readCard runs on its own thread, not on the main thread that handles this
                    // message.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            blueDevice.readCard();
                        }
                    }).start();
                    break;
                case 4:
                    // The psam is given to the manager as operator id and then forwarded as
                    // handler message 6, which makes it the ksn that startSwipe waits for.
                    blueDevice.setOperatorId((String) msg.obj);
                    imageHelper.loadSwiperImage();
                    handler.handleMessage(handler.obtainMessage(6, msg.obj));
                    break;
                case 5:
                    // The read result is kept as packer and registered with the manager, and its
                    // terminal code goes on as the card number (handler 4). Any other payload is
                    // forwarded as the card number unchanged.
                    if (msg.obj instanceof MposRequest) {
                        packer = (MposRequest) msg.obj;
                        blueDevice.setStateListener(packer);
                        if (packer instanceof MposExtendedRequest) {
                            blueDevice.setTransactionResult((MposExtendedRequest) packer);
                        }
                        handler.handleMessage(handler.obtainMessage(4, packer.getTerminalCode()));
                    } else {
                        handler.handleMessage(handler.obtainMessage(4, msg.obj));
                    }
                    break;
                case 6:
                    // The packed message goes on as handler message 5, leading to the signature or
                    // the upload.
                    handler.handleMessage(handler.obtainMessage(5, msg.obj));
                    break;
                default:
                    // Other codes, such as 1 or 7, reach handler unchanged; handleMessage is
                    // called directly on the current thread.
                    handler.handleMessage(msg);
                    break;
            }
        }
    };

    /** 蓝牙刷卡器按 setSearchListener 报来的设备 */
    private DeviceSearchListener searchListener = new DeviceSearchListener() {
        @Override
        public void discoverOneDevice(DeviceInfo info) {
            // Devices reported here join the same list as message 10, with the identifier used as
            // the address.
            addBlueDevice(info.getName(), info.getIdentifier());
        }

        @Override
        public void discoverComplete() {
        }

        @Override
        public void disConnected() {
        }
    };

    /** 搜索一段时间后仍没有设备 */
    private Runnable searchTimeout = new Runnable() {
        @Override
        public void run() {
            // The search is stopped only if nothing was found. Once any device is listed, the
            // search continues past the timeout.
            if (blueDevice != null && blueDevices.isEmpty()) {
                blueDevice.stopSearch();
                statusText.setText(R.string.string_not_found_device);
            }
        }
    };

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Without a payment option, the title falls back to a fixed string.
        mTitleBar.setTitleText(payType != null ? payType.getName() : getString(R.string.module_store_bank_add_card_right_title_1));
    }

    /**
     * 读取调用方传入的参数
     */
    protected void readExtras() {
        Intent intent = getIntent();
        // Subclasses may override this method to read other keys; installViews calls it before
        // anything uses these fields.
        payType = (CheckoutOption) intent.getSerializableExtra("pay_type");
        billNumber = intent.getStringExtra("bill_number");
        transType = intent.getStringExtra("trans_type");
        feeType = intent.getStringExtra("fee_type");
        payScene = intent.getStringExtra("PAY_SCENE");
        amountMoney = intent.getStringExtra("amount_money");
        // Defaults to -1 when the caller passes nothing.
        swipeFrom = intent.getIntExtra("swipe_from_where", -1);
        fid = intent.getStringExtra("fid");
        fname = intent.getStringExtra("fname");
        mccId = intent.getStringExtra("swipe_mccid");
        cloudFlash = "1".equals(intent.getStringExtra("swipe_cloud"));
    }

    @Override
    protected void installViews() {
        // The extras must be read first, because isPay and amountMoney decide below whether the
        // amount is shown.
        readExtras();
        setContentView(R.layout.module_mpos_pay_view);
        amountText = (TextView) findViewById(R.id.tv_mpos_pay_amount);
        statusText = (TextView) findViewById(R.id.tv_mpos_pay_status);
        chooseButton = (Button) findViewById(R.id.btn_mpos_pay_choose_device);
        swipeButton = (Button) findViewById(R.id.btn_mpos_pay_swipe);
        imageHelper = new SwiperImageHelper(this);
        imageHelper.loadNotPluginImage();
        // The adapter shares blueDevices, so clearing that list and notifying empties the
        // on-screen list.
        blueAdapter = new BlueDeviceAdapter(this, blueDevices);
        ((ListView) findViewById(R.id.lv_mpos_pay_devices)).setAdapter(blueAdapter);
        // The amount is shown only in payment mode with a non-empty amount; otherwise its view is
        // hidden.
        if (isPay() && !ValueUtil.isStrEmpty(amountMoney)) {
            amountText.setText("￥" + MoneyUtil.toShow(amountMoney)); // the callers pass the bill's payAmount in fen
        } else {
            amountText.setVisibility(View.GONE);
        }
        statusText.setText(R.string.module_store_realnamme_pay_by_card_operation_prompt);
    }

    @Override
    protected void registerEvents() {
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDevice();
            }
        });
        swipeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSwipe();
            }
        });
        ((ListView) findViewById(R.id.lv_mpos_pay_devices)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry string holds the name and the MAC, which connectBlueDevice splits
                // apart.
                connectBlueDevice(blueDevices.get(position));
            }
        });
        // 调用方先把选中的刷卡器放在 PosModelRegistry.selectedModel
        connectDevice(PosModelRegistry.selectedModel);
    }

    protected boolean isPay() {
        // Code 2 also drives the Bluetooth manager mode, the swipe amount and the receipt path.
        return payType != null && payType.getCode() == 2;
    }

    protected boolean isQuery() {
        return payType != null && payType.getCode() == 3;
    }

    /**
     * 选择刷卡器
     */
    protected void chooseDevice() {
        // The chosen number comes back through onActivityResult into connectDevice.
        startActivityForResult(new Intent(mContext, DeviceChooseActivity.class), REQUEST_CHOOSE_DEVICE);
    }

    /**
     * 按 1 到 20 的刷卡器编号（同 DeviceChooseActivity）建立设备并上电
     */
    protected void connectDevice(int model) {
        // An unknown number, such as -1 from a cancelled chooser, returns before anything changes,
        // so the current reader stays.
        MposType type = PosModelRegistry.getModelById(model);
        if (type == null) {
            return;
        }
        // The model is stored in the shared registry, which the next registerEvents reads to
        // reconnect it.
        PosModelRegistry.selectedModel = model;
        imageHelper.setDeviceType(model);
        if (device != null) {
            device.connect();
        }
        // Any Bluetooth manager, listed devices and ksn are dropped, so switching models starts
        // clean.
        closeBlueDevice();
        // Bluetooth models get no direct device; they search and wait for the user to pick one.
        if (PosModelRegistry.bluetoothModels.contains(type)) {
            device = null;
            searchBlueDevice(type);
            return;
        }
        statusText.setText(R.string.module_store_realnamme_pay_by_card_operation_prompt);
        device = MposFactory.create(type, this, handler, cloudFlash);
        // A null device, or one that reports a different model, is treated as no driver, and both
        // device and deviceModel are cleared.
        if (device == null || device.getDeviceModel() != type) {
            // 工厂只建得出部分型号，其余型号无驱动
            device = null;
            deviceModel = null;
            imageHelper.loadNotPluginImage();
            CommonUtils.showToast(getString(R.string.module_store_realnamme_pay_by_card_err_unkown_diver));
            return;
        }
        deviceModel = type;
        // After power-on, readiness picks the swipe or the not-plugged picture.
        device.powerOn();
        if (device.isDeviceReady()) {
            imageHelper.loadSwiperImage();
        } else {
            imageHelper.loadNotPluginImage();
        }
    }

    /**
     * 蓝牙刷卡器：启动驱动并搜索设备，搜到的列在设备列表里
     */
    private void searchBlueDevice(MposType type) {
        // The manager mode is 1 for payment or query and 2 otherwise.
        blueDevice = MposFactory.createManager(type, this, blueHandler, isPay() || isQuery() ? 1 : 2, cloudFlash);
        deviceModel = type;
        imageHelper.loadNotPluginImage();
        statusText.setText(R.string.module_device_add_device_device_alert4);
        // The service is started and the listener set before the search begins, so early results
        // are not missed.
        blueDevice.startService();
        blueDevice.setSearchListener(searchListener);
        blueDevice.startSearch();
        // Fifteen seconds later, searchTimeout stops a search that found nothing.
        blueHandler.postDelayed(searchTimeout, 15000);
    }

    private void addBlueDevice(String name, String mac) {
        // Name and MAC are joined with a newline; a null name becomes the text "null".
        blueAdapter.addDevice(name + "\n" + mac);
    }

    /**
     * 连接点选的蓝牙设备（"名称\n地址"），连上后读 psam
     */
    private void connectBlueDevice(String nameMac) {
        final String[] nameAndMac = nameMac.split("\n");
        // Index 0 is the name and index 1 the MAC; the name is saved as the last device.
        LastDeviceStore.saveLastDeviceName(nameAndMac[0]);
        // Searching stops before connecting.
        blueDevice.stopSearch();
        statusText.setText(nameAndMac[0]);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both connect calls run on a worker thread with the same MAC. The connection
                // result arrives as blueHandler message 3.
                blueDevice.connectByMac(nameAndMac[1]);
                blueDevice.connectDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(nameAndMac[1]));
            }
        }).start();
    }

    private void closeBlueDevice() {
        // Removing the pending timeout keeps one from an earlier search from stopping a later
        // search.
        blueHandler.removeCallbacks(searchTimeout);
        blueDevices.clear();
        blueAdapter.notifyDataSetChanged();
        // Clearing ksn makes a Bluetooth swipe wait until the newly connected reader reports its
        // psam.
        ksn = null;
        if (blueDevice != null) {
            blueDevice.close();
            blueDevice = null;
        }
    }

    /**
     * 开始刷卡：先取 KSN（作 psam），再发刷卡指令
     */
    protected void startSwipe() {
        if (blueDevice != null) {
            // Without a ksn the reader is not connected, or its psam has not been read, so the
            // swipe is refused.
            if (ksn == null) {
                showDialogTip(getString(R.string.module_store_realnamme_pay_by_card_err_unfind_diver));
                return;
            }
            showProgress(getString(R.string.string_MposReader_tip02));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Processing code "31" is used for a balance query and "00" otherwise, with
                    // the 8-character order number and the amount.
                    blueDevice.startPayment(1, isQuery() ? "31" : "00", orderNumber(), swipeAmount());
                }
            }).start();
            return;
        }
        if (device == null) {
            // With no reader, the chooser opens at once.
            CommonUtils.showToast(getString(R.string.module_store_realnamme_pay_by_card_err_unfind_diver));
            chooseDevice();
            return;
        }
        // An idle reader that is not ready only shows the operating prompt.
        if (!device.isDeviceReady()) {
            showDialogTip(getString(R.string.module_store_realnamme_pay_by_card_operation_prompt));
            return;
        }
        imageHelper.loadWaitingImage();
        showProgress(getString(R.string.string_MposReader_tip02));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both calls run on a worker thread; results come back as handler messages.
                device.getSerialNumber();
                device.sendPayload(isQuery() ? "31" : "00", orderNumber(), swipeAmount());
            }
        }).start();
    }

    /** 订单号的后 8 位 */
    private String orderNumber() {
        // Padding and truncating both go to 8 characters: null gives "00000000", "12345" gives
        // "00012345" and "1234567890" gives "34567890".
        String num = billNumber == null ? "" : billNumber;
        while (num.length() < 8) {
            num = "0" + num;
        }
        return num.substring(num.length() - 8);
    }

    /** 刷卡金额（分） */
    private String swipeAmount() {
        // Only the dot is removed: "12.50" becomes "1250". Outside payment mode the amount is "0",
        // as it is for a balance query.
        return isPay() && amountMoney != null ? amountMoney.replace(".", "") : "0";
    }

    /**
     * 读到卡号：支付、余额查询时输密码，否则带卡号和设备信息返回
     */
    protected void onCardRead() {
        // Outside payment and query mode, the card number, model, connection type and ksn are
        // returned to the caller and the page closes.
        if (!isPay() && !isQuery()) {
            Intent data = new Intent();
            data.putExtra(cardNumberKey(), cardNumber);
            data.putExtra("deviceModel", deviceModel.getModel());
            data.putExtra("deviceType", deviceModel.getConnectionType());
            data.putExtra("devicePasam", ksn);
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        // 同 MposPayController：以设备的 KSN 取 POS 密钥（getMposKey 应答的 F062 域），密码由 PinManager 加密成 PIN block
        final OutPacketgetMposKeyEntity outPacket = new OutPacketgetMposKeyEntity();
        outPacket.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        // The key request is built from the direct device's firmware version, or from ksn on the
        // Bluetooth path.
        outPacket.setInKeyXml(new MposBuilder(deviceModel).buildRequest(device != null ? device.getFirmwareVersion() : ksn));
        String json = PostRequest.getPostString(outPacket.getFunctionName(), new Requestsecurity(), outPacket);
        startDoHttp(1, Contant.MODULE_USER, json, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                InPacketgetMposKeyEntity entity = (InPacketgetMposKeyEntity) getInPacketEntity(outPacket.getFunctionName(), response);
                // A rejected answer or an empty key XML stops here, and no PIN pad is shown.
                if (!praseResult(entity) || StringUtil.isEmpty(entity.getResponsebody().getOutKeyXml())) {
                    return;
                }
                final String key = MposPayController.parseField62(entity.getResponsebody().getOutKeyXml());
                showPassKeyBorad(new PasswordCallback() {
                    @Override
                    public void okClick(final String pin) {
                        showProgress(getString(R.string.string_MposReader_tip04));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The PIN block is built on a worker thread from the key, the PIN
                                // and the card number.
                                EncryptResult encryptResult = new PinManager().getPosPin(key, pin, cardNumber);
                                // Bluetooth readers get the result through sendBlueCommand; the
                                // direct device gets it with the raw amountMoney. A null result is
                                // reported as message 1 through handler, because this runs off the
                                // main thread.
                                if (encryptResult != null && blueDevice != null) {
                                    sendBlueCommand(encryptResult);
                                } else if (encryptResult != null) {
                                    device.sendSecureCommand(encryptResult.getPinBlock(), encryptResult.getRandom(), amountMoney);
                                } else {
                                    handler.sendMessage(handler.obtainMessage(1, getString(R.string.string_MposReader_tip03)));
                                }
                            }
                        }).start();
                    }
                });
            }
        });
    }

    /**
     * 蓝牙刷卡器组交易报文：密码块放进读卡结果后取报文，驱动不直接给报文的由 sendCommand 回 6
     */
    private void sendBlueCommand(EncryptResult encryptResult) {
        // The PIN block is carried as card data and the random as signature data of the read
        // result.
        if (packer instanceof MposExtendedRequest) {
            ((MposExtendedRequest) packer).setCardData(encryptResult.getPinBlock());
            ((MposExtendedRequest) packer).setSignatureData(encryptResult.getRandom());
        }
        // A payload that is already available is posted as blueHandler 6 and so reaches handler 5;
        // otherwise sendCommand passes the PIN to the driver.
        String payload = blueDevice.getPayload();
        if (payload != null) {
            blueHandler.sendMessage(blueHandler.obtainMessage(6, payload));
        } else {
            blueDevice.sendCommand(encryptResult.getPinBlock(), encryptResult.getRandom(), swipeAmount());
        }
    }

    /** 返回卡号所用的 key */
    protected String cardNumberKey() {
        // Subclasses override this to return the card under their own key.
        return "addcardcardnumber";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without data, is ignored.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CHOOSE_DEVICE) {
            // -1 为取消
            connectDevice(data.getIntExtra("swipe_device_pay", -1));
        } else if (requestCode == REQUEST_PAY_SIGN) {
            // The signature text is passed on and is also handed to onPaid later.
            submitPayment(data.getStringExtra(PAY_SIGN_KEY));
        }
    }

    /**
     * 上送刷卡交易（mposPayment）
     */
    private void submitPayment(String signData) {
        // The request is assembled from values gathered in earlier steps; signData is null for a
        // balance query.
        final OutPacketmposPaymentEntity body = new OutPacketmposPaymentEntity();
        body.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        body.setOrderNo(billNumber);
        body.setTransType(transType);
        body.setFeeType(feeType);
        body.setAmount(amountMoney);
        body.setPayScene(payScene);
        body.setMccId(mccId);
        body.setCardNo(cardNumber);
        body.setPsamNo(ksn);
        // deviceModel is dereferenced here, so this is only reached after a successful
        // connectDevice.
        body.setDeviceModel(deviceModel.getModel());
        body.setDeviceType(deviceModel.getConnectionType());
        body.setMposXml(payRequest);
        body.setCardHolderSignature(signData);
        String json = PostRequest.getPostString(body.getFunctionName(), new Requestsecurity(), body);
        showProgress(getString(R.string.module_store_realnamme_pay_by_card_alert2));
        startDoHttp(1, Contant.MODULE_USER, json, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                InPacketmposPaymentEntity entity = (InPacketmposPaymentEntity) getInPacketEntity(body.getFunctionName(), response);
                // If praseResult rejects the answer, the page stays open.
                if (praseResult(entity)) {
                    if (isQuery()) {
                        finish(); // 余额查询页回到前台时列出这次查询（含余额）
                    } else {
                        // On success a query closes the page, while a payment goes on to onPaid.
                        onPaid(entity.getResponsebody(), signData);
                    }
                }
            }
        });
    }

    /**
     * 支付成功：打开电子小票
     */
    protected void onPaid(InPacketmposPaymentBody ticket, String signData) {
        // The receipt gets the response body, the signature, the origin and fid and fname from the
        // extras.
        startActivity(new Intent(mContext, PayElcTicketPageResult.class)
                .putExtra("swipe_pay_ticket_message", ticket)
                .putExtra("sign_date", signData) // 电子小票按这个 key 读签名数据画出签名
                .putExtra("swipe_from_where", swipeFrom)
                .putExtra("fid", fid)
                .putExtra("fname", fname));
        // The swipe page closes once the receipt page is opened.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Both reader paths are released before the activity is destroyed.
        if (device != null) {
            device.connect();
        }
        closeBlueDevice();
        super.onDestroy();
    }
}
