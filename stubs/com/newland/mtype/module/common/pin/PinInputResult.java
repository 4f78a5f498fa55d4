// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.pin.PinInputResult
package com.newland.mtype.module.common.pin;

public class PinInputResult {
    private final byte[] pinblock;

    public PinInputResult(byte[] pinblock) {
        this.pinblock = pinblock;
    }

    public byte[] getPinblock() {
        return pinblock;
    }
}
