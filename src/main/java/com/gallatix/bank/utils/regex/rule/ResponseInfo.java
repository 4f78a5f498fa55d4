/*
 * Carries a numeric code, a message and a string payload in plain mutable fields; the two-argument
 * constructor leaves data null, and the empty constructor leaves code at 0 with both strings null.
 */
package com.gallatix.bank.utils.regex.rule;

public class ResponseInfo {

    private int code;
    private String message;
    private String data;

    public ResponseInfo() {
    }

    public ResponseInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ResponseInfo(int code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
