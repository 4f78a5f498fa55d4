package com.pelnoren.chat.common;

// 聊天页的消息辅助对象（ChatbotChatFragment 持有）
public class MessageHelper {
}
