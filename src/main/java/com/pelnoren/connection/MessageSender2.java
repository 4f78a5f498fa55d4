package com.pelnoren.connection;

import android.util.Log;

import com.pelnoren.im.udp.UdpChannel;

/**
 * <p>
 * 消息发送器
 * </p>
 */
public class MessageSender2 {

	private static final String TAG = "MessageSender2";

	/**
	 * Locks on the class, so sends on every channel run one at a time.
	 */
	synchronized public static boolean send(UdpChannel channel, String data) {

		// Stays true when nothing is sent for null input; a disconnected channel or an exception
		// from send makes it false.
		boolean result = true;

		if (channel != null && data != null) {

			// 仅在通道可用时发送
			if (channel.isConnected()) {
				// 输出即将推送的文本消息
				Log.e(TAG, "【IMCORE】发送消息：" + data);
				try {
					channel.send(data);
				} catch (Exception e) {
					result = false;
					Log.e(TAG, "【IMCORE】send方法中》》发送UDP数据报文时出错了，原因是：" + e.getMessage(), e);
				}
			} else {
				result = false;
			}
		} else {
			Log.w(TAG, "【IMCORE】在send()UDP数据报时没有成功执行，原因是：skt==null || p == null!");
		}

		return result;

	}

}
