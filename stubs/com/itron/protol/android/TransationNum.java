// Stand-in for the iTron reader SDK value class com.itron.protol.android.TransationNum (one field of a transaction).
package com.itron.protol.android;

public class TransationNum {
    private String num;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
