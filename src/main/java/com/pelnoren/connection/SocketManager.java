/*
 * Owns the single UDP channel to the server. connect closes any existing channel, opens a new one
 * to the configured server URL with the session's identifiers as query parameters, and attaches a
 * fresh ChatSocketListener carrying the current callback. getSocket hands out the channel while it
 * is connected and otherwise reconnects, so any sender may trigger a new connection.
 */
package com.pelnoren.connection;

import android.content.Context;
import android.util.Log;

import com.pelnoren.sdk.AppManager;
import com.pelnoren.sdk.callback.ResultCallback;
import com.pelnoren.sdk.util.AppConfig;
import com.pelnoren.sdk.util.AppContext;
import com.pelnoren.im.udp.UdpChannel;
import com.pelnoren.sdk.im.udp.config.UdpConfig;

public class SocketManager {
    private static final String TAG = "SocketManager";
    private UdpChannel socket = null;
    private Context context = null;
    private ResultCallback<Boolean> callback = null;
    private static SocketManager instance = null;

    private SocketManager(Context context) {
        this.context = context;
    }

    public static SocketManager getInstance(Context context) {
        if (instance == null) {
            instance = new SocketManager(context);
        }
        return instance;
    }

    /**
     * The callback must be stored before connecting, because connect passes it into the new
     * ChatSocketListener, which reports the AppManager connect result to it.
     */
    public void setCallback(ResultCallback<Boolean> callback) {
        this.callback = callback;
        this.socket = instance.connect();
    }

    public UdpChannel connect() {
        try {
            closeSocket();
            socket = new UdpChannel();
            // customerChannelId, companyId and thirdId come from the AppManager session; if the
            // login or third info is null, the NullPointerException is caught below and null is
            // returned.
            String url = AppConfig.getServerUrl() + "?customerChannelId=" + AppManager.getInstance(AppContext.get()).getSession().getLoginInfo().getCustomerChannelId() + "&companyId=" + AppManager.getInstance(AppContext.get()).getSession().getLoginInfo().getCompanyId() + "&thirdId=" + AppManager.getInstance(AppContext.get()).getSession().getThirdInfo().getThirdId();
            UdpConfig config = new UdpConfig();
            // Connection timeout of 20000, passed to the channel through UdpConfig.
            config.setTimeout(20000);
            this.socket.connect(url, new ChatSocketListener(context, callback), config);
            return socket;
        } catch (Exception e) {
            Log.e(TAG, "【IMCORE】connect() failed: " + e.getMessage(), e);
            closeSocket();
            return null;
        }
    }

    private boolean isSocketReady() {
        return (this.socket != null) && (this.socket.isConnected());
    }

    /**
     * A connected channel is reused; otherwise a new connection is made, which may return null.
     */
    public UdpChannel getSocket() {
        if (isSocketReady()) {
            Log.d(TAG, "【IMCORE】isLocalWebSocketReady()==true，直接返回本地socket引用哦。");
            return this.socket;
        }
        Log.d(TAG, "【IMCORE】isLocalWebSocketReady()==false，需要先resetLocalWebSocket()...");

        return connect();
    }

    /**
     * Errors from close are logged, not rethrown.
     */
    public void closeSocket() {
        try {
            Log.d(TAG, "【IMCORE】正在closeLocalWebSocket()...");
            if (this.socket != null) {
                this.socket.close();
                this.socket = null;
            } else {
                Log.d(TAG, "【IMCORE】Socket处于未初化状态（可能是您还未登陆），无需关闭。");
            }
        } catch (Exception e) {
            Log.w(TAG, "【IMCORE】lcloseLocalWebSocket时出错，原因是：" + e.getMessage(), e);
        }
    }
}
