// Stand-in for the iTron reader SDK value class com.itron.protol.android.TransationTime (one field of a transaction).
package com.itron.protol.android;

public class TransationTime {
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
