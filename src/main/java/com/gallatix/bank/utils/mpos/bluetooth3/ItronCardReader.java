/*
 * Wraps a BLECommandController fetched through GetInstance with the caller's listener, and
 * forwards search, connect, abort and close calls to it unchanged. The two reading methods also
 * post Handler messages: the PSAM read returns the number and posts it as well, and the swipe runs
 * the controller call on a new thread and posts a packed result.
 */
package com.gallatix.bank.utils.mpos.bluetooth3;

import android.content.Context;
import android.os.Handler;

import com.itron.android.bluetooth.DeviceSearchListener;
import com.itron.protol.android.BLECommandController;
import com.itron.protol.android.CommandReturn;
import com.itron.protol.android.CommunicationListener;
import com.gallatix.bank.utils.mpos.MposExtendedRequest;

/**
 * 蓝牙刷卡器(BLECommandController)的封装，BluetoothPosDriver、AishuaCardReader、config.BluetoothCardReader共用。
 * 提示经CommunicationListener回调；读到的PSAM号以what 4、刷卡结果(MposExtendedRequest，密码块在cardData，
 * 随机数在signatureData)以what 5发给handler。
 */
public class ItronCardReader {

	private final BLECommandController controller;
	private final Handler handler;

	public ItronCardReader(Context context, CommunicationListener listener, Handler handler) {
		this.controller = BLECommandController.GetInstance(context, listener);
		this.handler = handler;
	}

	public void searchDevices(DeviceSearchListener listener) {
		controller.searchDevices(listener);
	}

	public void stopSearchDevices() {
		controller.stopSearchDevices();
	}

	/**
	 * @return 0 连接成功
	 */
	public int openDevice(String mac) {
		return controller.openDevice(mac);
	}

	/**
	 * 中断正在执行的指令
	 */
	public void exitComm() {
		controller.exitComm();
	}

	public void release() {
		controller.closeDevice();
	}

	/**
	 * 读PSAM号，同时以what 4发给handler
	 */
	public String getPsamNumber() {
		CommandReturn r = controller.Get_PsamNo();
		// A null command result gives a null return; the message is posted only when both the
		// number and the handler are present.
		String psam = r != null ? r.psamNo : null;
		if (psam != null && handler != null) {
			handler.sendMessage(handler.obtainMessage(4, psam));
		}
		return psam;
	}

	/**
	 * 刷卡并输密码(指令阻塞，在子线程执行)，结果以what 5发给handler
	 */
	public void swipeCardWithFlash(final int type, String transType, String cardNumber, final String money, boolean flag) {
		// Each call starts its own thread, because the controller call blocks until the card and
		// PIN are read; 60 is passed through as the controller's timeout argument.
		new Thread() {
			@Override
			public void run() {
				CommandReturn r = controller.statEmvSwiper(type, money, 60);
				// With no result or no handler the thread ends silently, so a caller waiting for
				// what 5 receives nothing.
				if (r == null || handler == null) {
					return;
				}
				// r.random and r.cardNo are each reused for several constructor arguments, and the
				// track length passed is the character count of r.track2.
				MposExtendedRequest result = new MposExtendedRequest("", r.psamNo, r.track2, 0, r.track2.length(), 0,
						r.random, r.cardNo, r.cardNo, r.expiryDate, null, null, 1, (byte[]) null, (byte[]) null,
						r.pinBlock, r.random, r.cardNo, false);
				handler.sendMessage(handler.obtainMessage(5, result));
			}
		}.start();
	}
}
