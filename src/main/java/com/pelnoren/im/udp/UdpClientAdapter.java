/*
 * Adapts UdpListener by ignoring every event callback and forwarding only relayed bytes and close
 * requests to the UdpChannel given through setChannel.
 */
package com.pelnoren.im.udp;

import com.pelnoren.im.core.udp.listener.UdpListener;
import com.pelnoren.im.core.udp.packet.UdpPacket;

public class UdpClientAdapter implements UdpListener {

    private UdpChannel channel;

    public UdpClientAdapter() {
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onPacket(UdpPacket packet) {
    }

    @Override
    public void onText(String text) {
    }

    @Override
    public void onBytesReceived(byte[] data, boolean flag) {
    }

    @Override
    public void onSent(byte[] data) {
    }

    @Override
    public void onClosed() {
    }

    /**
     * setChannel must run first, or channel is null and this call throws NullPointerException.
     */
    @Override
    public void relayBytes(byte[] bytes) {
        this.channel.handleBytes(bytes);
    }

    @Override
    public void relayClose() {
        this.channel.close();
    }

    /**
     * Replaces the target of later relays; nothing here closes the previous channel.
     */
    @Override
    public void setChannel(UdpChannel newChannel) {
        this.channel = newChannel;
    }
}
