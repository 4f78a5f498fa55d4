/*
 * Sends request text as a POST body over HTTP or HTTPS and returns the response body decoded as
 * GBK. request and requestToHost pick doHttpRequest or doHttpsRequest by whether the URL starts
 * with "https", and requestToHost also picks the host URL from MPConfig. Both transport methods
 * retry a failed connect by calling themselves again after a 2 s pause, with the attempt count as
 * a parameter, while shouldRetry filters out unreachable-host errors. The static cookie is shared
 * state: every request sends it and some responses replace it, so a request's result can depend on
 * earlier calls. doHttpsRequest is synchronized on the class, and downloadFile writes an HTTPS
 * response body to a file.
 */
package com.gallatix.bank.net.http;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.MPConfig;
import com.gallatix.bank.error.base.BankException;
import com.gallatix.bank.log.AppLogger;
import com.gallatix.bank.exception.app.BusinessException;
import com.gallatix.bank.packet.RequestPacket;
import com.gallatix.bank.ssl.SslHelper;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.FileHelper;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StreamUtil;
import com.gallatix.bank.utils.common.ValueUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

/**
 * http通信工具类
 */

public class HttpManager {

	/** 调试标识. */
	public static final String TAG = "HttpManager";

	/** cookie参数 *. */
	public static String cookie = "";

	/** 最大重连次数 */
	private static final int MAX_RETRY_COUNT = 2;
	/** 访问异常后重新连接间隔时间 */
	private static final int RETRY_DELAY_MS = 2000;
	/** 连接超时时间 */
	private static final int CONNECT_TIMEOUT_MS = 5000;
	/** 读取超时时间 */
	private static final int READ_TIMEOUT_MS = 30000;

	/** 连接超时时间 */
	private static final int DEFAULT_CONNECT_TIMEOUT_MS = 5000;
	/** 发短信 读取超时时间 */
	private static final int SMS_READ_TIMEOUT_MS = 20000;

	/** session有效/无效常量 */
	public static final int MODE_SESSION = 1;
	public static final int MODE_NO_SESSION = 2;

	/** sessionKey*. */
	private static String sessionKey = "0000000000000000";

	public static void setSessionKey(String sessionKey) {
		HttpManager.sessionKey = sessionKey;
	}

	public static String getSessionKey() {
		return sessionKey;
	}

	/** 默认通讯编码. */
	private static final String DEFAULT_CHARSET = "GBK";
	/** 请求通讯编码. */
	private static final String REQUEST_CHARSET = "GBK";

	/**
	 * 支付请求
	 * 
	 * @param requestFormat
	 *            请求报文
	 * @param saveCookie
	 *            是否保存SessionID为全局变量
	 * @param isMd5
	 *            未使用
	 * @param url
	 */
	public static String request(String requestFormat, boolean saveCookie,
			boolean isMd5, String url) throws Exception {

		// An empty request is rejected before any connection is opened.
		if (ValueUtil.isStrEmpty(requestFormat)) {
			throw new BusinessException();
		}

		// The prefix test is case-sensitive, so a URL starting "HTTPS" goes to doHttpRequest. Each
		// path starts with retry count 0.
		if (url.startsWith("https")) {
			return doHttpsRequest(url, requestFormat, saveCookie, 0);
		} else {
			// 访问网路
			return doHttpRequest(url, requestFormat, saveCookie, 0);
		}
	}

