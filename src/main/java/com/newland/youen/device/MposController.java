/*
 * Drives a card reader attached through an audio port: connecting, reading cards, PIN entry, MAC
 * calculation, key loading, device queries and an EMV IC card flow. Every public operation except
 * init and setWorkKeyIndex hands its work to a thread pool and returns at once, and results come
 * back through MposResultDispatcher, which forwards them to the listener on the main thread. init
 * must run before connectDevice, since the connect task reads the stored context. checkCard stores
 * the amount and working-key index that startEmv and the EMV online callback read later, so it
 * must come before startEmv.
 */
package com.newland.youen.device;

import android.content.Context;
import android.os.Handler;

import com.gallatix.bank.utils.crypto.DesUtils;
import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.me.ME3xDriver;
import com.newland.mtype.BatteryInfoResult;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.ModuleType;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputResult;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.audioport.AudioPortV100ConnParams;
import com.newland.youen.mpos.MposControllerListener;
import com.newland.youen.mpos.MposControllerListener.CheckCardResultType;
import com.newland.youen.mpos.MposControllerListener.ErrorCode;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MposController {

    private Context context;
    private DeviceManager deviceManager = ConnUtils.getDeviceManager();
    private MposResultDispatcher resultDispatcher = new MposResultDispatcher();
    /**
     * With ten threads, queued tasks can run at the same time, so two device operations submitted
     * back to back are not serialized against each other.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(10);
    /**
     * workKeyIndex and amount are set only by checkCard and read later on pool threads: the index
     * by the EMV online callback, the amount by startEmv.
     */
    private int workKeyIndex;
    private String amount;
    /**
     * Replaced on each startEmv run; its callbacks arrive at emvListener.
     */
    private EmvTransController emvTransController;
    /**
     * Only onRequestOnline acts in this listener; the other callbacks return without doing
     * anything.
     */
    private EmvControllerListener emvListener = new EmvControllerListener() {
        @Override
        public void onRequestTransferConfirm(EmvTransController controller,
                                             EmvTransInfo info) throws Exception {
        }

        @Override
        public void onRequestSelectApplication(EmvTransController controller,
                                               EmvTransInfo info) throws Exception {
        }

        @Override
        public void onRequestPinEntry(EmvTransController controller, EmvTransInfo info)
                throws Exception {
        }

        @Override
        public void onRequestOnline(EmvTransController controller, EmvTransInfo info)
                throws Exception {
            try {
                // Reads the IC card's second track from the swiper, encrypted under the working
                // key stored by checkCard, so checkCard must have set workKeyIndex first.
                Swiper driver = (Swiper) deviceManager
                        .getDevice()
                        .getStandardModule(ModuleType.COMMON_SWIPER);
                SwipResult result = driver .readEncryptResult(

                        new SwiperReadModel[] { SwiperReadModel.READ_IC_SECOND_TRACK },
                        new WorkingKey(workKeyIndex), "BY_UNIONPAY_MODEL");

                String cardnumber = info.getCardNo();
                String csn = info.getCardSequenceNumber();
                String exp = info.getCardExpirationDate();

                // The full tag set is packed into bytes and sent in one onOnlineRequst call with
                // the card number, hex track 2 data, sequence number and expiry date.
                TLVPackage fullTlv = EmvTlvPacker.buildFullTlv(info);
                byte[] data = fullTlv.pack();

                resultDispatcher.onOnlineRequst(cardnumber,ISOUtils.hexString(result.getSecondTrackData()),
                        csn, exp, data);
            } catch (Exception e) {
                // Any failure here, from the swiper read or from TLV packing, is reported as an
                // UNKNOW error rather than passed back to the EMV controller.
                e.printStackTrace();
                resultDispatcher.onError(ErrorCode.UNKNOW, "IC\u5361\u4ea4\u6613\u5931\u8d25");
            }
        }

        @Override
        public void onFallback(EmvTransInfo info) throws Exception {
        }

        @Override
        public void onError(EmvTransController controller, Exception e) {
        }

        @Override
        public void onEmvFinished(boolean isSuccess, EmvTransInfo info)
                throws Exception {

        }
    };

    /**
     * Reports a DISCONNECT error itself when it returns false, so callers only need to return;
     * true requires a device that exists and reports alive.
     */
    private boolean isDeviceReady() {
        if (deviceManager != null && deviceManager.getDevice() != null
                && deviceManager.getDevice().isAlive()) {
            return true;
        }
        resultDispatcher.onError(ErrorCode.DISCONNECT, "\u8bbe\u5907\u672a\u8fde\u63a5");
        return false;
    }

    public void connectDevice() {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Initialises the device manager with the ME3x driver over the audio port
                    // connection parameters; device events go to the listener below.
                    deviceManager.init(context, new ME3xDriver(),
                            new AudioPortV100ConnParams(),
                            new DeviceEventListener() {
                                @Override
                                public void onEvent(DeviceEvent deviceEvent, Handler handler) {
                                    // Each event received is cast to ConnectionCloseEvent and
                                    // forwarded as onAudioDisconnected.
                                    handleConnectionClosed((ConnectionCloseEvent) deviceEvent, handler);
                                }

                                @Deprecated
                                @Override
                                public Handler getUIHandler() {
                                    return null;
                                }

                                public void handleConnectionClosed(
                                        ConnectionCloseEvent connectCloseEvent, Handler handler) {
                                    resultDispatcher.onAudioDisconnected();
                                }
                            });
                    deviceManager.connect();
                    // onAudioConnected is sent only after connect returns without throwing; an
                    // exception from init or connect becomes an UNKNOW error.
                    resultDispatcher.onAudioConnected();
                } catch (Exception e) {
                    e.printStackTrace();
                    resultDispatcher.onError(ErrorCode.UNKNOW, "\u8bbe\u5907\u8fde\u63a5\u5931\u8d25");
                }
            }
        });
    }

    public void setWorkKeyIndex(int workKeyIndex) {

    }

    public void checkCard(int workKeyIndex, String amount) {
        // Both values are stored before the task is queued, so a later startEmv sees the amount
        // even if the card task has not run yet.
        this.amount = amount;
        this.workKeyIndex = workKeyIndex;
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    if (!isDeviceReady()) {
                        return;
                    }
                    CardReader cardReader = (CardReader) deviceManager
                            .getDevice().getStandardModule(
                                    ModuleType.COMMON_CARDREADER);

                    // Both the swiper and the IC card module are offered to the reader.
                    ModuleType[] moduleTypes = new ModuleType[]{
                            ModuleType.COMMON_SWIPER, ModuleType.COMMON_ICCARD};
                    // The current time as yyMMddHHmmss gives 12 digits, which hex2byte reads as 6
                    // bytes passed to the reader alongside the working key.
                    byte[] workKeyArr =ISOUtils.hex2byte(new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
                    "12345".getBytes();
                    SwipResult result = cardReader.openCardReaderWithAudio(
                            moduleTypes,60, "", (byte) -1,"BY_UEN_MODEL", new WorkingKey(workKeyIndex), workKeyArr, null, null, null);
                    ModuleType moduleType = result.getModuleType();
                    // No module type maps to NONE; a swipe maps to MCR with the swipe result, an
                    // IC card to IC with null because its data comes later through startEmv; any
                    // other module type sends no callback.
                    if (moduleType == null) {
                        resultDispatcher.onCheckCardResult(
                                CheckCardResultType.NONE, null);
                    } else {
                        if (moduleType == ModuleType.COMMON_SWIPER) {
                            resultDispatcher.onCheckCardResult(
                                    CheckCardResultType.MCR, result);
                        } else if (moduleType == ModuleType.COMMON_ICCARD) {
                            resultDispatcher.onCheckCardResult(
                                    CheckCardResultType.IC, null);
                        }
                    }
                } catch (ProcessTimeoutException e) {
                    resultDispatcher.onCheckCardResult(CheckCardResultType.TIMEOUT,
                            null);
                } catch (Exception e) {
                    resultDispatcher.onError(ErrorCode.UNKNOW, "\u5237\u5361\u5931\u8d25");
                    e.printStackTrace();
                }
            }
        });
    }

    public void inputPin(int workKeyIndex, String accountNo, String amount) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    if (!isDeviceReady()) {
                        return;
                    }
                    PinInput pinInput = (PinInput) deviceManager.getDevice()
                            .getStandardModule(ModuleType.COMMON_PININPUT);
                    // Starts PIN entry with MKSK key management, passing accountNo with
                    // AccountInputType.USE_ACCOUNT; a null amount throws at amount.getBytes and
                    // ends in onError.
                    PinInputResult result = pinInput
                            .startPinInputWithoutKeyboard(new WorkingKey(workKeyIndex),
                                    PinManageType.MKSK, AccountInputType.USE_ACCOUNT,
                                    accountNo, new byte[0], 6,
                                    new byte[]{0x46, 0x46, 0x46, 0x46, 0x46,
                                            0x46, 0x46, 0x46, 0x46, 0x46},
                                    amount.getBytes());
                    // A null result and a thrown exception both end in onError, each with its own
                    // message.
                    if (result != null) {
                        resultDispatcher.onPinInput(result.getPinblock());
                    } else {
                        resultDispatcher.onError(ErrorCode.UNKNOW, "\u8f93\u5165\u5bc6\u7801\u5931\u8d25");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultDispatcher.onError(ErrorCode.UNKNOW, "\u5bc6\u7801\u8f93\u5165\u5931\u8d25");
                }
            }
        });
    }

    public void calcMac2(int workKeyIndex, byte[] indata) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    if (!isDeviceReady()) {
                        return;
                    }
                    PinInput pinInput = (PinInput) deviceManager.getDevice()
                            .getStandardModule(ModuleType.COMMON_PININPUT);
                    // MAC_ECB over indata with the working key at workKeyIndex; the output bytes
                    // go to onCalMac unchanged.
                    byte[] outdata = pinInput.calcMac(MacAlgorithm.MAC_ECB,
                            new WorkingKey(workKeyIndex), indata);
                    resultDispatcher.onCalMac(outdata);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultDispatcher.onError(ErrorCode.UNKNOW, "\u8ba1\u7b97MAC\u5931\u8d25");
                }
            }
        });
    }

    public void init(Context context, MposControllerListener listener) {
        this.context = context;
        resultDispatcher.setListener(listener);
    }

    public void loadWorkingKey(WorkingKeyType workingKeyType,
                               int keyUseType, int mainKeyIndex, byte[] workingKeyData,
                               byte[] checkValue) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    if (!isDeviceReady()) {
                        return;
                    }
                    PinInput pinInput = (PinInput) deviceManager.getDevice()
                            .getStandardModule(ModuleType.COMMON_PININPUT);
                    // loadWorkingKeyAndVerify receives checkValue with the key; success is
                    // reported only when it returns without throwing.
                    pinInput.loadWorkingKeyAndVerify(workingKeyType,
                            keyUseType, mainKeyIndex, workingKeyData,
                            checkValue);
                    resultDispatcher.onLoadWorkKeySuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                    resultDispatcher.onError(ErrorCode.UNKNOW, "\u52a0\u8f7d\u5de5\u4f5c\u5bc6\u94a5\u5931\u8d25");
                }
            }
        });

    }

    public void disconnectDevice() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the device is not alive the task does nothing, so no DISCONNECT error
                    // is raised here, unlike operations that use isDeviceReady.
                    if (deviceManager != null && deviceManager.getDevice().isAlive()) {
                        deviceManager.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultDispatcher.onError(ErrorCode.UNKNOW, "\u65ad\u5f00\u97f3\u9891\u8fde\u63a5\u51fa\u73b0\u5f02\u5e38");
                }
            }
        });
    }

    public void loadMainKey(int mainKeyIndex, byte[] mainKeyData, byte[] keyCheckData) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // Skips isDeviceReady, so a missing device shows up as an exception reported as an
                // UNKNOW error.
                try {
                    // The main key is sent to the device encrypted under this transport key.
                    byte[] wk = "1111111111111111".getBytes();
                    // wkmac is the main key encrypted by DesUtils under wk, the form passed with
                    // KekUsingType.ENCRYPT_TMK.
                    byte[] wkmac = DesUtils.encrypt(mainKeyData, wk);
                    PinInput pinInput = (PinInput) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_PININPUT);
                    // The device returns its own check value for the loaded key, compared below
                    // against one computed locally.
                    byte[] checkValue = pinInput.loadMainKeyAndVerify(
                            KekUsingType.ENCRYPT_TMK, mainKeyIndex, wkmac, null, -1);
                    // Local KCV: eight zero bytes encrypted with the plain main key.
                    byte[] algEncode = new byte[8];
                    Arrays.fill(algEncode, (byte) 0);
                    byte[] res = DesUtils.encrypt(algEncode, mainKeyData);
                    // Only the first 8 hex characters, that is 4 bytes, of each value are
                    // compared; a check value shorter than 4 bytes makes substring throw and ends
                    // in the load-failure error.
                    String checkValuestr=ISOUtils.hexString(checkValue).substring(0, 8);
                    String calcstr = ISOUtils.hexString(res).substring(0, 8);
                    System.out.println("pos kcv="+checkValuestr+"\n cal kcv="+calcstr);
                    if (checkValuestr.equals(calcstr))
                        resultDispatcher.onLoadMainKeySucess();
                    else resultDispatcher.onError(ErrorCode.UNKNOW, "\u4e3b\u5bc6\u94a5kcv\u6821\u9a8c\u5931\u8d25");
                } catch (Exception e) {
                    e.printStackTrace();
                    resultDispatcher.onError(ErrorCode.UNKNOW, "\u88c5\u8f7d\u4e3b\u5bc6\u94a5\u5931\u8d25");
                }
            }
        });
    }

    public void queryKsn() {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    if (!isDeviceReady()) {
                        return;
                    }
                    DeviceInfo info = deviceManager.getDevice().getDeviceInfo();
                    // getKSN returns hex text, which is turned into bytes and then read as a
                    // String in the platform charset; for example "3132" becomes bytes 0x31 0x32
                    // and then the text "12".
                    resultDispatcher.onGetKSN(new String(ISOUtils.hex2byte(info.getKSN())));
                } catch (Exception e) {
                    e.printStackTrace();
                    resultDispatcher.onError(ErrorCode.UNKNOW, "\u83b7\u53d6SN\u5931\u8d25");
                }
            }
        });
    }

    public void queryBattery() {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    if (!isDeviceReady()) {
                        return;
                    }
                    BatteryInfoResult batteryInfo = deviceManager.getDevice().getBatteryInfo();
                    // Only the electric battery value is forwarded.
                    resultDispatcher.onGetBatteryInfo(batteryInfo.getElectricBattery());
                } catch (Exception e) {
                    e.printStackTrace();
                    resultDispatcher.onError(ErrorCode.UNKNOW, "\u83b7\u53d6\u7535\u91cf\u5931\u8d25");
                }
            }
        });
    }

    public void startEmv() {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Does not call isDeviceReady; a missing device, or a null amount when
                    // checkCard never ran, throws and is reported as an UNKNOW error.
                    EmvModule emvModule = (EmvModule) deviceManager.getDevice().getStandardModule(ModuleType.COMMON_EMV);
                    emvTransController = emvModule.getEmvTransController(emvListener);
                    // emvListener is the listener handed to getEmvTransController, so an online
                    // request in this flow runs onRequestOnline above; new BigDecimal throws on
                    // amount text that is not a number.
                    emvTransController.startEmv(1, 1, new BigDecimal(amount), true);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultDispatcher.onError(ErrorCode.UNKNOW, "IC\u5361\u4ea4\u6613\u5931\u8d25");
                }
            }
        });
    }
}
