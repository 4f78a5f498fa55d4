// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.iccard.ICCardType
package com.newland.mtype.module.common.iccard;

public enum ICCardType {
    CPUCARD, AT24CXX, SLE44X2
}
