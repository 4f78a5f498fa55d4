// Stand-in for the face liveness SDK's HTTP callback (obfuscated package).
package cn.welvarex.liveness.d;

public interface HttpCallback {

    void onError(int httpStatusCode, String errorMessage);

    void onSuccess(String responseBody);
}
