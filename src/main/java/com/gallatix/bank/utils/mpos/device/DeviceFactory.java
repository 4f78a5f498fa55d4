/*
 * Builds an MposDevice from a driver class name by reflection and adapts an ME3xDriver to that
 * interface. Only part of the interface does work: connect hands the driver to the shared
 * DeviceManager, open and disconnect connect and close it, and setDeviceParam reads a card through
 * the swiper module and stores a request for getTransactionPacker. A few other methods report
 * connection state or clear the stored request. Every remaining method throws
 * UnsupportedOperationException, so callers must keep to that path.
 */
package com.gallatix.bank.utils.mpos.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.newland.me.ConnUtils;
import com.newland.me.ME3xDriver;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.util.ISOUtils;
import com.gallatix.bank.utils.mpos.factory.MposType;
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

/**
 * 按驱动类名创建MposDevice。目前只有新大陆ME3x音频刷卡器(com.newland.me.ME3xDriver)：连接、读设备信息、
 * 刷卡(setDeviceParam)和取交易数据由DeviceManager完成，其余指令这个设备不用。
 */
public class DeviceFactory {

	/**
	 * @return 驱动类不存在或不是ME3xDriver时返回null
	 */
	public static MposDevice create(String driverClass, Handler handler) {
		// Class.forName needs the class on the classpath, and newInstance needs a public
		// no-argument constructor; any failure is printed and turned into null.
		try {
			Object driver = Class.forName(driverClass).newInstance();
			// A driver of any other type also gives null, so callers must check the result before
			// using it.
			return driver instanceof ME3xDriver ? new ME3xMposDevice((ME3xDriver) driver, handler) : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * packer is the only mutable state and no method is synchronized.
	 */
	private static class ME3xMposDevice implements MposDevice {
		/**
		 * Fetched from ConnUtils when the device object is created; connect, open, disconnect and
		 * both state getters all go through this one manager.
		 */
		private final DeviceManager manager = ConnUtils.getDeviceManager();
		private final ME3xDriver driver;
		private final Handler handler;
		/**
		 * The most recent swipe request: set by setDeviceParam, returned by getTransactionPacker,
		 * cleared by reset and stopTransaction; null until a swipe yields track data.
		 */
		private MposRequest packer;

		ME3xMposDevice(ME3xDriver driver, Handler handler) {
			this.driver = driver;
			this.handler = handler;
		}

		/**
		 * The key loading, MAC and encryption methods from here to decryptData all throw; the
		 * swipe in setDeviceParam is the only source of card data on this device.
		 */
		@Override
		public KSNLoadResult loadKsnKey(KSNKeyType workingKeyType, int keyNum, byte[] pin, byte[] track, int ksn, byte[] kcv) {
			throw new UnsupportedOperationException("loadKsnKey");
		}

		@Override
		public LoadPKResultCode loadPublicKey(LoadPKType pkType, int module, String expKey, byte[] modKey, byte[] random, byte[] pin, byte[] kcv) {
			throw new UnsupportedOperationException("loadPublicKey");
		}

		@Override
		public void loadWorkingKey(WorkingKeyType workingKeyType, byte[] key, byte[] kcv) {
			throw new UnsupportedOperationException("loadWorkingKey");
		}

		@Override
		public void loadKek(KekUsingType kekUsingType, int keyIndex, byte[] kekFactor, byte[] kcv) {
			throw new UnsupportedOperationException("loadKek");
		}

		@Override
		public byte[] calculateMac(MacAlgorithm macAlgorithm, byte[] key) {
			throw new UnsupportedOperationException("calculateMac");
		}

		@Override
		public byte[] encryptData(WorkingKey workingKey, EncryptType encryptType, byte[] plainData) {
			throw new UnsupportedOperationException("encryptData");
		}

		@Override
		public byte[] decryptData(WorkingKey workingKey, EncryptType encryptType, byte[] encryptedData) {
			throw new UnsupportedOperationException("decryptData");
		}

		/**
		 * No PIN entry on this device: inputPin, awaitPinInput, pinResult and startPinInput all
		 * throw.
		 */
		@Override
		public PinInputEvent inputPin(AccountInputType accountInputType, String accountNo, int pinKeyIndex, boolean parantDisplayWanted, String displayContentForPersonaliseWanted, long timeout) throws InterruptedException {
			throw new UnsupportedOperationException("inputPin");
		}

		/**
		 * The RF key methods, detectRfCard and readBlock all throw, so contactless cards cannot be
		 * read through this device.
		 */
		@Override
		public void setRfKeyMode(RFKeyMode mDefaultModel, int index) {
			throw new UnsupportedOperationException("setRfKeyMode");
		}

		@Override
		public void loadRfKey(RFKeyMode currentMode, int keyIndex, byte[] key) {
			throw new UnsupportedOperationException("loadRfKey");
		}

		@Override
		public void loadRfKeyData(RFKeyMode currentMode, byte[] data, int ksn) {
			throw new UnsupportedOperationException("loadRfKeyData");
		}

		@Override
		public void loadRfKeyWithCheck(RFKeyMode mode, byte[] keyFac, int keyIdx, byte[] checkData) {
			throw new UnsupportedOperationException("loadRfKeyWithCheck");
		}

		/**
		 * readSwipe, readTrack and readSwipeResult throw; a swipe goes through setDeviceParam
		 * instead.
		 */
		@Override
		public SwipResult readSwipe(String disPlay, long timeout, TimeUnit milliseconds) {
			throw new UnsupportedOperationException("readSwipe");
		}

		@Override
		public SwipResult readTrack(int track) throws InterruptedException {
			throw new UnsupportedOperationException("readTrack");
		}

		@Override
		public RFResult detectRfCard(RFCardType rfCardType, int typeAArgs) {
			throw new UnsupportedOperationException("detectRfCard");
		}

		@Override
		public byte[] readBlock(int blockNo) {
			throw new UnsupportedOperationException("readBlock");
		}

		/**
		 * The IC card, slot and APDU methods throw, so only magnetic-stripe data is read.
		 */
		@Override
		public byte[] transceiveIc(ICCardSlot slot, ICCardType cardType, byte[] data, long timeout, TimeUnit milliseconds) {
			throw new UnsupportedOperationException("transceiveIc");
		}

		@Override
		public byte[] resetIcCard(ICCardSlot slot, ICCardType cardType) {
			throw new UnsupportedOperationException("resetIcCard");
		}

		@Override
		public void activateIcCard(ICCardSlot slot, ICCardType card) {
			throw new UnsupportedOperationException("activateIcCard");
		}

		@Override
		public void selectApp(String aid) {
			throw new UnsupportedOperationException("selectApp");
		}

		@Override
		public void selectSlot(int slot) {
			throw new UnsupportedOperationException("selectSlot");
		}

		@Override
		public void sendApdu(int index, byte[] field) {
			throw new UnsupportedOperationException("sendApdu");
		}

		/**
		 * The printing and storage methods all throw.
		 */
		@Override
		public void printBitmap(int align, Bitmap bitmap) {
			throw new UnsupportedOperationException("printBitmap");
		}

		@Override
		public PrinterResult printText(String PRINT) {
			throw new UnsupportedOperationException("printText");
		}

		@Override
		public PrinterResult printBarcode(String data) {
			throw new UnsupportedOperationException("printBarcode");
		}

		@Override
		public StorageResult writeStorage(String name, int offset, String start, String encoding, byte[] data) {
			throw new UnsupportedOperationException("writeStorage");
		}

		@Override
		public byte[] readStorageData(String name, int offset, String start, String encoding) {
			throw new UnsupportedOperationException("readStorageData");
		}

		@Override
		public StorageResult readStorage(String transactionNumber, byte[] content) {
			throw new UnsupportedOperationException("readStorage");
		}

		/**
		 * The raw command and data exchange methods throw, including sendCommandData and
		 * exchangeBytes further down.
		 */
		@Override
		public void writeCommand(int commandId, byte[] data) {
			throw new UnsupportedOperationException("writeCommand");
		}

		@Override
		public void writeData(int index, byte[] data) {
			throw new UnsupportedOperationException("writeData");
		}

		@Override
		public byte[] readResponse(int commandId) {
			throw new UnsupportedOperationException("readResponse");
		}

		/**
		 * driverClass is ignored; the driver object chosen in create() is passed to manager.init
		 * with params and the close listener. Call this before open(), which connects the manager
		 * set up here.
		 */
		@Override
		public void connect(Context context, String driverClass, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> listener) {
			manager.init(context, driver, params, listener);
		}

		@Override
		public EmvModule getEmvModule() {
			// getEmvModule, startPayment and startCardDetect throw, so no chip payment flow can
			// start here and the EmvCallback is never called.
			throw new UnsupportedOperationException("getEmvModule");
		}

		@Override
		public void startPayment(Context context, OpenCardType[] cardTypes, String payment, BigDecimal amount, long timeout, TimeUnit milliseconds, CardRule rule, EmvCallback listener) throws Exception {
			throw new UnsupportedOperationException("startPayment");
		}

		/**
		 * Null until setDeviceParam has read a track, and null again after reset or
		 * stopTransaction.
		 */
		@Override
		public MposRequest getTransactionPacker() {
			return packer;
		}

		/**
		 * Clears only the stored request; the connection stays as it is.
		 */
		@Override
		public void reset() {
			packer = null;
		}

		@Override
		public PrinterStatus getPrinterStatus() {
			throw new UnsupportedOperationException("getPrinterStatus");
		}

		@Override
		public int getErrorCode(String transactionNumber) {
			throw new UnsupportedOperationException("getErrorCode");
		}

		@Override
		public void checkUpdate(String deviceSerial, UpdateAppListener listener) {
			throw new UnsupportedOperationException("checkUpdate");
		}

		/**
		 * packer is left alone, so a request read before disconnecting stays available until reset
		 * or stopTransaction.
		 */
		@Override
		public void disconnect() {
			manager.disconnect();
		}

		@Override
		public void startCardDetect(Context context, OpenCardType[] openCardTypes, CardRule cardRule, String stringForDisplay, long timeout, TimeUnit unit, EmvCallback emvListener) throws Exception {
			throw new UnsupportedOperationException("startCardDetect");
		}

		/**
		 * Connects the manager set up by connect(); exceptions from the manager reach the caller.
		 */
		@Override
		public void open() throws Exception {
			manager.connect();
		}

		/**
		 * Throws; isConnected reads the manager's connection state instead.
		 */
		@Override
		public DeviceManager.DeviceConnState getConnState() {
			throw new UnsupportedOperationException("getConnState");
		}

		@Override
		public void startTransaction() {
			throw new UnsupportedOperationException("startTransaction");
		}

		/**
		 * Nothing is sent to the device; stopping only drops the stored request, the same as
		 * reset.
		 */
		@Override
		public void stopTransaction() {
			packer = null;
		}

		/**
		 * Null when the manager holds no device yet; getDevice() is called twice, once for the
		 * check and once for the info.
		 */
		@Override
		public DeviceInfo getDeviceInfo() {
			return manager.getDevice() != null ? manager.getDevice().getDeviceInfo() : null;
		}

		/**
		 * True only for the CONNECTED state; any other state gives false.
		 */
		@Override
		public boolean isConnected() {
			return manager.getDeviceConnState() == DeviceManager.DeviceConnState.CONNECTED;
		}

		@Override
		public void setMode(String string, int nt) {
			throw new UnsupportedOperationException("setMode");
		}

		@Override
		public String getFirmwareVersion() {
			throw new UnsupportedOperationException("getFirmwareVersion");
		}

		@Override
		public Map<ICCardSlot, ICCardSlotState> getSlotStates() {
			throw new UnsupportedOperationException("getSlotStates");
		}

		@Override
		public void sendCommandData(int command, byte[] cmd) {
			throw new UnsupportedOperationException("sendCommandData");
		}

		@Override
		public SwipResult readSwipeResult(String input, long timeout, TimeUnit milliseconds) {
			throw new UnsupportedOperationException("readSwipeResult");
		}

		/**
		 * params are handed to the manager in connect() and not stored here, so they cannot be
		 * returned.
		 */
		@Override
		public DeviceConnParams getConnParams() {
			throw new UnsupportedOperationException("getConnParams");
		}

		@Override
		public PinInputEvent awaitPinInput(String string, int timeout, String stringForDisplay) {
			throw new UnsupportedOperationException("awaitPinInput");
		}

		@Override
		public PinInputResult pinResult(String string, byte[] array) {
			throw new UnsupportedOperationException("pinResult");
		}

		@Override
		public void startPinInput(String string, int timeout, String stringForDisplay, DeviceEventListener<PinInputEvent> listener) {
			throw new UnsupportedOperationException("startPinInput");
		}

		/**
		 * This method performs the swipe. deviceSerial and extraData are copied into the request
		 * and are not sent to the device. It needs a device from a successful open() and a
		 * non-null handler, since both are dereferenced.
		 */
		@Override
		public void setDeviceParam(String deviceSerial, String extraData) {
			// 刷卡：读到的卡号以what 4发给handler，交易数据留给getTransactionPacker
			Swiper swiper = (Swiper) manager.getDevice().getStandardModule(ModuleType.COMMON_SWIPER);
			// The three null arguments are passed straight to readEncryptResult, and a null result
			// is handled below.
			SwipResult r = swiper.readEncryptResult(null, null, null);
			byte[] track = r == null ? null : r.getSecondTrackData();
			// With no result or no second-track data, packer keeps its previous value and no
			// message is posted.
			if (track == null) {
				return;
			}
			// The track bytes go in as hex text with length track.length, the byte count, so a
			// 19-byte track gives 38 hex characters and length 19; r.getAccount() fills two
			// arguments.
			packer = new MposRequest("", deviceSerial, ISOUtils.hexString(track), 0, track.length, 0, extraData, r.getAccount(),
					r.getAccount(), r.getValidDate(), null, null, 1, (byte[]) null, (byte[]) null, false);
			packer.setDeviceType(MposType.XDL);
			// The handler receives only the account number; the full request is fetched later
			// through getTransactionPacker.
			handler.sendMessage(handler.obtainMessage(4, r.getAccount()));
		}

		/**
		 * Throws whatever arguments it is given, as does exchangeBytes below.
		 */
		@Override
		public boolean checkParams(String auditingReason, int getMinYear, int what, int getMinMonth, int getSeq, int trace) {
			throw new UnsupportedOperationException("checkParams");
		}

		@Override
		public byte[] exchangeBytes(byte[] array, long timeout, TimeUnit milliseconds) {
			throw new UnsupportedOperationException("exchangeBytes");
		}
	}
}
