/*
 * Routes queued status and device messages to the mPOS manager's status listener on the handler's
 * Looper thread. Messages that arrive while the listener is null are discarded.
 */
package com.e.h.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class EventHandlerB extends Handler {

    final BluetoothMPosManager manager;

    EventHandlerB(BluetoothMPosManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void dispatchMessage(Message message) {
        // Standard dispatch runs before the listener routing, so any handleMessage or callback
        // still sees each message.
        super.dispatchMessage(message);
        if (manager.statusListener != null)
            // 1001: status code, 1002: discovered device
            switch (message.what) {
                case BluetoothMPosManager.MSG_CONNECT_RESULT:
                    // ReceiverD sends status 100 here as an Integer, which this cast relies on.
                    manager.statusListener.onStatus(((Integer) message.obj).intValue());
                    break;

                case 1002:
                    manager.statusListener.RemoteBTDevice((BluetoothDevice) message.obj);
                    break;

                default:
                    break;
            }
    }
}
