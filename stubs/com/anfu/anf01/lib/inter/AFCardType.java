// Stand-in for the Anfu reader SDK enum com.anfu.anf01.lib.inter.AFCardType: the kind of card the reader detected.
package com.anfu.anf01.lib.inter;

public enum AFCardType {
    MAGNETIC_CARD, IC_CARD, RF_CARD
}
