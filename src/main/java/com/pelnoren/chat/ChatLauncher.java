/*
 * Opens the chat screen with the contact info wrapped in a nested bundle, and closes the support
 * socket when a session ends.
 */
package com.pelnoren.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelnoren.chat.model.ContactInfo;

// 客服会话入口：打开聊天页，会话页销毁时结束会话
public class ChatLauncher {

    // 按类名启动，主页面不依赖聊天页的类
    private static final String CHAT_ACTIVITY = "com.pelnoren.chat.activity.ChatbotChatActivity";

    public static void startChat(Context context, ContactInfo contactInfo) {
        // A null context or contact opens nothing, without any error.
        if (context == null || contactInfo == null) {
            return;
        }
        // ChatbotChatActivity 读 "chatbot_bundle_information"，ChatbotChatFragment 再从中读 "chatbot_bundle_info"
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatbot_bundle_info", contactInfo);
        Intent intent = new Intent();
        intent.setClassName(context, CHAT_ACTIVITY);
        intent.putExtra("chatbot_bundle_information", bundle);
        // Android requires the new-task flag when starting an activity from a context that is not
        // an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void endChat(Context context) {
        // 断开客服连接，下次进入重新登录
        com.pelnoren.connection.SocketManager.getInstance(context).closeSocket();
    }
}
