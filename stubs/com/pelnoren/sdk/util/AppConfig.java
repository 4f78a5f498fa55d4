// Stand-in for the in-house chat SDK's server settings: the chat server is the stand-in on 127.0.0.1
// (stubs/com/pelnoren/server/ChatServer): HTTP at getBaseUrl(), the message channel (WebSocket) at getServerUrl().
package com.pelnoren.sdk.util;

public class AppConfig {

    private static String host = "127.0.0.1";
    private static int httpPort = 18090;
    private static int wsPort = 18091;

    public static void setServer(String serverHost, int serverHttpPort, int serverWsPort) {
        host = serverHost;
        httpPort = serverHttpPort;
        wsPort = serverWsPort;
    }

    public static String getBaseUrl() {
        return "http://" + host + ":" + httpPort;
    }

    public static String getServerUrl() {
        return "ws://" + host + ":" + wsPort + "/im";
    }
}
