// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.ModuleType: the reader's function modules.
package com.newland.mtype;

public enum ModuleType {
    COMMON_SWIPER, COMMON_ICCARD, COMMON_RFCARD, COMMON_CARDREADER, COMMON_PININPUT, COMMON_EMV, COMMON_PRINTER, COMMON_STORAGE
}
