/*
 * Checked exception carrying a separate error code and error description, both readable and
 * replaceable through accessors after construction.
 */
package com.gallatix.bank.framework.exception;

/**
 * 功能描述：基础异常类，带有错误码和错误描述。<br>
 */
public class FrameworkException extends Exception {

    /**
     * Fixed serialization version for the Serializable contract inherited from Throwable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 异常错误码
     */
    protected String errorCode;

    /**
     * 异常错误描述
     */
    protected String errorMessage;

    /**
     * 异常名称
     */
    protected static final String EXCEPTION_NAME = "BaseException";

    /**
     * @param errorCode    错误码
     * @param errorMessage 错误描述
     */
    public FrameworkException(String errorCode, String errorMessage) {
        // The no-argument super constructor leaves the inherited detail message null, so
        // getMessage() returns null and callers must read getErrorMessage() for the description.
        super();
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * 获取错误码
     *
     * @return
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * 设置错误码
     *
     * @param errorCode
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 获取错误描述
     *
     * @return
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * 设置错误描述
     *
     * @param errorMessage
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

}
