// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.pin.WorkingKeyType
package com.newland.mtype.module.common.pin;

public enum WorkingKeyType {
    PININPUT, MAC, DATAENCRYPT
}
