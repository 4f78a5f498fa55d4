/*
 * Adapts an ItronCardReader to the PosDeviceManager interface and turns reader events into Handler
 * messages that carry an int code and a text or request object. The constructor builds the reader
 * with an inner protocol listener, and each event from that listener is posted to the handler. A
 * payment takes four steps in order: setStateListener stores the request builder, setOperatorId
 * stores the device serial, startPayment saves the transaction type, card number and amount and
 * starts a swipe, and sendCommand then builds the request with the PIN and KSN and posts it as
 * code 6. close clears the saved payment state and releases the reader.
 */
package com.gallatix.bank.utils.mpos.bluetooth3;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.itron.android.bluetooth.DeviceInfo;
import com.itron.android.bluetooth.DeviceSearchListener;
import com.itron.protol.android.CommunicationListener;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.mpos.MposExtendedRequest;
import com.gallatix.bank.utils.mpos.MposRequest;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDeviceManager;
import com.gallatix.bank.utils.mpos.factory.MposType;
import com.umeng.analytics.MobclickAgent;

/**
 * discoverOneDevice and discoverComplete are empty here, so search results reach only the listener
 * that setSearchListener hands to the reader.
 */
public class BluetoothPosDriver implements PosDeviceManager, DeviceSearchListener {

    Context context;
    private ItronCardReader device;
    /**
     * This is initialised at the field declaration, which runs before the constructor body, so the
     * listener already exists when it is passed to ItronCardReader.
     */
    private BluetoothProtocolListener protocolListener = new BluetoothProtocolListener();
    private MposRequest xmlBuilder;
    private boolean encrypted = false;
    Handler handler;
    DeviceSearchListener searchListener;
    String transType;
    String cardNumber;
    String money;
    String deviceSerial;

    public BluetoothPosDriver(Context context, Handler handler) {
        super();
        this.context = context;
        // The reader gets the handler argument as given, even when it is null; the fallback
        // Handler created below is used only by this class.
        this.device = new ItronCardReader(context, protocolListener, handler);
        if (handler != null) {
            this.handler = handler;
        } else {
            // Android's no-argument Handler binds to the Looper of the constructing thread, so
            // messages are delivered on that thread.
            this.handler = new Handler();
        }
        if (context instanceof DeviceSearchListener) {
            searchListener = (DeviceSearchListener) context;
        }
    }

    public BluetoothPosDriver(Context context, Handler handler, boolean isEncrypted) {
        super();
        this.context = context;
        this.device = new ItronCardReader(context, protocolListener, handler);
        if (handler != null) {
            this.handler = handler;
        } else {
            this.handler = new Handler();
        }
        if (context instanceof DeviceSearchListener) {
            searchListener = (DeviceSearchListener) context;
        }
        // The flag is passed to every swipeCardWithFlash call. The other constructor leaves it
        // false.
        this.encrypted = isEncrypted;
    }

