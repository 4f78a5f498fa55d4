/*
 * Connects to a server through an OkHttp WebSocket and relays open, text, binary, close and
 * failure events to one UdpListener, each posted to the main looper. connect must run first: it
 * stores the listener, hands it this channel and creates the socket that send and close use. send
 * reports each queued text back to the listener as UTF-8 bytes.
 */
package com.pelnoren.im.udp;

import android.os.Handler;
import android.os.Looper;

import com.pelnoren.im.core.udp.listener.UdpListener;
import com.pelnoren.sdk.im.udp.config.UdpConfig;

import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * 与客服服务器的消息通道（WebSocket 文本帧），事件在主线程转给 UdpListener
 * （监听器里的 HeartbeatTask、IdleMonitor 等在当前线程建 Handler，需要 Looper）
 */
public class UdpChannel {

    private final Handler main = new Handler(Looper.getMainLooper());
    private WebSocket webSocket;
    private UdpListener listener;
    /**
     * Written on OkHttp callback threads and in close, and read from callers' threads; volatile
     * makes each write visible.
     */
    private volatile boolean connected = false;

    public void connect(String url, final UdpListener listener, UdpConfig config) {
        this.listener = listener;
        listener.setChannel(this);
        // A read timeout of 0 disables it, so a quiet connection is not dropped while waiting for
        // server frames; the connect timeout is taken as milliseconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(config.getTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .build();
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                // Set before the post, so isConnected is already true when onOpen runs.
                connected = true;
                main.post(new Runnable() {
                    public void run() {
                        listener.onOpen();
                    }
                });
            }

            @Override
            public void onMessage(WebSocket ws, final String text) {
                main.post(new Runnable() {
                    public void run() {
                        listener.onText(text);
                    }
                });
            }

            @Override
            public void onMessage(WebSocket ws, final ByteString bytes) {
                main.post(new Runnable() {
                    public void run() {
                        listener.onBytesReceived(bytes.toByteArray(), true);
                    }
                });
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                connected = false;
                // Answers the server's close with the normal code 1000; the listener hears about
                // it only in onClosed.
                ws.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                connected = false;
                main.post(new Runnable() {
                    public void run() {
                        listener.onClosed();
                    }
                });
            }

            @Override
            public void onFailure(WebSocket ws, final Throwable t, final Response response) {
                connected = false;
                // response is null when the failure came without an HTTP response, which the
                // listener sees as -1.
                final int code = response != null ? response.code() : -1;
                main.post(new Runnable() {
                    public void run() {
                        listener.onError(code, t.getMessage());
                    }
                });
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public void send(String text) {
        // OkHttp returns false when the socket no longer accepts messages, such as after close;
        // onSent is then skipped.
        if (!webSocket.send(text)) {
            throw new IllegalStateException("channel closed");
        }
        listener.onSent(text.getBytes(Charset.forName("UTF-8")));
    }

    // 转来的原始字节按 UTF-8 文本交给监听器
    public void handleBytes(byte[] bytes) {
        // Unlike frames from the socket, this runs onText on the calling thread, not through the
        // main handler.
        listener.onText(new String(bytes, Charset.forName("UTF-8")));
    }

    public void close() {
        // Cleared at once instead of waiting for onClosed; webSocket is null until connect has
        // run.
        connected = false;
        if (webSocket != null) {
            webSocket.close(1000, "close");
        }
    }
}
