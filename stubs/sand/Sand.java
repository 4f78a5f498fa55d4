// Stand-in for the payment vendor's native library sand.Sand (its .so is absent): no trans-key service here, so
// getTransKey returns null and the caller leaves field 63 out.
package sand;

public class Sand {
    public static String getTransKey(String type, String deviceId, String data, String packageName, String appName, String appVersion) {
        return null;
    }
}
