/*
 * Provides HTTPS helpers: a hostname verifier built on the platform default, a call that installs
 * a default-configured TLS socket factory for HttpsURLConnection, and a reader for the Set-Cookie
 * header value.
 */
package com.gallatix.bank.ssl;

import com.gallatix.bank.utils.common.ConfigUtils;
import com.gallatix.bank.utils.common.LogFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class SslHelper {

    /**
     * Release builds check the session against the fixed server host; other builds check it against the requested host.
     */

    public static final HostnameVerifier hostnameVerifier = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            if (ConfigUtils.isRelease()) {

                HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                return hv.verify("wap.bank.example", session);
            }
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    public static void installTrustAll() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults. Failures are
            // printed, and the previous factory stays in place.
            sc.init(null, null, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getSessionCookie(HttpsURLConnection conn) {
        String key = "";
        String value = "";
        // Starts at index 1 because index 0 usually holds the status line with a null key, and
        // stops at the first null key. When several Set-Cookie headers arrive the last one wins,
        // and "" is returned if there are none.
        for (int i = 1; (key = conn.getHeaderFieldKey(i)) != null; i++) {
            if (key.equalsIgnoreCase("Set-Cookie")) {
                value = conn.getHeaderField(i);
                LogFactory.e("Session", "SessionId=" + value);
            }
        }
        return value;
    }
}
