// Stand-in for the iTron reader SDK value class com.itron.protol.android.TransactionDateTime (one field of a transaction).
package com.itron.protol.android;

public class TransactionDateTime {
    private String dateTime;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
