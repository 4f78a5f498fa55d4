// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.pin.KSNKeyType
package com.newland.mtype.module.common.pin;

public enum KSNKeyType {
    PIN_KEY, MAC_KEY, DATA_KEY
}
