package com.gallatix.bank.utils.mpos.factory;

import android.content.Context;
import android.os.Handler;

import com.gallatix.bank.utils.mpos.bbpos.BbposDevice;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDevice;
import com.gallatix.bank.utils.mpos.impl.AishuaPosDevice;
import com.gallatix.bank.utils.mpos.aishua2.SwiperManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @category MPOS设备工厂
 */
public class MposFactory {

	/**
	 * Most recent device built by either create overload; each successful create replaces it, and
	 * both overloads return it.
	 */
	private static PosDevice currentDevice;

	public static PosDevice create(MposType type, Context context, Handler mainActivityHandler, boolean isPaymentActivity) {
		// A type without a case here leaves currentDevice unchanged, so the previous device is
		// returned, or null if nothing was created yet.
		switch (type) {
			case Aishua_i21v:
				currentDevice = new SwiperManager(context, mainActivityHandler,isPaymentActivity);
				break;
			case Aishua_5:
				currentDevice = new AishuaPosDevice(context, mainActivityHandler,isPaymentActivity);
				break;
			case BBpos:
				currentDevice = new BbposDevice(context, mainActivityHandler,isPaymentActivity);
				break;
			default:
				break;
		}
		return currentDevice;
	}

	public static PosDevice create(MposType type, Context context, Handler mainActivityHandler) {
		switch (type) {
			case Aishua_i21v:
				currentDevice = new SwiperManager(context, mainActivityHandler);
				break;
			case Aishua_5:
				currentDevice = new AishuaPosDevice(context, mainActivityHandler);
				break;
			case BBpos:
				currentDevice = new BbposDevice(context, mainActivityHandler);
				break;
			default:
				break;
		}
		return currentDevice;
	}
	
	private static List<MposType> supportedTypes;

	/**
	 * Built once on first call; every caller gets the same list object, so anything added to it is
	 * seen by all later callers.
	 */
	public static List<MposType> getSupportedTypes() {
		if (supportedTypes == null) {
			supportedTypes = new ArrayList<MposType>();
			supportedTypes.add(MposType.Aishua_5);
			supportedTypes.add(MposType.BlueTooth_1);
		}
		return supportedTypes;
	}

}
