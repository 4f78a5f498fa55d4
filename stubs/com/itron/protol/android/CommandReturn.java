// Stand-in for the iTron Bluetooth reader SDK class com.itron.protol.android.CommandReturn: what a reader command
// returned (PSAM number, card data, PIN block); null fields were not returned.
package com.itron.protol.android;

public class CommandReturn {
    public String psamNo;
    public String cardNo;
    public String track2;
    public String expiryDate;
    public String pinBlock;
    public String random;
}
