// Stand-in for the in-house chat SDK's connection settings.
package com.pelnoren.sdk.util;

public class ConnectionConfig {

    private int timeout = 20000;

    public static ConnectionConfig getDefault() {
        return new ConnectionConfig();
    }

    public int getTimeout() {
        return timeout;
    }
}
