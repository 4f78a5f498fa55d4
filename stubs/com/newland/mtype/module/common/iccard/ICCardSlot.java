// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.iccard.ICCardSlot
package com.newland.mtype.module.common.iccard;

public enum ICCardSlot {
    IC1, IC2, SAM1, SAM2
}
