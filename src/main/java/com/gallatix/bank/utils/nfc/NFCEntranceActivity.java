/*
 * Entry activity for NFC: it turns on foreground push in its base class before that base setup
 * runs, then closes itself with a tip toast when the base class reports no valid NFC message.
 */
package com.gallatix.bank.utils.nfc;

import android.content.Context;
import android.os.Bundle;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.NfcBaseActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.ValueUtil;

public class NFCEntranceActivity extends NfcBaseActivity {
    private static final String TAG = "NFCEntranceActivity";
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base setup already sees it.
        mOpenForegroundPushTag = true;
        super.onCreate(savedInstanceState);
        context = this;
        if (getValidateNfcMSG() == null) {
            CommonUtils.showToast(ValueUtil.getString(R.string.string_NFC_Entrance_tip01));
            finish();
        }
    }

    @Override
    protected void registerEvents() {

    }

    @Override
    protected void installViews() {

    }

    @Override
    public void refresh(Object... objs) {

    }
}
