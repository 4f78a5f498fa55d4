// Stand-in for the in-house chat SDK's server settings: the chat server is the stand-in on 127.0.0.1
// (stubs/com/pelnoren/server/ChatServer), HTTP at getBaseUrl(), the message channel (WebSocket) at getServerUrl().
package com.pelnoren.sdk.util;

public class AppConfig {

    private static String host = "127.0.0.1:18090";

    public static void setHost(String hostAndPort) {
        host = hostAndPort;
    }

    public static String getBaseUrl() {
        return "http://" + host;
    }

    public static String getServerUrl() {
        return "ws://" + host + "/im";
    }
}
