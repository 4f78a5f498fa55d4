// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.iccard.ICCardSlotState
package com.newland.mtype.module.common.iccard;

public enum ICCardSlotState {
    NO_CARD, CARD_INSERTED, CARD_POWERED
}
