// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.rfcard.RFCardType
package com.newland.mtype.module.common.rfcard;

public enum RFCardType {
    ACARD, BCARD, M1CARD
}
