// Stand-in for the in-house chat SDK's raw channel packet.
package com.pelnoren.im.core.udp.packet;

public class UdpPacket {

    private byte[] data;

    public UdpPacket(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
