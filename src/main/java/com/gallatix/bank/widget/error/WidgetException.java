/*
 * Unchecked exception for widget errors that carries only a message.
 */
package com.gallatix.bank.widget.error;

/**
 * 控件异常封装
 */
public class WidgetException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * 创建一个控件异常
	 * @param message 异常提示信息
	 */
	public WidgetException(String message) {
		super(message);
	}

}
