/*
 * Wraps the device NFC adapter for one activity. The constructor builds the dispatch setup once: a
 * PendingIntent back to the same activity, an NDEF filter for text/plain and an NfcF tech list,
 * which enableForeground and disableForeground hand to or withdraw from the adapter. pushMessage
 * shares a string as a MIME record, and the read methods pull text out of an NDEF_DISCOVERED
 * intent, optionally keeping only what follows a prefix. Every adapter call is skipped when the
 * device has no NFC adapter.
 */
package com.gallatix.bank.utils.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcF;
import android.os.Parcelable;
import android.util.Log;

import com.gallatix.bank.utils.common.ValueUtil;

import java.nio.charset.Charset;

public class NfcForegroundDispatcher {

    /**
     * Null when the device has no NFC hardware; isNfcAvailable tests this.
     */
    private NfcAdapter adapter = null;
    private PendingIntent pendingIntent = null;
    private IntentFilter[] intentFilters = null;
    private String[][] techLists = null;
    private Activity activity;

    private static final String TAG = "NfcForegroundDispatcher";

    public NfcForegroundDispatcher(Activity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
        adapter = NfcAdapter.getDefaultAdapter(activity);
        // SINGLE_TOP lets a scanned tag reach the running instance through onNewIntent instead of
        // stacking a new copy of the activity. Mutable, so the system can add the tag's extras
        // (Android 12+ requires the mutability flag).
        pendingIntent = PendingIntent.getActivity(activity, 0,
                new Intent(activity, activity.getClass()).addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        IntentFilter ndef = new IntentFilter(
                NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            // A malformed MIME type here would be a coding error, so it is rethrown unchecked and
            // stops construction.
            ndef.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("fail", e);
        }
        intentFilters = new IntentFilter[] { ndef, };
        techLists = new String[][] { new String[] { NfcF.class.getName() } };
    }

    //查询手机是否支持NFC
    public boolean isNfcAvailable() {
        return adapter != null;
    }

    /***
     * 得到数据对象
     */
    public Object createObject(String data) {
        return new Object();
    }

    /**
     * 向NFC终端推送内容
     * @param id 推送的内容
     */
    public void pushMessage(String id) {
        // Ids that ValueUtil reports as empty push nothing and leave any earlier push in place.
        if (ValueUtil.isStrEmpty(id)) {
            return;
        }

        NdefMessage msg = new NdefMessage(
                new NdefRecord[] { createRecord("*/*", id.getBytes()) });
        if (isNfcAvailable()) {
            // Any earlier push is withdrawn before the new message is set.
            adapter.disableForegroundNdefPush(activity);
            adapter.enableForegroundNdefPush(activity, msg);
        }
    }

    /**
     * 为了发送消息，创建一条NdefRecord
     */
    private NdefRecord createRecord(String mimeType, byte[] payload) {
        final byte[] mimeBytes = mimeType.getBytes(Charset
                .forName("UTF-8"));
        // The record carries an empty id, and the MIME type bytes become its type field.
        final NdefRecord mimeRecord = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
                mimeBytes, new byte[0], payload);
        return mimeRecord;
    }

    public void enableForeground() {
        if (isNfcAvailable()) {
            // Intents matching the filters or the NfcF tech list come back to the activity through
            // the pending intent.
            adapter.enableForegroundDispatch(activity, pendingIntent,
                    intentFilters, techLists);
            Log.d(TAG,
                    "------enableForegroundDispatch-------taskid=="
                            + activity.getTaskId());
        }
    }

    public void disableForeground() {
        if (isNfcAvailable()) {
            adapter.disableForegroundDispatch(activity);
            Log.d(TAG,
                    "------disableForegroundDispatch-------taskid=="
                            + activity.getTaskId());
        }
    }

    /**
     * Returns the whole payload of the first record in the first NDEF message, decoded with the
     * platform default charset, or null when the intent is not NDEF_DISCOVERED.
     */
    public String readNdefText(Intent intent) {
        String text = null;
        if (isNdefDiscovered(intent)) {
            Parcelable[] parcelables = intent
                    .getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            NdefMessage ndefMessage = (NdefMessage) parcelables[0];
            NdefRecord[] ndefRecords = ndefMessage.getRecords();
            NdefRecord ndefRecord = ndefRecords[0];
            text = new String(ndefRecord.getPayload());
        }
        return text;
    }

    public boolean startsWithPrefix(String str, String prefix) {
        return str != null && prefix != null && str.startsWith(prefix);
    }

    public String readTextAfterPrefix(Intent intent, String prefix) {
        String text = readNdefText(intent);
        boolean rightPrefix = startsWithPrefix(text, prefix);
        // For example, text "AB123" with prefix "AB" yields "123"; text without the prefix, or a
        // null text, yields null.
        return rightPrefix ? text.substring(prefix.length()) : null;
    }

    public boolean isNdefDiscovered(Intent intent) {
        String action = intent.getAction();
        return NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action);
    }

    public String readPrefixedText(Intent intent) {
        // Applies readTextAfterPrefix with a fixed prefix literal.
        return readTextAfterPrefix(intent, "JohnDoe");
    }

}
