/*
 * Declares the driver contract for an MPOS terminal: key loading and cryptography, PIN entry,
 * magnetic, IC and contactless card access, printing, storage, raw command exchange, the
 * connection lifecycle and EMV payment start. NewlandDeviceController gets an implementation from
 * DeviceFactory and connects it with connection parameters and a close listener. It reopens the
 * driver through open when isConnected reports false, cancels work with stopTransaction, and drops
 * the driver after disconnect. Card-driven flows take an EmvCallback through startPayment or
 * startCardDetect.
 */
package com.gallatix.bank.utils.mpos.device;

import android.content.Context;
import android.graphics.Bitmap;

import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.UpdateAppListener;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardSlotState;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.EncryptType;
import com.newland.mtype.module.common.pin.KSNKeyType;
import com.newland.mtype.module.common.pin.KSNLoadResult;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.LoadPKResultCode;
import com.newland.mtype.module.common.pin.LoadPKType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.PinInputEvent;
import com.newland.mtype.module.common.pin.PinInputResult;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.rfcard.RFCardType;
import com.newland.mtype.module.common.rfcard.RFKeyMode;
import com.newland.mtype.module.common.rfcard.RFResult;
import com.newland.mtype.module.common.storage.StorageResult;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.gallatix.bank.utils.mpos.MposRequest;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public interface MposDevice {

	KSNLoadResult loadKsnKey(KSNKeyType workingKeyType, int keyNum, byte[] pin, byte[] track, int ksn, byte[] kcv);

	LoadPKResultCode loadPublicKey(LoadPKType pkType, int module, String expKey, byte[] modKey, byte[] random, byte[] pin,
			byte[] kcv);
	
	void loadWorkingKey(WorkingKeyType workingKeyType, byte[] key, byte[] kcv);

	void loadKek(KekUsingType kekUsingType, int keyIndex, byte[] kekFactor, byte[] kcv);

	byte[] calculateMac(MacAlgorithm macAlgorithm, byte[] key);

	byte[] encryptData(WorkingKey workingKey, EncryptType encryptType, byte[] plainData);

	byte[] decryptData(WorkingKey workingKey, EncryptType encryptType, byte[] encryptedData);

	/**
	 * Declares InterruptedException, so every caller must catch or propagate it.
	 */
	PinInputEvent inputPin(AccountInputType accountInputType, String accountNo, int pinKeyIndex,
			boolean parantDisplayWanted, String displayContentForPersonaliseWanted, long timeout) throws InterruptedException;

	void setRfKeyMode(RFKeyMode mDefaultModel, int index);

	void loadRfKey(RFKeyMode currentMode, int keyIndex, byte[] key);

	void loadRfKeyData(RFKeyMode currentMode, byte[] data, int ksn);

	void loadRfKeyWithCheck(RFKeyMode mode, byte[] keyFac, int keyIdx, byte[] checkData);

	/**
	 * The unit parameter is a TimeUnit despite its name, so the timeout is read in whatever unit
	 * the caller passes.
	 */
	SwipResult readSwipe(String disPlay, long timeout, TimeUnit milliseconds);

	SwipResult readTrack(int track) throws InterruptedException;

	RFResult detectRfCard(RFCardType rfCardType, int typeAArgs);

	byte[] readBlock(int blockNo);

	byte[] transceiveIc(ICCardSlot slot, ICCardType cardType, byte[] data, long timeout, TimeUnit milliseconds);

	byte[] resetIcCard(ICCardSlot slot, ICCardType cardType);

	void activateIcCard(ICCardSlot slot, ICCardType card);

	void selectApp(String aid);

	void selectSlot(int slot);

	void sendApdu(int index, byte[] field);

	void printBitmap(int align, Bitmap bitmap);

	PrinterResult printText(String PRINT);

	PrinterResult printBarcode(String data);

	StorageResult writeStorage(String name, int offset, String start, String encoding, byte[] data);

	byte[] readStorageData(String name, int offset, String start, String encoding);

	StorageResult readStorage(String transactionNumber, byte[] content);

	void writeCommand(int commandId, byte[] data);

	void writeData(int index, byte[] data);

	byte[] readResponse(int commandId);

	/**
	 * NewlandDeviceController passes the driver class name, audio-port parameters and a
	 * close-event listener that only logs whether the close succeeded or failed.
	 */
	void connect(Context context, String driverClass, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> listener);

	EmvModule getEmvModule();

	void startPayment(Context context, OpenCardType[] cardTypes, String payment, BigDecimal amount, long timeout, TimeUnit milliseconds,
			CardRule rule, EmvCallback listener) throws Exception;

	/**
	 * Returns the MposRequest whose buildRequest produces the string that sendSecureCommand posts.
	 */
	MposRequest getTransactionPacker();

	/**
	 * NewlandDeviceController calls this only while isConnected is true.
	 */
	void reset();

    PrinterStatus getPrinterStatus();

    int getErrorCode(String transactionNumber);

    void checkUpdate(String deviceSerial, UpdateAppListener listener);

    /**
     * Called just before the controller drops its reference to the driver.
     */
    void disconnect();

	void startCardDetect(Context context, OpenCardType[] openCardTypes, CardRule cardRule, String stringForDisplay, long timeout,
			TimeUnit unit, EmvCallback emvListener) throws Exception;

	/**
	 * Called only when isConnected is false, and the caller treats any thrown exception as the
	 * device being unavailable.
	 */
	void open() throws Exception;

	DeviceManager.DeviceConnState getConnState();

	void startTransaction();

	/**
	 * Used to cancel the current command, and the caller logs and swallows any exception it
	 * throws.
	 */
	void stopTransaction();

	/**
	 * The caller uses its KSN as the device serial and handles a null result.
	 */
	DeviceInfo getDeviceInfo();

	boolean isConnected();

	void setMode(String string, int nt);

	String getFirmwareVersion();

	Map<ICCardSlot, ICCardSlotState> getSlotStates();

	void sendCommandData(int command, byte[] cmd);
	
	SwipResult readSwipeResult(String input, long timeout, TimeUnit milliseconds);

	DeviceConnParams getConnParams();

	PinInputEvent awaitPinInput(String string, int timeout, String stringForDisplay);

	PinInputResult pinResult(String string, byte[] array);

	void startPinInput(String string, int timeout, String stringForDisplay, DeviceEventListener<PinInputEvent> listener);

	/**
	 * Receives the cached serial and the extra data stored by sendPayload, and an exception here
	 * is reported as an error status.
	 */
	void setDeviceParam(String string, String extraData);

	boolean checkParams(String auditingReason, int getMinYear, int what, int getMinMonth, int getSeq, int trace);

	byte[] exchangeBytes(byte[] array, long timeout, TimeUnit milliseconds);
}
