/*
 * Callbacks for the card reader controller: audio connection changes, card read results, PIN
 * block, MAC, key loading, KSN, battery, online request data and errors. The enums classify
 * card-read outcomes and error causes.
 */
package com.newland.youen.mpos;

import com.newland.mtype.module.common.swiper.SwipResult;

/**
 * MposController 的结果回调（由 MposResultDispatcher 转到主线程）。
 */
public interface MposControllerListener {

	/** 刷卡结果类型 */
	enum CheckCardResultType {
		NONE, MCR, IC, TIMEOUT
	}

	/** 错误码 */
	enum ErrorCode {
		UNKNOW, DISCONNECT
	}

	void onAudioConnected();

	void onAudioDisconnected();

	void onCheckCardResult(CheckCardResultType cardresultType, SwipResult result);

	void onPinInput(byte[] pinblock);

	void onCalMac(byte[] mac);

	void onLoadMainKeySucess();

	void onLoadWorkKeySuccess();

	void onGetKSN(String ksn);

	void onGetBatteryInfo(String battery);

	void onOnlineRequst(String serialNo, String track2, String cardNo, String expData, byte[] icData);

	void onError(ErrorCode errcode, String msg);
}
