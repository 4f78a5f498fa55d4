// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.rfcard.RFKeyMode
package com.newland.mtype.module.common.rfcard;

public enum RFKeyMode {
    KEYA_0X00, KEYB_0X01
}
