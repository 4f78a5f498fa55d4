// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.pin.KekUsingType
package com.newland.mtype.module.common.pin;

public enum KekUsingType {
    ENCRYPT_TMK, MAIN_KEY, PIN_KEY, MAC_KEY
}
