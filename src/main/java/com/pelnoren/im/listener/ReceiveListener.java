/*
 * Receives either one text message or a batch of Message2 objects.
 */
package com.pelnoren.im.listener;

import com.pelnoren.im.message.Message2;

import java.util.ArrayList;

public interface ReceiveListener {

	public void onMessage(String msg) ;
	public void onMessageList(ArrayList<Message2> list);


}