	/**
	 * 通过HTTP发送请求，必要时保存返回的cookie.
	 */
	private static String doHttpRequest(String urlTmp, String requestFormat,
			boolean saveCookie, int retryCount) throws Exception {
		String reponse = "";
		LogFactory.e(TAG, "_Request:" + requestFormat);
		URL url = new URL(urlTmp);
		HttpURLConnection httpConnection = (HttpURLConnection) url
				.openConnection();

		// URL-encoding in GBK yields ASCII only, so getBytes() gives the same bytes under any
		// default charset, and Content-Length below matches the body. For example, "a b" becomes
		// "a+b", which is 3 bytes.
		String encodedRequest = URLEncoder.encode(requestFormat, REQUEST_CHARSET);

		byte[] requestStringBytes = encodedRequest.getBytes();

		LogFactory.e(TAG, "url=" + urlTmp);

		// Redirects are not followed, so a 3xx reply fails the 200 check below and the method
		// returns an empty string.
		httpConnection.setInstanceFollowRedirects(false);

		httpConnection.setRequestMethod("POST");
		httpConnection.setDoOutput(true);
		httpConnection.setDoInput(true);
		// Both branches use a 5 s connect timeout. Requests that CommonUtils marks as SMS requests
		// get a 20 s read timeout, and all others get 30 s.
		if (CommonUtils.isSendMsgRequest(requestFormat)) {
			// 连接超时时间读取时间设置
			httpConnection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT_MS);
			// 发短信 读取超时时间
			httpConnection.setReadTimeout(SMS_READ_TIMEOUT_MS);
		} else {
			// 连接超时时间读取时间设置
			httpConnection.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT_MS);
			// 普通读取超时时间
			httpConnection.setReadTimeout(READ_TIMEOUT_MS);
		}

		httpConnection.setRequestProperty("charset", REQUEST_CHARSET);
		httpConnection.setRequestProperty("Content-Length", ""
				+ requestStringBytes.length);
		httpConnection.setRequestProperty("Content-Type", "text/xml"
				+ "; charset=\"" + REQUEST_CHARSET + "\"");
		// The cookie is an empty string until a response supplies one.
		httpConnection.setRequestProperty("Cookie", cookie);

		long s = System.currentTimeMillis();
		try {
			httpConnection.connect();
		} catch (Exception e) {

			// Tracing the count: attempt 0 fails, then 1, then 2, and at 2 the exception is
			// rethrown. That allows at most three connect attempts. A handshake timeout is never
			// retried.
			if (retryCount >= MAX_RETRY_COUNT
					|| e.toString().contains("SSL handshake timed out")) {
				throw e;
			}

			if (shouldRetry(e)) {
				Thread.sleep(RETRY_DELAY_MS);
				LogFactory.e(TAG, ValueUtil.getString(R.string.string_HttpManager_tip02)
						+ e.toString());
				// The recursive call opens a new connection with the same arguments. Its result,
				// or its exception, becomes this call's outcome.
				return doHttpRequest(urlTmp, requestFormat, saveCookie, retryCount + 1);
			}
			throw e;
			
		}

		try {
		DataOutputStream dos = new DataOutputStream(
				httpConnection.getOutputStream());
		dos.write(requestStringBytes, 0, requestStringBytes.length);
		dos.flush();
		dos.close();

		// Any status other than 200 leaves the response as the empty string set above.
		if (httpConnection.getResponseCode() == 200) {

			InputStream inputStream = httpConnection.getInputStream();
			reponse = new String(StreamUtil.readStream(inputStream),
					REQUEST_CHARSET);
		}

		/** 获取返回数据中的cookie */
		if (saveCookie) {
			// This runs whatever the status code is. Only the part before the first ';' is kept,
			// so "JSESSIONID=abc; Path=/" becomes "JSESSIONID=abc".
			String cookieValue = httpConnection.getHeaderField("Set-Cookie");
			LogFactory.d(TAG, "cookieValue received = " + ValueUtil.isStrNotEmpty(cookieValue));
			if (ValueUtil.isStrNotEmpty(cookieValue)) {
				int separator = cookieValue.indexOf(";");
				cookie = separator >= 0 ? cookieValue.substring(0, separator) : cookieValue;
			}
		}


		} finally {
			httpConnection.disconnect();
		}

		long e = System.currentTimeMillis();
		// Logs the elapsed time in seconds; for example, 1530 ms is logged as 1.53.
		LogFactory.e(TAG, ValueUtil.getString(R.string.string_HttpManager_tip03) + (e - s)
				/ 1000.0 + ValueUtil.getString(R.string.string_HttpManager_tip04));
		LogFactory.e(TAG, "_Response:" + reponse);

		return reponse;
	}

	public static String decodeUnicode(String dataStr) {
		String patternStr = "(\\\\u(\\p{XDigit}{4}))";

		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(dataStr);
		String ch;
		while (matcher.find()) {
			ch = "" + (char) Integer.parseInt(matcher.group(2), 16);
			dataStr = dataStr.replace(matcher.group(1), ch);
		}
		return dataStr;
	}

	/**
	 * 判断连接异常后是否重新连接
	 * 
	 * @param te
	 *            异常信息
	 * @return 是否进行继续循环访问服务器 true，继续循环，false， 直接结束
	 */
	private static boolean shouldRetry(Exception te) {
		// 服务器没有开启，不再进行循环访问
		if (te != null && !(te instanceof NullPointerException)) {

			// Null and NullPointerException give false above. Here three specific unreachable or
			// refused messages give false, and any other exception gives true.
			String message = te.toString();
			if (message != null) {
				if ((te instanceof ConnectException)
						&& (message
								.indexOf("connect failed: ENETUNREACH (Network is unreachable)") > -1)) {
					return false;
				} else if ((te instanceof ConnectException)
						&& (message
								.indexOf("isConnected failed: ECONNREFUSED (Connection refused)") > -1)) {
					return false;
				} else if ((te instanceof SocketException)
						&& (message
								.indexOf("isConnected failed: EHOSTUNREACH (No route to host)") > -1)) {
					return false;
				}
				return true;

			}
		}
		return false;
	}

	/**
	 * 
	 * @param apiUrl
	 *            请求地址(https)
	 * @param requestFormat
	 *            请求数据
	 */
	private synchronized static String doHttpsRequest(String apiUrl,
			String requestFormat, boolean saveCookie, int retryCount)
			throws Exception {

		LogFactory.e(TAG + "_Request", "_Request->path=" + apiUrl);

		// Only the HTTPS path turns escapes into real characters before encoding.
		requestFormat = decodeUnicode(requestFormat);

		LogFactory.e(TAG + "_Request", "_Request:" + requestFormat);

		String encodedRequest = URLEncoder.encode(requestFormat, REQUEST_CHARSET);
		LogFactory.d(TAG + "_Request", "_Request code :" + encodedRequest);
		byte[] requestStringBytes = encodedRequest.getBytes();

		URL url = new URL(apiUrl);
		HttpsURLConnection httpsConn = null;

		boolean isHttps = url.getProtocol().toLowerCase().equals("https");
		if (isHttps) {
			httpsConn = (HttpsURLConnection) url.openConnection();
		}

		// Uses the same 5 s connect timeout with a 20 s or 30 s read timeout as the HTTP path. The
		// block below may raise the read timeout.
		if (CommonUtils.isSendMsgRequest(requestFormat)) {
			LogFactory.d(TAG, "---------is sendmsg request------");
			// 连接超时时间读取时间设置
			httpsConn.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT_MS);
			// 发短信 读取超时时间
			httpsConn.setReadTimeout(SMS_READ_TIMEOUT_MS);
		} else {
			// 连接超时时间读取时间设置
			httpsConn.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT_MS);
			// 普通读取超时时间
			httpsConn.setReadTimeout(READ_TIMEOUT_MS);
		}
		
		// 指定交易码使用更长的读取超时时间
		if (requestFormat.contains("|")) {
			// String.split takes a regex, in which a lone '|' is alternation, so the pipes are
			// first changed to "@@" so they split as literal separators. For example,
			// "A|0357002|B" gives 3 fields, more than 2, and code "0357002", so that request gets
			// the 90 s read timeout.
			String reqFormat = requestFormat.replace("|", "@@");
			if (reqFormat.split("@@").length > 2) {
				String reqCode = reqFormat.split("@@")[1];
				if (reqCode.equals("0357002") || reqCode.equals("0614001")
						|| reqCode.equals("0624001")||reqCode.equals("0355002") ) {
					// 连接超时时间读取时间设置
					httpsConn.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT_MS);
					httpsConn.setReadTimeout(90000);
				}
			}
		}

		// setFollowRedirects is a static default for HttpURLConnection instances created
		// afterwards, unlike the per-instance setting in doHttpRequest.
		HttpsURLConnection.setFollowRedirects(true);
		httpsConn.setRequestMethod("POST");
		httpsConn.setDoInput(true);
		httpsConn.setDoOutput(true);
		httpsConn.setRequestProperty("charset", REQUEST_CHARSET);
		httpsConn.setRequestProperty("Cookie", cookie);
		httpsConn.setRequestProperty("Content-Length",
				String.valueOf(requestStringBytes.length));
		httpsConn.setRequestProperty("Content-Type", "text/xml"
				+ "; charset=\"" + REQUEST_CHARSET + "\"");

		String responseString = null;
		LogFactory.d("time", "time-begin:" + System.currentTimeMillis());

		try {
			httpsConn.connect();
		} catch (Exception e) {

			if (retryCount >= MAX_RETRY_COUNT
					|| e.toString().contains("SSL handshake timed out")) {
				throw e;
			}

			// Because the method is synchronized, the class lock stays held through the 2 s sleep
			// and the recursive retry. Other HTTPS requests wait during that time.
			if (shouldRetry(e)) {
				Thread.sleep(RETRY_DELAY_MS);
				LogFactory.e(TAG, ValueUtil.getString(R.string.string_HttpManager_tip05)
						+ e.toString());
				// Passes on the already-decoded requestFormat.
				return doHttpsRequest(apiUrl, requestFormat, saveCookie,
						retryCount + 1);
			}
			throw e;

		}

		try {
		// 提交数据
		DataOutputStream dos = new DataOutputStream(httpsConn.getOutputStream());
		dos.write(requestStringBytes, 0, requestStringBytes.length);
		dos.flush();
		dos.close();

		// On a non-200 status the response code is logged and null is returned, unlike the empty
		// string from the HTTP path.
		if (httpsConn.getResponseCode() == 200) {

			// 接收响应数据
			InputStream inStream = httpsConn.getInputStream();
			LogFactory.d("HTTPS", "inStream->" + inStream);
			responseString = new String(StreamUtil.readStream(inStream),
					REQUEST_CHARSET);

			// 保存Cookie
			if (!"".equals(SslHelper.getSessionCookie(httpsConn))) {
				cookie = SslHelper.getSessionCookie(httpsConn);
			}

		} else {
			LogFactory.e(TAG + "_Response",
					"code=" + httpsConn.getResponseCode());
		}
		LogFactory.e("time", "time-end:" + System.currentTimeMillis());
		LogFactory.e(TAG + "_Response", "_Response:" + responseString);
		} finally {
			// Runs even if writing or reading throws. A failed connect never gets here because it
			// rethrows or returns above.
			if (null != httpsConn)
				httpsConn.disconnect();
		}

		return responseString;
	}




	/**
	 * POSTs an empty body to the URL and writes the 200 response stream to fileName through
	 * FileHelper on internal SD storage. It returns null for any other status. It uses a 5 s
	 * connect timeout and a 20 s read timeout.
	 */
	public static File downloadFile(String apiUrl, String fileName) throws Exception{
		URL url = new URL(apiUrl);
		HttpsURLConnection httpsConn = null;

		boolean isHttps = url.getProtocol().toLowerCase().equals("https");
		if (isHttps) {
			httpsConn = (HttpsURLConnection) url.openConnection();
		}

		// 连接超时时间读取时间设置
		httpsConn.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT_MS);
		// 设置读取超时时间为20秒
		httpsConn.setReadTimeout(SMS_READ_TIMEOUT_MS);

		HttpsURLConnection.setFollowRedirects(true);
		httpsConn.setRequestMethod("POST");
		httpsConn.setDoInput(true);
		httpsConn.setDoOutput(true);
		httpsConn.setRequestProperty("charset", REQUEST_CHARSET);
		httpsConn.setRequestProperty("Cookie", cookie);
		httpsConn.setRequestProperty("Content-Type", "text/xml"
				+ "; charset=\"" + REQUEST_CHARSET + "\"");
        File file = null;
		try {
			httpsConn.connect();
		} catch (Exception e) {

			throw e;
		}

		// 提交数据
		DataOutputStream dos = new DataOutputStream(httpsConn.getOutputStream());
		dos.flush();
		dos.close();

		if (httpsConn.getResponseCode() == 200) {

			// 接收响应数据
			InputStream inStream = httpsConn.getInputStream();
			LogFactory.d("HTTPS", "inStream->" + inStream);
			file = FileHelper.write(fileName,inStream, FileHelper.StorageMedia.INTERNAL_SD,false);

		} else {
			LogFactory.e(TAG + "_Response",
					"code=" + httpsConn.getResponseCode());
		}
		LogFactory.e("time", "time-end:" + System.currentTimeMillis());
		LogFactory.e(TAG + "_Response", "_Response:" + (String)null);
		// Unlike the request methods, this disconnect is not in a finally block, so it is skipped
		// when an exception is thrown above.
		if (null != httpsConn)
			httpsConn.disconnect();

		return file;
	}



	
	
	/**
	 * Serializes the packet and sends the resulting string through the String overload.
	 */
	public static String requestToHost( RequestPacket requestPacket, boolean saveCookie, boolean isSign) throws Exception {
		//serialize
		return requestToHost(requestPacket.serialize(), saveCookie,isSign);	
	}
	
	/**
	 * request指定路由
	 * @param requestString
	 * @param saveCookie
	 * @param isSign
	 * @return
	 * @throws Exception
	 */
	public static String requestToHost(String requestString, boolean saveCookie, boolean isSign) throws Exception {
		// isSign selects the session host URL and otherwise the no-session host. A null URL raises
		// BankException with a resource message.
		String hostUrl;
		if(isSign)
			hostUrl = MPConfig.URL_HOST_SESSION;
		else
			hostUrl = MPConfig.URL_HOST_NO_SESSION;
		
		if(null == hostUrl){
			throw new BankException(ValueUtil.getString(R.string.string_http_manager_tip01));
		}
		
		 boolean https = hostUrl.startsWith("https");
		 String resp = null;
		 
		 try{
		 if(https) {
	        resp = doHttpsRequest(hostUrl, requestString, saveCookie, 0);
		 } else {
	        resp = doHttpRequest(hostUrl, requestString, saveCookie, 0);
		 }
		 } catch(Exception e) {
			 // On any failure AppLogger.shutdown() runs before the exception is rethrown.
			 AppLogger.shutdown();
			 throw e;
		 } finally {
			 // Runs on success and on failure. After a failure resp is still null, so the log
			 // records the request with a null response.
			 AppLogger.elapsedTime(requestString, resp);
		 }
		 
		 return resp;
	}
}