    /**
     * setStateListener also stamps this model onto the request builder.
     */
    @Override
    public MposType getModel() {
        return MposType.LanFuBao;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void disconnect() {
        if (device != null) {
            // Communication is ended before the reader is released. The device field stays set, so
            // later calls still reach the same reader object.
            device.exitComm();
            device.release();
        }
    }

    @Override
    public void setSearchListener(DeviceSearchListener searchListener) {
        // A null listener is ignored without any message, and no search starts.
        if (device != null && searchListener != null) {
            device.searchDevices(searchListener);
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void stopSearch() {
        if (device != null) {
            device.stopSearchDevices();
        }
    }

    @Override
    public void close() {
        // With transType cleared, sendCommand takes its error branch until startPayment runs again.
        transType = null;
        cardNumber = null;
        money = null;
        deviceSerial = null;
        // Unlike disconnect, this releases the reader without calling exitComm first.
        if (device!=null){
            device.release();
        }

    }

    @Override
    public void deactivate() {
    }

    @Override
    public void startService() {

    }

    @Override
    public void startSearch() {

    }

    @Override
    public String readCard() {
        if (device != null) {
            // getPsamNumber's result is not returned here, so this method always returns null.
            device.getPsamNumber();
        }
        return null;
    }


    @Override
    public String getOperatorId() {
        return deviceSerial;
    }

    @Override
    public void setOperatorId(String device) {
        // The serial stored here is passed to buildRequest in sendCommand, so it must be set
        // before the PIN arrives.
        this.deviceSerial = device;
    }

    @Override
    public void discoverOneDevice(DeviceInfo deviceInfo) {
    }

    @Override
    public void discoverComplete() {
    }

    @Override
    public void startPayment(int type, String transType, String cardNumber, String money) {
        // These fields are kept so that sendCommand can build the request after the PIN is
        // entered.
        this.transType = transType;
        this.cardNumber = cardNumber;
        this.money = money;
        LogFactory.e("blue splashCard", "money=" + money);

        // device is set in both constructors, so no null check is done here, unlike the other
        // reader calls.
        device.swipeCardWithFlash(type, transType, cardNumber, money, encrypted);
    }

    @Override
    public void disConnected() {

    }

    @Override
    public String getPayload() {
        return null;
    }

    @Override
    public void sendCommand(String pin, String ksn, String amount) {
        LogFactory.e("getXmlByPin", "money=" + amount + "|mTransType=" + transType);
        // Only startPayment sets transType, so null means no swipe since construction or close. The
        // user gets code 1 and the card use is still counted.
        if (transType != null) {
            boolean isShouldBuild = true;
            // "31" is the only type that builds with flag 0. For example, transType "00" leads to
            // buildRequest(1, amount, ...), and "31" leads to buildRequest(0, amount, ...).
            if (transType.equals("31")) {
                isShouldBuild = false;
            }
            // xmlBuilder comes from setStateListener and must be set before a PIN arrives.
            Message msg = handler.obtainMessage(6,
                    xmlBuilder.buildRequest(isShouldBuild ? 1 : 0, amount,
                            cardNumber, deviceSerial, pin, ksn));
            handler.sendMessage(msg);
        } else {
            // Code 1 carries a fixed text asking the user to retry the swipe.
            handler.sendMessage(handler.obtainMessage(
                    1, "刷卡异常，请重新操作"));

            reportCardUse();
        }
    }


    @Override
    public String makeCommand(String pin, String tkd, String keyIndex) {

        return null;
    }

    @Override
    public void connectByMac(String deviceMacAddress) {
        if (device != null) {
            // openDevice runs on the calling thread. A result of 0 posts code 3 with a success
            // text, and any other value posts code 2.
            int res = device.openDevice(deviceMacAddress);
            if (res == 0) {
                handler.sendMessage(handler.obtainMessage(3, "设备连接成功"));
            } else {
                handler.sendMessage(handler.obtainMessage(2, "设备连接失败"));
            }
        }
    }

    @Override
    public void connectDevice(BluetoothDevice device) {

    }

    @Override
    public void setStateListener(MposRequest xmlBuilder) {
        // The builder is tagged with this driver's model before it is stored, so requests it
        // builds carry that device type.
        xmlBuilder.setDeviceType(getModel());
        this.xmlBuilder = xmlBuilder;
    }

    @Override
    public void setTransactionResult(MposExtendedRequest transactionData) {

    }

    /**
     * Reader events go to the handler using codes 0, 1, 2 and 7. The two record callbacks at the
     * end do nothing.
     */
    class BluetoothProtocolListener implements CommunicationListener {
        @Override
        public void onTimeout() {
            handler.sendMessage(handler.obtainMessage(2, "蓝牙通信超时"));
        }

        @Override
        public void onError(int flag, String msg) {
            // Flag -2 is reported as a disconnect with code 7. Every other flag passes the
            // library's own message on with code 2.
            if (flag == -2) {
                handler.sendMessage(handler
                        .obtainMessage(7,
                                "蓝牙设备已断开连接"));
            } else {
                handler.sendMessage(handler.obtainMessage(
                        2, msg));
            }

        }

        @Override
        public void onWaitingcard() {
            handler.sendMessage(handler.obtainMessage(1,
                    context.getString(R.string.string_input_card)));
        }

        @Override
        public void onWaitingPin() {
            handler.sendMessage(handler.obtainMessage(1,
                    context.getString(R.string.string_input_pin)));
        }

        @Override
        public void onWaitingOper() {
            handler.sendMessage(handler.obtainMessage(1,
                    "请刷卡或者插入IC卡"));
        }

        @Override
        public void onICWaitingOper() {
            handler.sendMessage(handler.obtainMessage(1,
                    "IC卡已经插入,请勿拔卡"));
            // Inserting an IC card counts as a card use, the same event that sendCommand's error
            // branch reports.
            reportCardUse();
        }

        @Override
        public void onShowMessage(String msg) {
            LogFactory.e("onShowMessage", "msg=" + msg);
            handler.sendMessage(handler
                    .obtainMessage(0, msg));
        }

        @Override
        public void onQueryIcRecord(int result, String msg) {

        }

        @Override
        public void onUploadOfflineTradeRecord(int result, String msg) {

        }

    }

    /**
     * The "UseCard" analytics event is sent only when UmengOemUtil.isAddUmeng() returns true;
     * otherwise this does nothing.
     */
    private void reportCardUse() {
        if (UmengOemUtil.isAddUmeng()) {
            MobclickAgent.onEvent(context, "UseCard");
        }
    }
}
