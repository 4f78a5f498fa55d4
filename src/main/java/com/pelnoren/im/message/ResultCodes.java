/*
 * Groups integer result codes: one error code, five status codes numbered 201 to 205, and plain
 * codes 0 through 4; interface fields are implicitly public static final.
 */
package com.pelnoren.im.message;

/**
 * IM引擎通信框架的返回标识码
 */
public interface ResultCodes {
	
	public interface ErrorCodes {
		static final int ERROR_CODE = 301;
	}
	
	public interface StatusCodes {
		static final int STATUS_201 = 201;
		static final int STATUS_202 = 202;
		static final int STATUS_203 = 203;
		static final int STATUS_204 = 204;
		static final int STATUS_205 = 205;
	}
	
	static final int CODE_ZERO = 0;
	static final int CODE_ONE = 1;
	static final int CODE_TWO = 2;
	static final int CODE_THREE = 3;
	static final int CODE_FOUR = 4;
}
