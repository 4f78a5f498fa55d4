// Stand-in for the iTron reader SDK value class com.itron.protol.android.TransactionInfo: the transaction a swipe is for.
package com.itron.protol.android;

public class TransactionInfo {
    private TransactionDateTime dateTime;
    private TransationTime time;
    private TransationCurrencyCode currencyCode;
    private TransationNum num;
    private TransationType type;

    public void setDateTime(TransactionDateTime dateTime) {
        this.dateTime = dateTime;
    }

    public void setTime(TransationTime time) {
        this.time = time;
    }

    public void setCurrencyCode(TransationCurrencyCode currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setNum(TransationNum num) {
        this.num = num;
    }

    public void setType(TransationType type) {
        this.type = type;
    }
}
