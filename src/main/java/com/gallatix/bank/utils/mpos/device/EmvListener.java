/*
 * Receives EMV controller events for a card transaction, and every callback except onRequestOnline
 * only writes a debug log line. When online authorisation is requested, it logs the masked card
 * number, the sequence number and the expiry, and packs the IC data using the static ignoredCodes
 * list. It then reads the IC second track from the device's swiper through readTrackData and logs
 * only the lengths of the results. The DeviceManager given at construction supplies the swiper,
 * and the code list is filled once at class load and shared by all instances.
 */
package com.gallatix.bank.utils.mpos.device;

import android.os.Handler;
import android.util.Log;

import com.newland.me.DeviceManager;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;

import java.util.ArrayList;
import java.util.List;

public class EmvListener implements EmvControllerListener {
	
	private final String tag = EmvListener.class.getSimpleName();
	
	private Handler handler;
	private DeviceManager deviceManager;
	/**
	 * A raw list that is handed as-is to setExternalInfoPackage; each add in the static block
	 * appends an entry, and nothing checks for duplicates.
	 */
	private static List ignoredCodes = new ArrayList();

	static {
		ignoredCodes.add(Integer.valueOf(40742));
		ignoredCodes.add(Integer.valueOf(40743));
		ignoredCodes.add(Integer.valueOf(40720));
		ignoredCodes.add(Integer.valueOf(40759));
		ignoredCodes.add(Integer.valueOf(40758));
		ignoredCodes.add(Integer.valueOf(149));
		ignoredCodes.add(Integer.valueOf(154));
		ignoredCodes.add(Integer.valueOf(156));
		ignoredCodes.add(Integer.valueOf(40706));
		ignoredCodes.add(Integer.valueOf(24362));
		ignoredCodes.add(Integer.valueOf(130));
		ignoredCodes.add(Integer.valueOf(40730));
		ignoredCodes.add(Integer.valueOf(40707));
		ignoredCodes.add(Integer.valueOf(40755));
		ignoredCodes.add(Integer.valueOf(40820));
		ignoredCodes.add(Integer.valueOf(40756));
		ignoredCodes.add(Integer.valueOf(40757));
		ignoredCodes.add(Integer.valueOf(40734));
		ignoredCodes.add(Integer.valueOf(132));
		ignoredCodes.add(Integer.valueOf(40713));
		ignoredCodes.add(Integer.valueOf(40769));
	}
	
	/**
	 * Both references are stored without null checks, so a null deviceManager only fails later,
	 * inside onRequestOnline.
	 */
	public EmvListener(Handler handler, DeviceManager deviceManager) {
        this.handler = handler;
        this.deviceManager = deviceManager;
    }
	
	@Override
	public void onRequestOnline(EmvTransController controller, EmvTransInfo emvTransInfo) throws Exception {
		Log.d(tag, "onRequestOnline");
		
		String cardNo = emvTransInfo.getCardNo();
		// only the last four digits of the card number are logged
		Log.e("onRequestOnline", "cardNo=" + (cardNo == null || cardNo.length() <= 4 ? cardNo
				: "****" + cardNo.substring(cardNo.length() - 4)));
		String cardSerialNo = emvTransInfo.getCardSequenceNumber();
		String dateBack = emvTransInfo.getCardExpirationDate();
		Log.e("onRequestOnline", "cardSequenceNumber=" + cardSerialNo);
		Log.e("onRequestOnline", "cardExpirationDate=" + dateBack);
		
        // The byte count is all that is logged, and lengthOf turns a null pack result into 0.
        byte[] icData = emvTransInfo.setExternalInfoPackage(ignoredCodes).pack();
        Log.e("onRequestOnline", "ic data length=" + lengthOf(icData));
        // Passes key index 4, an empty encryption parameter and read mode 1, so readTrackData
        // takes its else branch and asks only for the IC second track. The swiper is looked up
        // from the device each time this runs.
        SwipResult swipResult = readTrackData((Swiper) deviceManager.getDevice()
                .getStandardModule(ModuleType.COMMON_SWIPER),
                4, "", 1);
        Log.e("onRequestOnline", "secondTrackData length=" + lengthOf(swipResult.getSecondTrackData()));
        Log.e("onRequestOnline", "extInfo length=" + lengthOf(swipResult.getExtInfo()));
	}

	@Override
	public void onFallback(EmvTransInfo emvTransInfo) throws Exception {
		Log.d(tag, "onFallback");
	}

	@Override
	public void onError(EmvTransController controller, Exception e) {
		// The message is appended with no separator, so an exception whose message is "x" logs as
		// "onError arg1x".
		Log.d(tag, "onError arg1" + e.getMessage());
	}

	@Override
	public void onRequestSelectApplication(EmvTransController controller, EmvTransInfo emvTransInfo) throws Exception {
		Log.d(tag, "onRequestSelectApplication");
	}

	@Override
	public void onEmvFinished(boolean isSuccess, EmvTransInfo emvTransInfo) throws Exception {
		Log.d(tag, "onEmvFinished arg0" + isSuccess);
	}

	@Override
	public void onRequestPinEntry(EmvTransController controller, EmvTransInfo emvTransInfo) throws Exception {
		Log.d(tag, "onRequestPinEntry");
	}

	@Override
	public void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo emvTransInfo) throws Exception {
		Log.d(tag, "onRequestTransferConfirm");
	}

	/**
	 * Length for the log lines that tolerates null: null gives 0, otherwise the array length.
	 */
	private static int lengthOf(byte[] data) {
		return data == null ? 0 : data.length;
	}

	/**
	 * readMode 0 requests the second and third magnetic tracks, and any other value requests only
	 * the IC second track. Both branches use a WorkingKey built from keyIndex and return the
	 * swiper's result unchanged.
	 */
	private SwipResult readTrackData(Swiper swiper, int keyIndex, String encryptParam, int readMode) {
        SwipResult cardinfo;
        if (readMode == 0) {
            cardinfo = swiper.readEncryptResult(new SwiperReadModel[]{SwiperReadModel.READ_SECOND_TRACK,
                    SwiperReadModel.READ_THIRD_TRACK}, new WorkingKey(keyIndex), encryptParam);
        } else {
            cardinfo = swiper.readEncryptResult(new SwiperReadModel[]{SwiperReadModel.READ_IC_SECOND_TRACK}, new WorkingKey(keyIndex),
                    encryptParam);
        }
        return cardinfo;
    }
}
