/*
 * Carries a user-facing message, a display level and the underlying exception for an error, and
 * turns exceptions into localized messages. getErrorMessage tests the throwable against a fixed
 * chain of types and message phrases, and the first match picks the string resource.
 * refreshMessage fills the stored message from the stored exception through that chain, so
 * setException has to come first, and updateVersionFlag only chooses between two wordings of the
 * timeout messages.
 */
package com.gallatix.bank.error2;

import com.android.volley.NoConnectionError;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.error.base.BankException;
import com.gallatix.bank.error.base.ExceptionLevel;
import com.gallatix.bank.exception.app.BusinessException;
import com.gallatix.bank.exception.app.CryptoException;
import com.gallatix.bank.exception.app.NetworkException;
import com.gallatix.bank.utils.common.ValueUtil;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ConcurrentModificationException;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;

 /** 
 * 记录错误的消息对象
 */ 
public class ErrorInfo extends BankException{

	/**
	 * Kept apart from the Throwable message: getDisplayMessage returns this field, not getMessage.
	 */
	protected String message;
	protected ExceptionLevel level;
	protected Exception exception;
	
	public ErrorInfo(){}
	
	public String getDisplayMessage() {
		return message;
	}
	
	public void setDisplayMessage(String message) {
		this.message = message;
	}

	public ExceptionLevel getLevel() {
		return level;
	}

	public void setLevel(ExceptionLevel level) {
		this.level = level;
	}

	public Exception getException() {
		return exception;
	}
	
	public void setException(Exception exception){
		this.exception = exception;
	}
	
	public void refreshMessage(boolean updateVersionFlag){
		message = getErrorMessage(getException(), updateVersionFlag);
	}
	
	/**
	 * Branch order matters because several types are subclasses of others checked later; the first
	 * matching branch wins and anything unmatched gets the server-busy string.
	 */
	public static String getErrorMessage(Throwable throwable, boolean updateVersionFlag){
		if (throwable instanceof NullPointerException){
			// The message includes the top stack frame, such as the class, method and line where
			// the null was hit.
			return  ValueUtil.getString(R.string.string_null_error)+throwable.getStackTrace()[0].toString();
		}else if (throwable instanceof ConnectException && throwable.getMessage().toLowerCase().contains("network is unreachable")){
			return  ValueUtil.getString(R.string.string_net_timeout);
		}else if ((throwable instanceof ConnectTimeoutException && !(throwable instanceof ConnectionPoolTimeoutException)) || throwable instanceof SocketException || throwable instanceof NoHttpResponseException){
			return  ValueUtil.getString(R.string.string_server_connect_error);
		}else if (throwable instanceof SocketTimeoutException || throwable instanceof ClientProtocolException){
			if (updateVersionFlag){
				return  ValueUtil.getString(R.string.string_net_connect_timeout);
			}else{
				return  ValueUtil.getString(R.string.string_net_connect_timeout_refresh);
			}
		}else if (throwable instanceof SSLException){
			// SSL errors are split by message text: a timed-out connection is a server connection
			// error, a message mentioning read is treated as a timeout, and all others fall back
			// to the connection error.
			if (throwable.getMessage().toLowerCase().contains("connection timed out")){//netWork Error
				return  ValueUtil.getString(R.string.string_server_connect_error);
			}else if (throwable.getMessage().toLowerCase().contains("read")) {//网络超时
				if (updateVersionFlag){
					return  ValueUtil.getString(R.string.string_net_connect_timeout);
				}else{
					return  ValueUtil.getString(R.string.string_net_connect_timeout_refresh);
				}
			}else{
				return  ValueUtil.getString(R.string.string_server_connect_error);
			}
		}else if (throwable instanceof CryptoException){
			return  ValueUtil.getString(R.string.string_net_no_open);
		}else if (throwable instanceof NetworkException){
			if (updateVersionFlag){
				return  ValueUtil.getString(R.string.string_net_connect_timeout);
			}else{
				return  ValueUtil.getString(R.string.string_net_connect_timeout_refresh);
			}
		}else if (throwable instanceof FileNotFoundException){
			return  ValueUtil.getString(R.string.string_no_find_file)+throwable.getMessage();
		}else if (throwable instanceof ConnectionPoolTimeoutException){
			return  ValueUtil.getString(R.string.string_get_http_pool_timeout);
		}else if (throwable instanceof ConcurrentModificationException){
			return  ValueUtil.getString(R.string.string_multiThread_modify_same_var);
		}else if (throwable.getClass().getName().equals("android.os.NetworkOnMainThreadException")){
			return  ValueUtil.getString(R.string.string_main_thread_not_connect_net);
		}else if (throwable instanceof ClassNotFoundException){
			return  ValueUtil.getString(R.string.string_recontrol_method);
		}else if (throwable instanceof BusinessException){
			return  ValueUtil.getString(R.string.string_client_upload_data_null);
		}else if (throwable instanceof NoConnectionError){
			return  ValueUtil.getString(R.string.string_version_code_server_is_no_open);
		}
		return  ValueUtil.getString(R.string.string_server_busy);
	}


}
