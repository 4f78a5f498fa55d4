// Stand-in for the in-house chat SDK's IM client state: connected flag, network flag and the listeners the
// channel code (com.pelnoren.connection.ChatSocketListener) reports to.
package com.pelnoren.sdk;

import com.pelnoren.sdk.model.ChatMessage;

public class ImClient {

    public interface Listener {
        void onAuth();

        void onMessage(ChatMessage message);

        void onC1Received();

        void onN3Received();

        void onL2Received();

        void onSessionUpdated();

        void onDisconnected();
    }

    public interface AckListener {
        void onAck(String messageId);
    }

    private static final ImClient INSTANCE = new ImClient();

    private volatile boolean connected;
    private volatile boolean networkAvailable = true;
    private Listener listener;
    private AckListener ackListener;

    public static ImClient getInstance() {
        return INSTANCE;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public AckListener getAckListener() {
        return ackListener;
    }

    public void setAckListener(AckListener ackListener) {
        this.ackListener = ackListener;
    }
}
