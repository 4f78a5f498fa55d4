/*
 * Declares a connection's lifecycle (open, sending ChatMessage packets, close) plus callbacks for
 * timeout, connect, disconnect and error events.
 */
package com.pelnoren.im.listener;

import com.pelnoren.sdk.model.ChatMessage;

/**
 * 连接对象接口
 */
public interface Connection {
	
	/**
	 * 打开连接
	 */
	void open();
	
	/**
	 * 发送包
	 * @param readyToSend 需要发送的包
	 * */
	void sendPacket(ChatMessage readyToSend);
	
	/**
	 * 关闭连接
	 */
	void close();
	
	void onTimeout();
	
	void onConnected();
	
	void onDisconnected();
	
	void onError();
	
	
	
}
