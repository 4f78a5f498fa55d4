// Stand-in for the in-house chat SDK's connection manager: opens the app's channel (SocketManager) and turns
// the IM client's events into the chat screen's Connection / ReceiveListener callbacks on the main thread.
package com.pelnoren.sdk;

import android.os.Handler;
import android.os.Looper;

import com.pelnoren.connection.SocketManager;
import com.pelnoren.im.listener.Connection;
import com.pelnoren.im.listener.ReceiveListener;
import com.pelnoren.sdk.callback.ResultCallback;
import com.pelnoren.sdk.model.ChatMessage;
import com.pelnoren.sdk.util.AppContext;
import com.pelnoren.sdk.util.ConnectionConfig;

public class ConnectionManager {

    private static final ConnectionManager INSTANCE = new ConnectionManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public void connect(ConnectionConfig config, final Connection connection, final ReceiveListener receiveListener,
                        final ResultCallback<Boolean> callback) {
        ImClient.getInstance().setListener(new ImClient.Listener() {
            public void onAuth() {
            }

            public void onMessage(final ChatMessage message) {
                main.post(new Runnable() {
                    public void run() {
                        connection.sendPacket(message);
                    }
                });
            }

            public void onC1Received() {
                main.post(new Runnable() {
                    public void run() {
                        connection.onConnected();
                    }
                });
            }

            public void onN3Received() {
                main.post(new Runnable() {
                    public void run() {
                        connection.onError();
                    }
                });
            }

            public void onL2Received() {
                main.post(new Runnable() {
                    public void run() {
                        connection.onTimeout();
                    }
                });
            }

            public void onSessionUpdated() {
                main.post(new Runnable() {
                    public void run() {
                        connection.onDisconnected();
                    }
                });
            }

            public void onDisconnected() {
                main.post(new Runnable() {
                    public void run() {
                        connection.close();
                    }
                });
            }
        });
        ImClient.getInstance().setAckListener(new ImClient.AckListener() {
            public void onAck(final String messageId) {
                main.post(new Runnable() {
                    public void run() {
                        receiveListener.onMessage(messageId);
                    }
                });
            }
        });
        SocketManager.getInstance(AppContext.get()).setCallback(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                main.post(new Runnable() {
                    public void run() {
                        connection.open();
                    }
                });
                callback.onSuccess(ok);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                callback.onFailure(e, errorMessage);
            }
        });
    }
}
