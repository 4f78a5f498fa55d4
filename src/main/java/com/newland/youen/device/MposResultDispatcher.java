/*
 * Moves each MposControllerListener callback from the worker thread that produced it onto the
 * Android main thread. Each method captures its arguments and posts a Runnable to a Handler on the
 * main Looper, which runs posted callbacks in posting order. The listener is read when the
 * Runnable runs, not when it is posted, so setListener decides who receives results already
 * queued, and with no listener set they are dropped.
 */
package com.newland.youen.device;

import android.os.Handler;
import android.os.Looper;

import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.youen.mpos.MposControllerListener;

public class MposResultDispatcher implements MposControllerListener {
	private MposControllerListener listener;
	/**
	 * Bound to the main Looper regardless of which thread constructs the dispatcher, so pool
	 * threads can post to it.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * MposController sets this in its init; results posted before then find a null listener at run
	 * time and are discarded.
	 */
	public void setListener(MposControllerListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAudioConnected() {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onAudioConnected();
				}
			}
		});
	}
	
	@Override
	public void onAudioDisconnected() {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onAudioDisconnected();
				}
			}
		});
	}

	@Override
	public void onCalMac(final byte[] indata) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onCalMac(indata);
				}
			}
		});
	}

	@Override
	public void onCheckCardResult(final CheckCardResultType cardresultType,
			final SwipResult e) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onCheckCardResult(cardresultType, e);
				}
			}
		});
	}

	@Override
	public void onError(final ErrorCode errcode, final String msg) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onError(errcode, msg);
				}
			}
		});
	}

	@Override
	public void onGetBatteryInfo(final String battery) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onGetBatteryInfo(battery);
				}
			}
		});
	}

	@Override
	public void onGetKSN(final String key) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onGetKSN(key);
				}
			}
		});
	}

	@Override
	public void onLoadMainKeySucess() {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onLoadMainKeySucess();
				}
			}
		});
	}

	@Override
	public void onLoadWorkKeySuccess() {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onLoadWorkKeySuccess();
				}
			}
		});
	}

	@Override
	public void onOnlineRequst(final String serialNo, final String track2,
			final String cardNo, final String expData, final byte[] icData) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onOnlineRequst(serialNo, track2, cardNo, expData,
							icData);
				}
			}
		});
	}

	@Override
	public void onPinInput(final byte[] result) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					listener.onPinInput(result);
				}
			}
		});
	}

}
