/*
 * Handles events from the UDP channel. On open it finishes the app-level connect and starts the
 * periodic helpers. Each incoming text either records keepalive activity or is parsed as a
 * Message2 and routed by its body to the ImClient listeners. Packets flagged as needing an id are
 * handed to DesCipher and acknowledged before routing. The timeout observer installed in onOpen
 * links IdleMonitor to HeartbeatTask: an idle timeout marks the client disconnected and restarts
 * HeartbeatTask to keep reconnecting, and the next successful onOpen stops it again.
 */
package com.pelnoren.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelnoren.sdk.AppManager;
import com.pelnoren.sdk.ImClient;
import com.pelnoren.sdk.callback.ResultCallback;
import com.pelnoren.sdk.model.ChatMessage;
import com.pelnoren.sdk.model.ChatSession;
import com.pelnoren.sdk.util.AppContext;
import com.pelnoren.sdk.util.GsonHelper;
import com.pelnoren.im.message.Message2;
import com.pelnoren.im.message.MessageType;
import com.pelnoren.im.message.PacketType;
import com.pelnoren.im.udp.UdpClientAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ChatSocketListener extends UdpClientAdapter {
    private static final String TAG = "ChatSocketListener";
    private Context context = null;
    private ResultCallback<Boolean> callback = null;
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    /**
     * The callback receives the outcome of the AppManager connect started in onOpen, not of the
     * socket open itself.
     */
    public ChatSocketListener(Context context, ResultCallback<Boolean> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onOpen() {
        Log.i(TAG, "onOpen: 服务器连接成功");
        // The caller's callback learns success or failure only after AppManager.connect reports
        // back; the channel is already open at this point.
        AppManager.getInstance(AppContext.get()).connect(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean t) {
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                callback.onFailure(e, errorMessage);
            }
        });
        ImClient.getInstance().setConnected(true);
        // Stopping HeartbeatTask ends the reconnect loop that may have led to this open; the
        // timeout observer below restarts it.
        HeartbeatTask.getInstance(context).stop();
        // setTimeoutListener replaces any earlier observer, so each open leaves a single timeout
        // reaction bound to this listener's context.
        IdleMonitor.getInstance(context).setTimeoutListener(new Observer() {
            @Override
            public void update(Observable observable, Object arg) {
                Log.e(TAG, "network: 网络断开链接");
                DesCipher.getInstance(context).stop();
                ImClient.getInstance().setConnected(false);
                ImClient.getInstance().getListener().onDisconnected();
                HeartbeatTask.getInstance(context).start(true);
            }
        });
        // start(false) waits one check interval before the first keepalive, and its internal
        // stop() resets the idle clock to zero.
        IdleMonitor.getInstance(context).start(false);
        TlvEncoder.getInstance(context).start(true);
        DesCipher.getInstance(context).start(true);
    }

    @Override
    public void onError(int code, String msg) {
        super.onError(code, msg);
    }

    @Override
    public void onText(String text) {

        // "a" is the same keepalive text that IdleMonitor sends; receiving it refreshes the idle
        // clock and needs no JSON parsing.
        if (text.equals("a")) {
            IdleMonitor.getInstance(context).markActive();
            return;
        }
        Log.i("kf收到：", text);
        Message2 msg = GsonHelper.fromJson(text, Message2.class);
        // The ack is sent before body dispatch, so every packet flagged this way is acknowledged,
        // including bodies that are then ignored or match no branch.
        if (msg.getNeedsId()) {
            DesCipher.getInstance(context).add(msg);
            sendAck(msg);
        }

        // Bodies are compared with PacketType enum names; a body that matches none of the branches
        // below is dropped without any callback.
        if (msg.getBody().equals(PacketType.ACK.name())) {
            return;
        }

        if (msg.getBody().equals(PacketType.AUTH.name())) {
            if (ImClient.getInstance().getListener() != null) {
                ImClient.getInstance().getListener().onAuth();
            }
            return;
        }

        if (msg.getBody().equals(PacketType.S1.name())) {
            // For S1 and S3 the payload is a ChatMessage serialized as JSON in the extra field.
            ChatMessage chatMessage = GsonHelper.fromJson(msg.getExtra(), ChatMessage.class);
            ImClient.getInstance().getListener().onMessage(chatMessage);
            return;
        }

        if (msg.getBody().equals(PacketType.S3.name())) {
            ChatMessage chatMessage = GsonHelper.fromJson(msg.getExtra(), ChatMessage.class);
            ImClient.getInstance().getListener().onMessage(chatMessage);
            return;
        }

        if (msg.getBody().equals(PacketType.M1_C.name())) {
            ChatMessage chatMessage = GsonHelper.fromJson(msg.getExtra(), ChatMessage.class);
            // Messages of type U are answered with an MBR packet carrying id, sessionId and
            // messageId, sent before the listener sees the message.
            if (chatMessage.getType().equals("U")) {
                Map map = new HashMap<>();
                map.put("id", chatMessage.getId());
                map.put("sessionId", chatMessage.getSessionId());
                map.put("messageId", chatMessage.getMessageId());
                String json = JSON.toJSONString(map);
                Message2 message = new Message2(MessageType.MBR.name(), json);
                // getSocket may open a new connection if the current one is not connected.
                MessageSender2.send(SocketManager.getInstance(context).getSocket(), GsonHelper.toJson(message));
            }
            ImClient.getInstance().getListener().onMessage(chatMessage);
            return;
        }

        if (msg.getBody().equals(PacketType.M2.name())) {
            return;
        }

        if (msg.getBody().equals(PacketType.N1_C.name())) {
            ChatMessage chatMessage = GsonHelper.fromJson(msg.getExtra(), ChatMessage.class);
            // The messageId from N1_C is removed from TlvEncoder's pending entries and then
            // reported to the ack listener when one is set.
            TlvEncoder.getInstance(context).removePending(chatMessage.getMessageId());
            if (ImClient.getInstance().getAckListener() != null) {
                ImClient.getInstance().getAckListener().onAck(chatMessage.getMessageId());
            }
            return;
        }

        // C1, C1_CO and C1_UO all lead to the same onC1Received callback.
        if (msg.getBody().equals(PacketType.C1.name())) {
            if (ImClient.getInstance().getListener() != null) {
                ImClient.getInstance().getListener().onC1Received();
            }
            return;
        }

        if (msg.getBody().equals(PacketType.C1_CO.name())) {
            if (ImClient.getInstance().getListener() != null) {
                ImClient.getInstance().getListener().onC1Received();
            }
            return;
        }

        if (msg.getBody().equals(PacketType.C1_UO.name())) {
            if (ImClient.getInstance().getListener() != null) {
                ImClient.getInstance().getListener().onC1Received();
            }
            return;
        }

        if (msg.getBody().equals(PacketType.N3.name())) {
            if (ImClient.getInstance().getListener() != null) {
                ImClient.getInstance().getListener().onN3Received();
            }
            return;
        }

        if (msg.getBody().equals(PacketType.L2.name())) {
            if (ImClient.getInstance().getListener() != null) {
                ImClient.getInstance().getListener().onL2Received();
            }
            return;
        }

        if (msg.getBody().equals(PacketType.T3.name())) {
            ChatSession session = GsonHelper.fromJson(msg.getExtra(), ChatSession.class);
            // The session is stored whatever its status; only status 1 sets the ready flag, and
            // other statuses leave it as it was.
            AppManager.getInstance(AppContext.get()).getSession().setChatSession(session);
            if (session.getStatus() == 1) {
                AppManager.getInstance(AppContext.get()).getSession().setReady(true);
            }
            if (ImClient.getInstance().getListener() != null) {
                ImClient.getInstance().getListener().onSessionUpdated();
            }
            return;
        }
    }

    /**
     * Builds an ACK Message2 whose extra is {"fp": messageId}; with a null messageId no ack goes
     * out and only a warning is logged.
     */
    private void sendAck(Message2 msg) {
        String fp = null;
        if (msg.getMessageId() != null) {
            fp = msg.getMessageId();
            JSONObject params = new JSONObject();
            params.put("fp", fp);
            Message2 message = new Message2(MessageType.ACK.name(), params.toString());
            MessageSender2.send(SocketManager.getInstance(context).getSocket(), GsonHelper.toJson(message));
        } else {
            Log.w(TAG, "【IMCORE】【QoS】收到发过来需要QoS的包，但它的指纹码却为null！无法发应答包！");
        }
    }
}
