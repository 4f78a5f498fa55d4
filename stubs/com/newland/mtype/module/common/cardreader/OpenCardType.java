// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.cardreader.OpenCardType
package com.newland.mtype.module.common.cardreader;

public enum OpenCardType {
    SWIPER, ICCARD, NCCARD
}
