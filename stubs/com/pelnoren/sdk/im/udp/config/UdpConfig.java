// Stand-in for the in-house chat SDK's channel settings (connect/read timeout in ms).
package com.pelnoren.sdk.im.udp.config;

public class UdpConfig {

    private int timeout = 20000;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
