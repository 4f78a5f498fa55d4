// Stand-in for the iTron Bluetooth reader SDK interface com.itron.protol.android.CommunicationListener: what the
// reader asks of the user while a command runs.
package com.itron.protol.android;

public interface CommunicationListener {
    void onTimeout();

    void onError(int code, String msg);

    void onWaitingcard();

    void onWaitingPin();

    void onWaitingOper();

    void onICWaitingOper();

    void onShowMessage(String msg);

    void onQueryIcRecord(int result, String msg);

    void onUploadOfflineTradeRecord(int result, String msg);
}
