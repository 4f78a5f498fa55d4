/*
 * Builds an SSLContext for TLS with a client certificate: a PKCS12 key store and a BKS trust store
 * are loaded from raw resources and turned into key and trust managers, and the resulting context
 * is kept in a static field and returned. Each call rebuilds it, replacing the stored context only
 * when every step succeeds. Failures are logged with sProtocol as the tag.
 */
package com.gallatix.bank.base;

import android.content.Context;
import android.util.Log;

import com.gallatix.app.oem1001.R;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SslContextFactory {
	private static final String KEYSTORE_TYPE_BKS = "bks";
	private static final String KEYSTORE_TYPE_PKCS12 = "PKCS12";
	private static final String CLIENT_CERT_FILE = "client.p12";
	private static final String TRUSTSTORE_FILE = "client.truststore";
	private static final String CLIENT_CERT_PASSWORD = "<CLIENT_CERT_PASSWORD>";
	private static final String TRUSTSTORE_PASSWORD = "<TRUSTSTORE_PASSWORD>";
	public static String sProtocol = "SSL";

	private static SSLContext sSslContext;

	public static SSLContext createSslContext(Context c) {

		try {
			KeyStore ks = KeyStore.getInstance(KEYSTORE_TYPE_PKCS12);
			KeyStore tks = KeyStore.getInstance(KEYSTORE_TYPE_BKS);

			InputStream ksIn = c.getResources().openRawResource(R.raw.uinpayp12);
			InputStream tksIn = c.getResources().openRawResource(R.raw.gallatix);
			// A load failure is only printed here, and the build goes on with that store.
			try {
				ks.load(ksIn, CLIENT_CERT_PASSWORD.toCharArray());
				tks.load(tksIn, TRUSTSTORE_PASSWORD.toCharArray());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Each stream is closed in its own try, so a failing close does not stop the other
				// from closing.
				try {
					ksIn.close();
				} catch (Exception e) {
				}
				try {
					tksIn.close();
				} catch (Exception e) {
				}
			}

			SSLContext ctx = SSLContext.getInstance( "TLS");
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(tks);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
			kmf.init(ks, CLIENT_CERT_PASSWORD.toCharArray());
			ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			sSslContext = ctx;

		} catch (Exception e) {
			Log.d(sProtocol, String.valueOf(e));
		}

		// The result is the shared static field, which stays null until a context has been fully
		// initialised once.
		return sSslContext;
	}

}
