/*
 * Sends a text frame over the shared UDP channel and reports the outcome as a status code. When
 * ImClient reports no network, non-keepalive data is parsed as a Message2 and cached in TlvEncoder
 * instead of being sent.
 */
package com.pelnoren.connection;

import android.content.Context;
import android.util.Log;

import com.pelnoren.sdk.ImClient;
import com.pelnoren.sdk.util.GsonHelper;
import com.pelnoren.im.message.Message2;
import com.pelnoren.im.udp.UdpChannel;

public class MessageSender {
    private static final String TAG = "MessageSender";
    private static MessageSender instance = null;
    private Context context = null;

    private MessageSender(Context context) {
        this.context = context;
    }

    public static MessageSender getInstance(Context context) {
        if (instance == null) {
            instance = new MessageSender(context);
        }
        return instance;
    }

    /**
     * Returns 204 when offline, 3 when no channel is obtained or the send fails, and 0 on success;
     * the keepalive text "a" skips the cache step.
     */
    private int send(String data) {
        if (!ImClient.getInstance().isNetworkAvailable()) {
            Log.e(TAG, "【IMCORE】本地网络不能工作，send数据没有继续!");
            if (!data.equals("a")) {
                Message2 message = GsonHelper.fromJson(data, Message2.class);
                TlvEncoder.getInstance(context).cache(message);
            }
            return 204;
        }

        // getSocket may reconnect, and it returns null if that fails.
        UdpChannel socket = SocketManager.getInstance(context).getSocket();
        if (socket == null) {
            return 3;
        }

        return MessageSender2.send(socket, data) ? 0 : 3;
    }

}
