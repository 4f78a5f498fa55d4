/*
 * Chooses and constructs a card reader driver from an MposType. The two create overloads cover the
 * types whose connectionType is "10" and return a PosDevice, also keeping it in the static
 * currentDevice. createManager covers the "20" types and returns a new PosDeviceManager on each
 * call without storing it. A type that a method does not list falls to its default branch, so
 * callers must pick the method that matches the type's family. getSupportedTypes hands out a
 * cached two-entry list.
 */
package com.gallatix.bank.utils.mpos.factory;

import android.content.Context;
import android.os.Handler;

import com.gallatix.bank.utils.mpos.aishua.AishuaCardReader;
import com.gallatix.bank.utils.mpos.bbpos.BbposDevice;
import com.gallatix.bank.utils.mpos.bbpos2.BBposBlueController;
import com.gallatix.bank.utils.mpos.bbpos2.BBposBlueController2;
import com.gallatix.bank.utils.mpos.bbpos2.WisePadM361Device;
import com.gallatix.bank.utils.mpos.bbpos3.BBposBlueHeadController;
import com.gallatix.bank.utils.mpos.bbpos3.BbposBluetoothController;
import com.gallatix.bank.utils.mpos.bluetooth.AnFuBluetoothSwiper;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDevice;
import com.gallatix.bank.utils.mpos.bluetooth2.PosDeviceManager;
import com.gallatix.bank.utils.mpos.bluetooth3.BluetoothPosDriver;
import com.gallatix.bank.utils.mpos.bluetooth4.WM31BlueSwiper;
import com.gallatix.bank.utils.mpos.bluetooth5.ZftBlueCardReader;
import com.gallatix.bank.utils.mpos.config.BluetoothCardReader;
import com.gallatix.bank.utils.mpos.device.NewlandDeviceController;
import com.gallatix.bank.utils.mpos.impl.AishuaPosDevice;
import com.gallatix.bank.utils.mpos.aishua2.SwiperManager;
import com.gallatix.bank.utils.mpos.jhl.JhlBluetoothPos;
import com.gallatix.bank.utils.mpos.mp100.MP100BluePos;
import com.gallatix.bank.utils.mpos.p27.P27SwiperDevice;
import com.gallatix.bank.utils.mpos.p84.P84BlueSwiperDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * @category MPOS设备工厂
 */
public class MposFactory {

	/**
	 * Last device built by either create overload; each matching call replaces it, and both
	 * overloads return it.
	 */
	private static PosDevice currentDevice;

	/**
	 * isPaymentActivity is passed unchanged to whichever constructor the type selects.
	 */
	public static PosDevice create(MposType type, Context context, Handler mainActivityHandler, boolean isPaymentActivity) {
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
			// XDL is built only here; the three-argument overload has no case for it.
			case XDL:
				currentDevice = new NewlandDeviceController(context, mainActivityHandler, 1, isPaymentActivity);
				break;
			// Any other type, including every Bluetooth type, leaves currentDevice as it was, so
			// the returned value is the one an earlier call stored, or null if none has.
			default:
				break;
		}
		return currentDevice;
	}

	/**
	 * 蓝牙刷卡器（PosModelRegistry.bluetoothModels）的驱动，mode 1 刷卡交易、2 只取卡号；其余型号返回 null
	 */
	public static PosDeviceManager createManager(MposType type, Context context, Handler handler, int mode, boolean cloudFlash) {
		// Each case builds a new driver. BlueTooth_1, LanFuBao and Aishua_i21bv take no mode, so
		// for them only cloudFlash is passed on.
		switch (type) {
			case BlueTooth_1:
				return new BluetoothCardReader(context, handler, cloudFlash);
			case BBposBlue:
				return new BBposBlueController(context, handler, mode, cloudFlash);
			case BBposBlue11:
				return new BBposBlueController2(context, handler, mode, cloudFlash);
			case BBposM361:
				return new WisePadM361Device(context, handler, mode, cloudFlash);
			case BBposBlueHead:
				return new BBposBlueHeadController(context, handler, mode, cloudFlash);
			case BBposBlueHead198:
				return new BbposBluetoothController(context, handler, mode, cloudFlash);
			case ZFTBlue:
				return new ZftBlueCardReader(context, handler, mode, cloudFlash);
			case P27:
				return new P27SwiperDevice(context, handler, mode, cloudFlash);
			case P84Blue:
				return new P84BlueSwiperDevice(context, handler, mode, cloudFlash);
			case WM31Blue:
				return new WM31BlueSwiper(context, handler, mode, cloudFlash);
			case MP100Blue:
				return new MP100BluePos(context, handler, mode, cloudFlash);
			case JHL60Blue:
				return new JhlBluetoothPos(context, handler, mode, cloudFlash);
			case LanFuBao:
				return new BluetoothPosDriver(context, handler, cloudFlash);
			case AnFuBlue:
				return new AnFuBluetoothSwiper(context, handler, mode, cloudFlash);
			// The anfu-package class has the same simple name as the imported bluetooth-package
			// AnFuBluetoothSwiper used for AnFuBlue, so it is named in full.
			case AnFuBlueHead:
				return new com.gallatix.bank.utils.mpos.anfu.AnFuBluetoothSwiper(context, handler, mode, cloudFlash);
			case Aishua_i21bv:
				return new AishuaCardReader(context, handler, cloudFlash);
			// Reached by the "10" types and by M35Blue, which has no case here, so callers must
			// check for null.
			default:
				return null;
		}
	}

	/**
	 * Same mapping as the four-argument create, but without the isPaymentActivity flag and without
	 * XDL.
	 */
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
	
	/**
	 * Filled once on the first request and then shared by every caller.
	 */
	private static List<MposType> supportedTypes;

	/**
	 * Returns the same list object on every call, holding Aishua_5 and then BlueTooth_1.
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
