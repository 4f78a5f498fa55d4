// Stand-in for the in-house chat SDK's channel listener interface (events of com.pelnoren.im.udp.UdpChannel).
package com.pelnoren.im.core.udp.listener;

import com.pelnoren.im.core.udp.packet.UdpPacket;
import com.pelnoren.im.udp.UdpChannel;

public interface UdpListener {

    void onOpen();

    void onError(int code, String message);

    void onPacket(UdpPacket packet);

    void onText(String text);

    void onBytesReceived(byte[] data, boolean flag);

    void onSent(byte[] data);

    void onClosed();

    void relayBytes(byte[] bytes);

    void relayClose();

    void setChannel(UdpChannel channel);
}
