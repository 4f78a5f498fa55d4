// Stand-in for the iTron reader SDK value class com.itron.protol.android.TransationType (one field of a transaction).
package com.itron.protol.android;

public class TransationType {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
