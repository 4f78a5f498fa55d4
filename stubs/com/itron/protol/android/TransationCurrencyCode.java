// Stand-in for the iTron reader SDK value class com.itron.protol.android.TransationCurrencyCode (one field of a transaction).
package com.itron.protol.android;

public class TransationCurrencyCode {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
