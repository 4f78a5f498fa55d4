// Stand-in for the in-house chat SDK's server settings: the chat server is the stand-in on 127.0.0.1
// (stubs/com/pelnoren/server/ChatServer): HTTP at getBaseUrl(), the message channel (WebSocket) on the next port.
package com.pelnoren.sdk.util;

public class AppConfig {

    private static String host = "127.0.0.1";
    private static int port = 18090;

    public static void setServer(String serverHost, int httpPort) {
        host = serverHost;
        port = httpPort;
    }

    public static String getBaseUrl() {
        return "http://" + host + ":" + port;
    }

    public static String getServerUrl() {
        return "ws://" + host + ":" + (port + 1) + "/im";
    }
}
