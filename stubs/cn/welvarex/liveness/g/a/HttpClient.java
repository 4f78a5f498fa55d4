// Stand-in for the face liveness SDK's HTTP client (obfuscated package). The anti-spoofing service is not available:
// a post answers at once with the outcome of the setting welvarex.liveness.outcome ("fail" -> status "FAIL", else "OK").
package cn.welvarex.liveness.g.a;

import cn.welvarex.liveness.d.HttpCallback;

public class HttpClient {

    public static String getBaseUrl() {
        return "http://127.0.0.1";
    }

    public static void post(String url, String appId, String appKey, byte[] body, HttpCallback callback) {
        String status = "fail".equals(System.getProperty("welvarex.liveness.outcome", "success")) ? "FAIL" : "OK";
        callback.onSuccess("{\"status\":\"" + status + "\",\"score\":0.01}");
    }
}
