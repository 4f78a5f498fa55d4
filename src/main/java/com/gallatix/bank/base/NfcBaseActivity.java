/*
 * Base activity for NFC screens. A subclass turns the behaviour on by setting
 * mOpenForegroundPushTag to true before this onCreate runs; then a dispatcher is created,
 * foreground dispatch is enabled in onResume and disabled in onPause while NFC is available, and
 * each new intent is handed to parseIntent and read as NDEF text. AppLogger is attached on resume
 * and detached on pause.
 */
package com.gallatix.bank.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.gallatix.bank.log.AppLogger;
import com.gallatix.bank.utils.nfc.NfcForegroundDispatcher;

public abstract class NfcBaseActivity extends BaseActivity {

	private String									NFC_TAG				= "NFC_TAG";

	protected NfcForegroundDispatcher	 					mNFCUtil;

	protected boolean								mOpenForegroundPushTag	= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(NFC_TAG, "onCreate---->" + this.getClass().getSimpleName());
		if (mOpenForegroundPushTag) {
			mNFCUtil = new NfcForegroundDispatcher(this);
			parseIntent();
		}
	}

	protected Object parseIntent() {
		return new Object();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(NFC_TAG, "onNewIntent---->" + this.getClass().getSimpleName());

		// Stored first so that getIntent and parseIntent see the new tag intent.
		setIntent(intent);
		if (mOpenForegroundPushTag) {
			parseIntent();
			if (needSupportForegroundNFC()) {
				if (mNFCUtil.isNdefDiscovered(getIntent())) {
					mNFCUtil.readPrefixedText(getIntent());
				}
			}
		}
	}

	@Override
	protected void onPause() {
		Log.d(NFC_TAG, "onPause---->" + this.getClass().getSimpleName());
		super.onPause();
		AppLogger.detachContext(this);
		if (mOpenForegroundPushTag) {
			if (needSupportForegroundNFC()) {
				mNFCUtil.disableForeground();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLogger.attachContext(this);
		if (mOpenForegroundPushTag) {
			if (needSupportForegroundNFC()) {
				mNFCUtil.enableForeground();
			}
		}
	}

	/**
	 * Dereferences mNFCUtil, which exists only if the flag was true when onCreate ran.
	 */
	protected boolean needSupportForegroundNFC() {
		return mNFCUtil.isNfcAvailable() && mOpenForegroundPushTag;
	}



	/**
	 * Returns the text after a fixed prefix in the current intent, or null when no dispatcher was
	 * created.
	 */
	protected String getValidateNfcMSG() {
		return mNFCUtil != null ? mNFCUtil.readTextAfterPrefix(getIntent(), "RileyHarper") : null;
	}

}
