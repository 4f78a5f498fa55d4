// Stand-in for the face liveness SDK's service credentials (the anti-spoofing service is not available).
package cn.welvarex;

public class ApiConfig {

    public static final String APP_ID = "standin";
    public static final String APP_KEY = "standin";
}
