/*
 * Keeps one cookie string for the whole process, reached through a lazily created single instance.
 */
package com.gallatix.bank.h.session;

/**
 * @Description: 单例模式管理session的会话
 * 
 */
public class SessionManager {

	/**
	 * Static, so setCookie on any instance changes the value that every instance returns.
	 */
	static String cookie;
	private static SessionManager instance;

	public static SessionManager getInstance() {
		if ( instance == null ) {
			instance = new SessionManager();
		}
		return instance;
	}

	/**
	 * @Description: 保存服务器返回的set-cookie,返回给手机端
	 * 
	 */
	public static final String SET_COOKIE = "Set-Cookie";
	/**
	 * @Description: 获取当前的sessionID
	 */
	public static final String SESSION_ID = "sessionId";

	public String getCookie() {
		return cookie;
	}

	public void setCookie( String cookie ) {
		this.cookie = cookie;
	}

}
