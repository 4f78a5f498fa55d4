// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.pin.PinManageType
package com.newland.mtype.module.common.pin;

public enum PinManageType {
    MKSK, DUKPT, FIXED
}
