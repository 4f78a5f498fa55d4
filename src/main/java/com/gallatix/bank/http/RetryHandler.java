/*
 * Decides, for the HTTP client's retry hook, whether a failed request is sent again, judging only
 * by how many attempts have been made so far.
 */
package com.gallatix.bank.http;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

@Deprecated
public class RetryHandler implements HttpRequestRetryHandler {

	private final int retryCount;

	public static final int TIMEOUT_MS = 2000;

	private static List<Class<?>> noRetryExceptions = new ArrayList<Class<?>>();

	private static final String TAG = "RetryHandler";

	static {
		noRetryExceptions.add(InterruptedIOException.class);
		noRetryExceptions.add(SSLHandshakeException.class);
	}

	public RetryHandler() {
		retryCount = 3;
	}

	@Override
	public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {

		// The exception and context are not consulted: executionCount 3 gives true and a retry,
		// while 4 gives false, so the failure reaches the caller.
		return executionCount <= retryCount;
	}

}
